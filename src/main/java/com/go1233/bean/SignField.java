package com.go1233.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One user-info field sent to the server: id names the field ("7" nickname, "10" state, ...),
 * value is whatever it takes (a String, a number or a JSONArray).
 */
public class SignField {
    public String id;
    public Object value;

    public SignField() {
    }

    public SignField(String id, Object value) {
        this.id = id;
        this.value = value;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("id", id);
        localItemObject.put("value", value);
        return localItemObject;
    }
}
