/*
 * Constants shared by the login and share code: app ids, secrets and a callback for WeChat, Weibo
 * and QQ, plus the keys used to look up profile fields in a login result map.
 */
package com.go1233.umeng.lib.common;

public class UmengCommonData {
    public static final String APP_PACKAGE = "com.go1233";
    /**
     * Read by UmengLoginHelper.isWXAppInstalled when it creates the WeChat API object.
     */
    public static final String WEIXI_ID = "YOUR_WEIXIN_APP_ID";
    public static final String WEIXI_SECRET = "YOUR_WEIXIN_APP_SECRET";
    public static final String WEIBO_ID = "YOUR_WEIBO_APP_ID";
    public static final String WEIBO_CALLBACK = "http://sns.whalecloud.com/sina2/callback";
    public static final String WEIBO_SECRET = "YOUR_WEIBO_APP_SECRET";
    public static final String QQ_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_KEY = "YOUR_QQ_APP_KEY";
    public static final String NICK_NAME = "nickname";
    public static final String U_ID = "id";
    public static final String HEADIMG_URL = "headimgurl";
    public static final String UNION_ID = "unionid";
    public static final String OPEN_ID = "openid";
    public static final String UID = "uid";
    public static final String SCREEN_NAME = "screen_name";
    public static final String PROFILE_IMAGE_URL = "profile_image_url";
    /**
     * Has the same key text as OPEN_ID, so both names read the same map entry.
     */
    public static final String QQ_OPEN_ID = "openid";
    /**
     * Equal to SCREEN_NAME, just as PROFILE_IMAGE_URL_SINA equals PROFILE_IMAGE_URL.
     */
    public static final String SCREEN_NAME_SINA = "screen_name";
    public static final String PROFILE_IMAGE_URL_SINA = "profile_image_url";
}
