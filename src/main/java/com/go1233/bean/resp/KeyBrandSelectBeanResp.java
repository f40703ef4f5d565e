/*
 * Pairs a key string with a list of ContentBrand entries.
 */
package com.go1233.bean.resp;

import java.util.List;

public class KeyBrandSelectBeanResp {
    public String key;
    public List<ContentBrand> list;
}
