package com.go1233.bean.resp;

/**
 * This is a plain holder without Parcelable, so it cannot go into an Intent as is.
 */
public class GoodsDataBeanResp {
    public String goods_id;//商品ID
    public String goods_name;//商品名字
    public String goods_price;//商品价格
    public String goods_thumb;//商品缩略图
    public String exchange_integral;//兑换的积分数量
    public String give_integral;//可获得的积分数量
    public int is_convert;//1代表可兑换
}
