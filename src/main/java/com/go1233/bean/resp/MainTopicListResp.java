package com.go1233.bean.resp;

import java.util.ArrayList;

/**
 * A topic of the mall home with the goods shown under its picture.
 */
public class MainTopicListResp {
    private int topic_id;
    private String topic_img;
    private ArrayList<MainTopicGoodsResp> goods;

    public int getTopic_id() {
        return topic_id;
    }

    public String getTopic_img() {
        return topic_img;
    }

    public ArrayList<MainTopicGoodsResp> getGoods() {
        return goods;
    }
}
