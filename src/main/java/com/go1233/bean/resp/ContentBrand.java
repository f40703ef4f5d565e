package com.go1233.bean.resp;

/**
 * A brand cell of the brand grids; select is 1 while it is chosen.
 */
public class ContentBrand {
    public String brand_id;
    public String brand_name;
    public String url;
    public int select;

    /**
     * A cell for a brand of the brand filter.
     */
    public ContentBrand(BrandBean brand, int select) {
        this.brand_id = brand.brand_id;
        this.brand_name = brand.brand_name;
        this.url = brand.url;
        this.select = select;
    }
}
