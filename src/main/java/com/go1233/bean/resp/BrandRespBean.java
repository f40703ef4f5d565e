package com.go1233.bean.resp;

import java.util.ArrayList;
import java.util.List;

/**
 * The brands matching a goods search, both as recommended ones and grouped by first letter.
 */
public class BrandRespBean {
    public Brands brands;

    public static class Brands {
        public List<BrandBean> recom;
        public ArrayList<BrandSortListBean> sort;
    }
}
