package com.go1233.bean.resp;

import java.util.List;

/**
 * The brands whose names start with key (a letter).
 */
public class BrandSortListBean {
    public String key;
    public List<BrandBean> list;
}
