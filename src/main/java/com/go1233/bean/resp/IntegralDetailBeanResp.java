/*
 * Plain field holder for one item's detail: integer counters and flags, a double price, and lists
 * of specifications, photos and attributes.
 */
package com.go1233.bean.resp;

import com.go1233.bean.GoodsAttr;
import com.go1233.bean.GoodsSpec;
import com.go1233.bean.Photo;

import java.util.ArrayList;
import java.util.List;

public class IntegralDetailBeanResp {

    public String goods_id;
    public String goods_name;
    public String exchange_integral;
    public String show_exchange_integral;
    public int total_number;
    public int surplus_number;
    public int is_convert;
    public int status;
    public double goods_price;
    /**
     * These four lists start empty rather than null, and stay non-null unless a caller or
     * deserializer replaces them.
     */
    public List<GoodsSpec> specification = new ArrayList<>();
    public List<Photo> img = new ArrayList<>();
    public List<Photo> pictures = new ArrayList<>();
    public ArrayList<GoodsAttr> properties = new ArrayList<>();
    public int integral_enough;
    public int show_surplus_number;

}
