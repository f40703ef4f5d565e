package com.go1233.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Course search filter: the key words, narrowed by age and category when they are not empty.
 */
public class FilterInfo {
    public String keywords;
    public String age;
    public String category;

    public FilterInfo(String keywords, String age, String category) {
        this.keywords = keywords;
        this.age = age;
        this.category = category;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("keywords", keywords);
        localItemObject.put("age", age);
        localItemObject.put("category", category);
        return localItemObject;
    }
}
