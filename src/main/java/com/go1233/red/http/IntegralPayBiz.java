/*
 * Places an order in the integral area for a cart record and a delivery address. The reply body is
 * never read: any response that HttpBiz passes to onResponse counts as success, and only onFailure
 * carries an error to the listener.
 */
package com.go1233.red.http;

import android.content.Context;

import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralPayBiz extends HttpBiz {
    private IntegralPayListener listener;

    public IntegralPayBiz(Context context, IntegralPayListener listener) {
        super(context);
        this.listener = listener;
    }

    public void request(int rec_id, String address_id) {
        JSONObject params = new JSONObject();
        try {
            params.put("rec_id", rec_id);
            params.put("address_id", address_id);
        } catch (JSONException e) {
        }

        doPost("ECMobile/?url=/integralArea/orderDone", params);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        if (Helper.isNotNull(listener)) {
            // The response string is ignored, so callers learn nothing beyond the fact that
            // onResponse was reached.
            listener.onSuccess();
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if (Helper.isNotNull(listener)) {
            listener.onFail(msg, responseCode);
        }
    }

    public interface IntegralPayListener {
        void onSuccess();

        void onFail(String msg, int responseCode);
    }
}
