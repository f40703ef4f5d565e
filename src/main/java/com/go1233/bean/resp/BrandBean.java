package com.go1233.bean.resp;

/**
 * A brand by name (with its id and logo url), as the brand filter lists it.
 */
public class BrandBean {
    public String brand_id;
    public String brand_name;
    public String url;

    public BrandBean(String brand_name) {
        this.brand_name = brand_name;
    }
}
