/*
 * Sends an add-to-cart request and reports the result through OnAddCartListener. request builds
 * the JSON body, including the app version name and a VersionInfoBeanReq, and posts it to the
 * cart-create path. The answer arrives later in onResponse or onFailure. A body that parses to a
 * VerificationResultRespBean goes to onResponeOk; anything else, and any transport failure, goes
 * to onResponeFail.
 */
package com.go1233.mall.http;

import android.content.Context;

import com.go1233.bean.req.VersionInfoBeanReq;
import com.go1233.bean.resp.VerificationResultRespBean;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.ApplicationHelper;
import com.go1233.lib.help.Helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCartBiz extends HttpBiz {
    /**
     * May be null; each callback checks it before use.
     */
    private OnAddCartListener mListener;

    public AddCartBiz(Context context, OnAddCartListener l) {
        super(context);
        mListener = l;
    }

    public void request(String goods_id, int number, JSONArray spec, String type) {
        JSONObject params = new JSONObject();
        try {
            params.put("goods_id", goods_id);
            params.put("number", number);
            // spec is passed through as a ready JSON array of spec value ids and is not checked
            // here.
            params.put("spec_value_id", spec);
            params.put("add_type", type);
            params.put("app_version", ApplicationHelper.getCurrentVersionName(mContext));
            params.put("version_info", new VersionInfoBeanReq().toJson());
        } catch (JSONException e) {

        }
        // If a put throws, params stops filling, but the request is still posted with whatever
        // keys were added before it.
        doPost("ECMobile/?url=/cart/create", params);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        VerificationResultRespBean bean = parse(response, VerificationResultRespBean.class);
        // If parsing yields null, the failure callback fires instead.
        if (Helper.isNotNull(mListener) && Helper.isNotNull(bean)) {
            mListener.onResponeOk(bean);
        } else if (Helper.isNotNull(mListener)) {
            // The fail callback receives the raw response body as its message and -1 as its code.
            mListener.onResponeFail(response, -1);
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if (Helper.isNotNull(mListener)) {
            mListener.onResponeFail(msg, responseCode);
        }
    }

    public interface OnAddCartListener {
        void onResponeOk(VerificationResultRespBean bean);
        void onResponeFail(String msg, int responseCode);
    }
}
