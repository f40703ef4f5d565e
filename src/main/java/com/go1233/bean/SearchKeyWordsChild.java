/*
 * One hot search word of a SearchKeyWords group, by name.
 */
package com.go1233.bean;

public class SearchKeyWordsChild {
    public String name;
}
