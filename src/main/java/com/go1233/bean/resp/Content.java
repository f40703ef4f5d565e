package com.go1233.bean.resp;

/**
 * A row of an alphabetical brand list: key is the letter group it sits under.
 */
public class Content {
    public String id;
    public String url;
    public String key;
    public String name;
    public boolean isSelected;

    public Content(String id, String url, String key, String name, boolean isSelected) {
        this.id = id;
        this.url = url;
        this.key = key;
        this.name = name;
        this.isSelected = isSelected;
    }

    public Content(String key, String name, boolean isSelected) {
        this.key = key;
        this.name = name;
        this.isSelected = isSelected;
    }
}
