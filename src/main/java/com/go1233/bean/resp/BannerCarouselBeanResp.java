package com.go1233.bean.resp;

import com.go1233.bean.Photo;

import java.util.List;

/**
 * The mall head's notice strip: a logo and the notices that scroll past it.
 */
public class BannerCarouselBeanResp {
    public Photo photo;
    public List<BannerBeanResp> list;
}
