package com.go1233.bean.resp;

/**
 * 提交申请退款接口
 */
public class SubmitRefundBeanResp {

    /**状态标识  true 或者 false */
    public String stat;

    /**提示消息 */
    public String msg;
}
