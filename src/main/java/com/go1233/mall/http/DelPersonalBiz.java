/*
 * Asks the server to hide one personalised home-page entry, identified by show_type and id, and
 * tells DelPersonalListener how the request ended. Any response counts as success without its body
 * being read; only onFailure reaches onFail.
 */
package com.go1233.mall.http;

import android.content.Context;

import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class DelPersonalBiz extends HttpBiz {
    /**
     * May be null; both callbacks check it before use.
     */
    private DelPersonalListener listener;

    public DelPersonalBiz(Context context, DelPersonalListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * 隐藏个性化定制数据
     */
    public void request(int show_type, int id) {
        JSONObject params = new JSONObject();
        try {
            params.put("show_type", show_type);
            params.put("id", id);
        } catch (JSONException e) {

        }
        // Posted even if a put failed, in which case the body lacks the keys after the failing
        // one.
        doPost("ECMobile/?url=/home/customization/hide", params);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        if (Helper.isNotNull(listener)) {
            // The response body is not inspected, so a server-side refusal that still returns a
            // response is reported as success.
            listener.onSuccess();
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if (Helper.isNotNull(listener)) {
            listener.onFail(msg, responseCode);
        }
    }

    public interface DelPersonalListener {
        void onSuccess();
        void onFail(String msg, int responseCode);
    }
}
