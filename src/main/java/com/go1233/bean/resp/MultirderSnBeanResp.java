package com.go1233.bean.resp;

/**
 * Wraps a single multiorder_sn string, null until assigned.
 */
public class MultirderSnBeanResp {
    public String multiorder_sn;
}
