package com.go1233.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login session the server hands out; every request that needs a user sends it back as
 * {"sid": ..., "uid": ...}.
 */
public class Session {
    public String sid;
    public String uid;

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("sid", sid);
        localItemObject.put("uid", uid);
        return localItemObject;
    }
}
