/*
 * Plain holder for one item's display data: prices and discount as strings, a long time value, a
 * BannerJsonBeanResp target and marker strings. By its comment, cust_type is 1 or 2.
 */
package com.go1233.bean.resp;

import java.util.List;

public class PersonalBeanResp {
    public int id;
    public String img;
    public int cust_type; //1预约、2定制
    public String market_price;
    public String shop_price;
    public String buying_status;
    public String discount;
    public long suplus_time;
    public BannerJsonBeanResp api;
    public String description;
    public List<String> marker;
}
