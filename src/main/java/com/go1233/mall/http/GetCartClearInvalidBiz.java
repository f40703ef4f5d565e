/*
 * Clears invalid items from the cart, sending the selected record ids with a VersionInfoBeanReq,
 * and signals OnGetCartClearInvalidListener. The response body is not read, so reaching onResponse
 * means success. No cart data comes back with it.
 */
package com.go1233.mall.http;

import android.content.Context;

import com.go1233.bean.req.VersionInfoBeanReq;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCartClearInvalidBiz extends HttpBiz {
    private OnGetCartClearInvalidListener mClearInvalidListener;

    public GetCartClearInvalidBiz(Context context, OnGetCartClearInvalidListener l) {
        super(context);
        mClearInvalidListener = l;
    }

    public void request(JSONArray select_rec_ids) {
        try {
            JSONObject parts = new JSONObject();
            parts.put("select_rec_ids", select_rec_ids);
            parts.put("version_info", new VersionInfoBeanReq().toJson());
            // As in the delete request, posting sits inside the try, so a JSON error while
            // building parts means nothing is sent and no callback fires.
            doPost("ECMobile/?url=/cart/clearInvalid", parts);
        } catch (JSONException e) {

        }
    }

    @Override
    public void onResponse(String response, int requestCode) {
        if (Helper.isNotNull(mClearInvalidListener)) {
           // Success is reported without checking the body's status.
           mClearInvalidListener.onResponeOk();
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if (Helper.isNotNull(mClearInvalidListener)) {
            mClearInvalidListener.onResponeFail(msg, responseCode);
        }
    }

    public interface OnGetCartClearInvalidListener {
        void onResponeOk();
        void onResponeFail(String msg, int responseCode);
    }
}
