package com.go1233.bean.resp;

/**
 * This is a plain holder; unlike HomeGuideBeanResp it is not Parcelable, and pos is an int.
 */
public class GuideBeanResp {
    public String img;  //图片
    public String name;  //专场名字
    public BannerJsonBeanResp api;   //参照bannerjson格式
    public String keyword;  //关键词搜索，加载搜索后的商品列表
    public int need_login;  //0代表不需要， 1代表需要登录才显示
    public int pos;  //位置， 左上角0， 右上角1
    public int surplus_time;
    public int start_rest;
    public int smart_pos;  //闪购adapter item位置
}
