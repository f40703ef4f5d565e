package com.go1233.bean;

import java.io.Serializable;

/**
 * One searched key word, kept in the local search history and passed between screens.
 */
public class SearchRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    public String keyword;

    public SearchRecord() {
    }

    public SearchRecord(String keyword) {
        this.keyword = keyword;
    }
}
