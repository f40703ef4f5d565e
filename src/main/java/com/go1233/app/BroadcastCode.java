/*
 * Distinct int broadcast codes 1 to 7, plus an intent action string and the extra key for a WeChat
 * payment error code.
 */
package com.go1233.app;

/**
 * 广播码
 */
public class BroadcastCode {
    public static final int REFRESH_PHOTO = 1;
    public static final int LOGIN = 2;
    public static final int LOGINOUT = 3;
    public static final int SHOP_SEARCH = 4;

    public static final int REFRESH_ALL_ORDER = 5;

    /**
     * 微信登录
     */
    public static final int WEIX_LOGIN = 6;

    //广播微信支付订单结果

    public static final int REFRESH_PAY_ORDER = 7;

    public static final String INTENT_WX_ORDER = "com.go1233.wxpay";

    //接收到微信支付的情况
    public static final String WX_ERRCODE = "errCode";

}
