/*
 * Withdraws a praise on one book. request posts the book id. The reply or failure that comes back
 * through onResponse or onFailure is forwarded to the listener given at construction.
 */
package com.go1233.know.http;

import android.content.Context;

import com.chinaj.library.utils.LogUtil;
import com.go1233.common.HttpBiz;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <dl>
 * <dd>描述:取消点赞</dd>
 * </dl>
 */
public class CoursePraiseCancelBiz extends HttpBiz {
    private OnCancelPraiseListener mListener;

    public CoursePraiseCancelBiz(Context context,
            OnCancelPraiseListener listener) {
        super(context);
        mListener = listener;
    }

    /**
     * Unlike the praise request, book_id here is an int, so it is put as a JSON number and not a
     * string.
     */
    public void request(int book_id) {
        JSONObject params = new JSONObject();
        try {
            params.put("book_id", book_id);
        } catch (JSONException e) {
            LogUtil.error(CoursePraiseCancelBiz.class, e.getMessage());
        }
        doPost("Education/?url=/bbBook/praise/no", params);
    }

    /**
     * Any reply counts as success. The response text and requestCode are not read.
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

    public interface OnCancelPraiseListener {
        void onResponeOk();

        void onResponeFail(String msg, int responseCode);
    }
}
