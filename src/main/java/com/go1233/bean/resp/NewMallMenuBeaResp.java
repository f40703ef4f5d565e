/*
 * Bundles several sections into one payload: single Banner and GuideBeanResp entries, lists of
 * each, a JumpBeanResp and a SeckillResp. Unlike most beans in this package, the fields are
 * private and each has one getter and setter pair. These hand references straight through with no
 * copying or null checks.
 */
package com.go1233.bean.resp;

import com.go1233.bean.Banner;

import java.util.List;

public class NewMallMenuBeaResp {
    //主场推荐/出发地
    private Banner main_place;
    /**
     * getDepart_places returns this same list object, so a caller that edits the returned list
     * edits the bean's own list. The same holds for play_ways and hot_activities.
     */
    private List<Banner> depart_places;
    private List<GuideBeanResp> play_ways;
    private GuideBeanResp groupbuy;
    private GuideBeanResp video;
    private Banner newcomer;
    private JumpBeanResp jump_notice;
    private List<GuideBeanResp> hot_activities;
    /**
     * Stays null until setSeckill is called or a deserializer fills it. As with the other fields,
     * callers should check for null before use.
     */
    private SeckillResp seckill;

    public Banner getMain_place() {
        return main_place;
    }

    public void setMain_place(Banner main_place) {
        this.main_place = main_place;
    }

    public List<Banner> getDepart_places() {
        return depart_places;
    }

    public void setDepart_places(List<Banner> depart_places) {
        this.depart_places = depart_places;
    }

    public List<GuideBeanResp> getPlay_ways() {
        return play_ways;
    }

    public void setPlay_ways(List<GuideBeanResp> play_ways) {
        this.play_ways = play_ways;
    }

    public GuideBeanResp getGroupbuy() {
        return groupbuy;
    }

    public void setGroupbuy(GuideBeanResp groupbuy) {
        this.groupbuy = groupbuy;
    }

    public GuideBeanResp getVideo() {
        return video;
    }

    public void setVideo(GuideBeanResp video) {
        this.video = video;
    }

    public Banner getNewcomer() {
        return newcomer;
    }

    public void setNewcomer(Banner newcomer) {
        this.newcomer = newcomer;
    }

    public JumpBeanResp getJump_notice() {
        return jump_notice;
    }

    public void setJump_notice(JumpBeanResp jump_notice) {
        this.jump_notice = jump_notice;
    }

    public List<GuideBeanResp> getHot_activities() {
        return hot_activities;
    }

    public void setHot_activities(List<GuideBeanResp> hot_activities) {
        this.hot_activities = hot_activities;
    }

    public SeckillResp getSeckill() {
        return seckill;
    }

    public void setSeckill(SeckillResp seckill) {
        this.seckill = seckill;
    }
}
