package com.go1233.bean.resp;

import java.util.ArrayList;

/**
 * A video of the video list with its counts and linked goods. type, playPosition and
 * goodsShowType are not from the server: the list keeps each row's play state (2 is playing), the
 * position reached in ms, and whether all linked goods are shown (1) or only the first (0).
 */
public class VideoBeanResp {
    private int video_id;
    private String video_url;
    private String img_url;
    private String title;
    private String description;
    private int scan;
    private int forward;
    private ShareBeanResp share;
    private ArrayList<SimpleGoodsBeanResp> link_goods;
    private int type;
    private int playPosition;
    private int goodsShowType;

    public int getVideo_id() {
        return video_id;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getScan() {
        return scan;
    }

    public int getForward() {
        return forward;
    }

    public ShareBeanResp getShare() {
        return share;
    }

    public ArrayList<SimpleGoodsBeanResp> getLink_goods() {
        return link_goods;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public int getGoodsShowType() {
        return goodsShowType;
    }

    public void setGoodsShowType(int goodsShowType) {
        this.goodsShowType = goodsShowType;
    }
}
