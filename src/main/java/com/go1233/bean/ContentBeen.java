/*
 * Immutable title and text pair: both are set once in the constructor and only read afterwards.
 */
package com.go1233.bean;

/**
 * A titled paragraph of explanatory text.
 */
public class ContentBeen {
    private String title;
    private String content;

    public ContentBeen(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
