package com.go1233.bean.resp;

import com.go1233.bean.Photo;

/**
 * A picture tile or notice of the mall head; tapping it follows api, sharing share.
 */
public class BannerBeanResp {
    public Photo photo;
    public String description;
    public BannerJsonBeanResp api;
    public ShareBeanResp share;
}
