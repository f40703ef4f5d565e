package com.go1233.bean.resp;

/**
 * A brand of a brand category; flag is true while the user has it chosen.
 */
public class BrandDataBeanResp {
    public String brand_id;
    public String brand_name;
    public boolean flag;
}
