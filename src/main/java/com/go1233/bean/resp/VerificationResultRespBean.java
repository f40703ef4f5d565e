package com.go1233.bean.resp;

/**
 * 提货卡验证返回结果
 */
public class VerificationResultRespBean {

    /**1） 1成功（提货卡合法） 0 不成功*/
    public int stat = 0;

    /**2） 消息 */
    public String msg;

    /**3） 跳转接口数据 */
    public BannerJsonBeanResp jump_api;



}
