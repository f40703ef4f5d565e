/*
 * Tells the server that the page with the given page_id was shared, and takes no listener. Both
 * callbacks are empty, so replies and failures are discarded and callers get no confirmation.
 */
package com.go1233.red.http;

import android.content.Context;

import com.go1233.common.HttpBiz;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareSuccessBiz extends HttpBiz {

    public ShareSuccessBiz(Context context) {
        super(context);
    }

    public void request(int page_id) {
        JSONObject params = new JSONObject();
        try {
            params.put("page_id", page_id);
        } catch (JSONException e) {
        }

        doPost("ECMobile/?url=/user/shareSuccess", params);
    }

    @Override
    public void onResponse(String response, int requestCode) {

    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {

    }

}
