package com.go1233.bean.resp;

public class DiscountInfoRespBean {
}
