package com.go1233.bean.resp;

import java.util.List;

/**
 * A brand category with its brands, for choosing preferred brands.
 */
public class BrandScreeningBeanResp {
    public String brand_cat_id;
    public String brand_cat_name;
    public List<BrandDataBeanResp> brand;
}
