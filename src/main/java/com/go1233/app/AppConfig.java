/*
 * App-wide constants, plus helpers that redirect URLs when the go1233.server system property is
 * set.
 */
package com.go1233.app;

public class AppConfig {
    // 生产模式
    public static final Boolean PRODUCTION_MODEL = false;

    public static final String IP_PORT = "http://www.shop.example/";

    /**
     * 推送接收到消息广播
     */
    public static final int BROADCAST_PUSH = 279080;

    /**
     * 用户登录以后
     */
    public static final int BROADCAST_LOGIN = 279081;
    /**
     * 注销
     */
    public static final int BROADCAST_LOGOUT = 279088;

    public static final String WeiXinLogin = "1233weixinlogin";

    /**
     * 代码里写的主机
     */
    private static final String CODE_HOST = "^https?://[^/]+\\.example/";

    /**
     * 服务器设置 (系统属性 go1233.server, 如 http://127.0.0.1:18089/): 设了就把代码里写的主机换成它
     */
    public static String host(String url) {
        String server = System.getProperty("go1233.server");
        // When the property is unset the URL comes back unchanged; otherwise only the first
        // scheme-and-host prefix matching CODE_HOST is replaced and the path is kept.
        return server == null ? url : url.replaceFirst(CODE_HOST, server);
    }

    /**
     * 是否是自家的网页: 代码里写的主机, 或 go1233.server 设的服务器. 只有这些网页能拿到登录信息
     */
    public static boolean isOwnPage(String url) {
        String server = System.getProperty("go1233.server");
        // && binds tighter than ||, so the server test applies only when the property is set;
        // matches() needs a full match, hence the appended .*.
        return url != null && (url.matches(CODE_HOST + ".*") || server != null && url.startsWith(server));
    }

}
