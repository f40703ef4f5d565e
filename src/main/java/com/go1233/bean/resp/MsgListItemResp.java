/*
 * Gives read-only access to one message of a list: each field is private, with a getter and no
 * setter. jump_api holds the tap target as a BannerJsonBeanResp.
 */
package com.go1233.bean.resp;

/**
 * One message of a message list; tapping it follows jump_api.
 */
public class MsgListItemResp {
    private String title;
    private String content;
    private String img;
    private String created_time;
    private String order_sn;
    private BannerJsonBeanResp jump_api;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    public String getCreated_time() {
        return created_time;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public BannerJsonBeanResp getJump_api() {
        return jump_api;
    }
}
