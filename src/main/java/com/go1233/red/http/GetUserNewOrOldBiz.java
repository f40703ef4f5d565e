/*
 * Asks the server whether the current user is new and reports the answer as a boolean. request
 * posts an empty JSON object. onResponse reads the raw reply itself instead of using HttpBiz's
 * parse helpers, and sends any JSON error into its own onFailure.
 */
package com.go1233.red.http;

import android.content.Context;

import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserNewOrOldBiz extends HttpBiz {

    private GetUserNewOrOldListener mListener;

    public GetUserNewOrOldBiz(Context context, GetUserNewOrOldListener mListener) {
        super(context);
        this.mListener = mListener;
    }

    public void request() {
        JSONObject params = new JSONObject();

        doPost("ECMobile/?url=/user/type", params);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        // Defaults to false, so a reply without an is_new key is reported as an existing user
        // rather than as an error.
        boolean is_new = false;
        try {
            JSONObject json = new JSONObject(response);
            if (json.has("is_new")) {
                is_new = json.getBoolean("is_new");
            }
            if (Helper.isNotNull(mListener)) {
                mListener.onResponeOk(is_new);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that is not a JSON object, or whose is_new cannot be read as a boolean,
            // reaches the listener through onFailure with code -1.
            onFailure(e.getMessage(), -1, requestCode);
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if (Helper.isNotNull(mListener)) {
            mListener.onResponeFail(msg, responseCode);
        }
    }

    public interface GetUserNewOrOldListener {
        void onResponeOk(boolean is_new);

        void onResponeFail(String msg, int responseCode);
    }
}
