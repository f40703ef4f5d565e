package com.go1233.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of a list request: page is 1-based, count is the page size.
 */
public class Pagination {
    public int page;
    public int count;

    public Pagination(int page, int count) {
        this.page = page;
        this.count = count;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("page", page);
        localItemObject.put("count", count);
        return localItemObject;
    }
}
