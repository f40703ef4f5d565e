package com.go1233.bean;

import java.util.List;

/**
 * A group of hot search words: title is the group (also searched itself), children its words.
 */
public class SearchKeyWords {
    public String title;
    public List<SearchKeyWordsChild> children;
}
