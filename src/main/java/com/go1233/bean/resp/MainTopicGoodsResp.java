package com.go1233.bean.resp;

import com.go1233.bean.Photo;

/**
 * A goods item under a home topic; goods_name1 is a short name shown instead of goods_name when
 * present.
 */
public class MainTopicGoodsResp {
    private String goods_id;
    private String goods_name;
    private String goods_name1;
    private String current_price;
    private Photo img;

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_name1() {
        return goods_name1;
    }

    public String getCurrent_price() {
        return current_price;
    }

    public Photo getImg() {
        return img;
    }
}
