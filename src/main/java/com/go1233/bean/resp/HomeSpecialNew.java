package com.go1233.bean.resp;

/**
 * A special-offer topic: its picture, title and discount text, flag 1 when new today, and
 * suplus_time, the seconds until it ends (the screens count it down).
 */
public class HomeSpecialNew {
    private int topic_id;
    public String title;
    public String topic_img;
    public String discount;
    public int flag;
    public long suplus_time;
    public ShareBeanResp share;

    public int getTopic_id() {
        return topic_id;
    }
}
