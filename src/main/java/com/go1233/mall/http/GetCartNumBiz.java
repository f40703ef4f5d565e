/*
 * Fetches the number of items in the cart with an empty request body and passes it to
 * OnGetCartsNumListener as an int.
 */
package com.go1233.mall.http;

import android.content.Context;

import com.go1233.R;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCartNumBiz extends HttpBiz {
    private OnGetCartsNumListener mListener;

    public GetCartNumBiz(Context context, OnGetCartsNumListener l) {
        super(context);
        mListener = l;
    }

    public void request() {
        doPost("ECMobile/?url=/cart/number", null);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        try {
            // A body that is not a JSON object is reported as a failure with the no-network text.
            JSONObject jsonObject = new JSONObject(response);
            if (Helper.isNotNull(mListener)) {
                // optInt returns 0 when number is absent or not numeric, so a body like {} reports
                // an empty cart rather than a failure.
                int num = jsonObject.optInt("number");
                mListener.onResponeOk(num);
            }
        } catch (JSONException e) {
            // Parse errors go through onFailure with code 0 and the no-network text, not the
            // exception message.
            onFailure(mContext.getString(R.string.text_no_wifi), 0, requestCode);
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if (Helper.isNotNull(mListener)) {
            mListener.onResponeFail(msg, responseCode);
        }
    }

    public interface OnGetCartsNumListener {
        void onResponeOk(int num);

        void onResponeFail(String msg, int responseCode);
    }
}
