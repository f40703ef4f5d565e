package com.go1233.bean.resp;

import java.util.List;

/**
 * The brands of a category, as recommended ones (recom) and grouped by first letter (sort).
 */
public class BrandBeanResp {
    public List<ContentBrand> recom;
    public List<KeyBrandSelectBeanResp> sort;
}
