package com.go1233.bean.resp;

/**
 * A brand by name, as the brand filter lists it.
 */
public class BrandBean {
    public String brand_name;

    public BrandBean(String brand_name) {
        this.brand_name = brand_name;
    }
}
