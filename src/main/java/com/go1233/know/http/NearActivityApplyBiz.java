/*
 * Signs up for a recent family activity by posting its record_id to the create endpoint. Success
 * carries no data, so onResponeOk takes no arguments and the response string is never read.
 * Failures pass the error message and code to the listener.
 */
package com.go1233.know.http;

import android.content.Context;

import com.chinaj.library.utils.LogUtil;
import com.go1233.common.HttpBiz;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 近期活动-报名
 */
public class NearActivityApplyBiz extends HttpBiz {
    private OnGetActivityListener mListener;

    public NearActivityApplyBiz(Context _context, OnGetActivityListener _mListener) {
        super(_context);
        mListener = _mListener;
    }

    public void request(String record_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            // NearActivityCancelBiz sends the same record_id key to the delete endpoint.
            jsonObject.put("record_id", record_id);
        } catch (JSONException e) {
            LogUtil.error(NearActivityApplyBiz.class, e.getMessage());
        }
        // A JSONException above is only logged, and this post still goes out.
        doPost("Education/?url=/familyActivities/create", jsonObject);
    }

    @Override
    public void onResponse(String response, int _requestCode) {
        // _requestCode is ignored; every response from this instance is reported as a successful
        // sign-up.
        if (mListener != null) {
            // 没有响应数据
            mListener.onResponeOk();
        }
    }

    @Override
    public void onFailure(String _errorMsg, int _errorCode, int _requestCode) {
        if (mListener != null) {
            mListener.onResponeFail(_errorMsg, _errorCode);
        }
    }

    public interface OnGetActivityListener {

        void onResponeOk();

        void onResponeFail(String _errorMsg, int _errorCode);
    }
}
