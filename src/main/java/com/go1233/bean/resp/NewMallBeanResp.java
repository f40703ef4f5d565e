package com.go1233.bean.resp;

import com.go1233.bean.Banner;

import java.util.List;

/**
 * need_customization is an int defaulting to 0; other fields start null.
 */
public class NewMallBeanResp {
    public BannerCarouselBeanResp notifications;
    public BannerBeanResp newcomer;
    public BannerBeanResp filling_info;
    public List<Banner> player;
    public NewGuideBeanResp guide;
    public JumpBeanResp jump_notice;
    public int need_customization;

}
