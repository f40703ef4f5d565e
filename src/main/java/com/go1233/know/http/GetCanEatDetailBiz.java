/*
 * Loads the detail of one can-eat item. request posts the id, and onResponse uses the base class's
 * parse to turn the reply into a CanEatItem for the listener. onFailure forwards the message and
 * code. With a null listener, both callbacks do nothing.
 */
package com.go1233.know.http;

import android.content.Context;

import com.go1233.bean.CanEatItem;
import com.go1233.common.HttpBiz;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <dl>
 * <dd>描述: 获取能吃详情</dd>
 * </dl>
 */
public class GetCanEatDetailBiz extends HttpBiz {
    private OnGetCanEatDetailListener mListener;

    public GetCanEatDetailBiz(Context context,
            OnGetCanEatDetailListener listener) {
        super(context);
        mListener = listener;
    }

    public void request(String id) {
        JSONObject params = new JSONObject();
        try {
            // If put throws, the exception is dropped without a log and the request is posted
            // anyway.
            params.put("id", id);
        } catch (JSONException e) {
        }
        doPost("Education/?url=/eatOrNot/detail", params);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        if (mListener != null) {
            // The parse result goes to onResponeOk unchecked, so the listener receives whatever
            // parse yields.
            CanEatItem canEatDetail = parse(response, CanEatItem.class);
            mListener.onResponeOk(canEatDetail);
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if (mListener != null) {
            mListener.onResponeFail(msg, responseCode);
        }
    }

    public interface OnGetCanEatDetailListener {
        void onResponeOk(CanEatItem canEatItem);

        void onResponeFail(String msg, int responseCode);
    }
}
