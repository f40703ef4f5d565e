/*
 * Serializable seller record with shop identity, two images, a Rank, lists of BounsListBeanResp
 * and BusinessListBeanResp, three goods counts and two int flags. It has no methods, so all state
 * is set directly on the public fields.
 */
package com.go1233.bean.resp;

import com.go1233.bean.Photo;

import java.io.Serializable;
import java.util.List;

public class Seller implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized Seller objects readable as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 4002335368911811388L;

    /**
     * 商家id
     */
    public String seller_id;
    /**
     * 店铺名称
     */
    public String shop_name;
    /**
     *防伪声明
     */
    public String notice;
    /**
     * 简介
     */
    public String shop_desc;
    /**
     * LOGO
     */
    public Photo shop_logo;

    /**
     * 背景图片
     */
    public Photo shop_img;

    /**
     * 经验等级
     */
    public Rank rank;

    public List<BounsListBeanResp> bonus_list;

    public List<BusinessListBeanResp> goods_list;


    public int all_goods_cnt;
    public int discount_goods_cnt;
    public int new_goods_cnt;



    public int isSelected;//是否 是全相 选中

    public int collected;//是否已收藏
}
