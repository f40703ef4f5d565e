package com.go1233.bean.resp;

/**
 * The server's answer to an Alipay pre-pay: status 1 brings sign_result, the signed order string
 * handed to Alipay; status 0 brings error_msg instead.
 */
public class GetAlipayBeanResp {
    public int status;
    public String error_msg;
    public String sign_result;
}
