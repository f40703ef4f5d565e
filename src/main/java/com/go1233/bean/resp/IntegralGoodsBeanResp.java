/*
 * Plain field holder for one goods line: numeric ids and a count, plus display strings such as
 * name, image and shop name.
 */
package com.go1233.bean.resp;

public class IntegralGoodsBeanResp {
    public int goods_id;
    public int seller_id;
    public int goods_number;
    public String goods_img;
    public String exchange_integral;
    public String attr_description;
    public String goods_name;
    public String shop_name;
}
