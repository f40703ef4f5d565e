/*
 * Sends a praise request for one book and tells a listener only whether it succeeded or failed.
 * request builds the JSON body and posts it. The reply comes back through onResponse or onFailure,
 * which forward to the listener held in mListener.
 */
package com.go1233.know.http;

import android.content.Context;

import com.chinaj.library.utils.LogUtil;
import com.go1233.common.HttpBiz;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <dl>
 * <dd>描述:点赞</dd>
 * </dl>
 */
public class CoursePraiseBiz extends HttpBiz {

    private OnPraiseListener mListener;

    public CoursePraiseBiz(Context context,
            OnPraiseListener listener) {
        super(context);
        mListener = listener;
    }

    /**
     * book_id is sent as a string. A JSONException from put is only logged, and the post is still
     * sent.
     */
    public void request(String book_id) {
        JSONObject params = new JSONObject();
        try {
            params.put("book_id", book_id);
        } catch (JSONException e) {
            LogUtil.error(CoursePraiseBiz.class, e.getMessage());
        }
        doPost("Education/?url=/bbBook/praise/yes", params);
    }

    /**
     * The reply body and requestCode are ignored here, so any reply counts as success.
     */
    @Override
    public void onResponse(String response, int requestCode) {
        if (mListener != null) {
            mListener.onResponeOk();
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if (mListener != null) {
            mListener.onResponeFail(msg, responseCode);
        }
    }

    public interface OnPraiseListener {
        void onResponeOk();

        void onResponeFail(String msg, int responseCode);
    }
}
