package com.go1233.bean.resp;

/**
 * A tab title of the search results; select is 1 for the current tab.
 */
public class SearchResultTitleBean {
    private String name;
    private int select;

    public String getName() {
        return name;
    }

    public int getSelect() {
        return select;
    }
}
