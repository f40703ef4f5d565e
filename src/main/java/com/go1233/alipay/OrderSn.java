package com.go1233.alipay;

/**
 * One order number of a created order, the number that is then paid.
 */
public class OrderSn {
    public String orderNo;
}
