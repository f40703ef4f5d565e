/*
 * Loads the detail of one can-do item by id. request posts the id, and onResponse uses the base
 * class's parse to turn the reply into a CanDoItem for the listener. Failures pass the message and
 * code through unchanged. Nothing happens when the listener is null.
 */
package com.go1233.know.http;

import android.content.Context;

import com.go1233.bean.CanDoItem;
import com.go1233.common.HttpBiz;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <dl>
 * <dd>描述:获取能做详情</dd>
 * </dl>
 */
public class GetCanDoDetailBiz extends HttpBiz {
    private OnGetCanDoDetailListener mListener;

    public GetCanDoDetailBiz(Context context,
            OnGetCanDoDetailListener listener) {
        super(context);
        mListener = listener;
    }

    public void request(String id) {
        JSONObject params = new JSONObject();
        try {
            // An exception from put is swallowed with no log, and the post below is still sent.
            params.put("id", id);
        } catch (JSONException e) {
        }
        doPost("Education/?url=/doOrNot/detail", params);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        if (mListener != null) {
            // Whatever parse returns is passed straight to onResponeOk, so the listener gets no
            // separate empty case.
            CanDoItem canDoDetail = parse(response, CanDoItem.class);
            mListener.onResponeOk(canDoDetail);
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if (mListener != null) {
            mListener.onResponeFail(msg, responseCode);
        }
    }

    public interface OnGetCanDoDetailListener {
        void onResponeOk(CanDoItem canDoItem);

        void onResponeFail(String msg, int responseCode);
    }
}
