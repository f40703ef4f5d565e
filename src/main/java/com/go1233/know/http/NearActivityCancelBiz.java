/*
 * Cancels a sign-up for a family activity by posting its record_id to the delete endpoint,
 * mirroring NearActivityApplyBiz with a different path. The response body is not read. Any call to
 * onResponse is reported as plain success, and onFailure forwards the message and error code.
 */
package com.go1233.know.http;

import android.content.Context;

import com.chinaj.library.utils.LogUtil;
import com.go1233.common.HttpBiz;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 取消报名
 */
public class NearActivityCancelBiz extends HttpBiz {
    private OnGetCancelListener mListener;

    public NearActivityCancelBiz(Context _context, OnGetCancelListener _mListener) {
        super(_context);
        mListener = _mListener;
    }

    public void request(String record_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Uses the same record_id key as the sign-up request; with org.json a null id drops
            // the key from the body.
            jsonObject.put("record_id", record_id);
        } catch (JSONException e) {
            LogUtil.error(NearActivityCancelBiz.class, e.getMessage());
        }
        // Reached even if building the body threw, since the exception is only logged.
        doPost("Education/?url=/familyActivities/delete", jsonObject);
    }


    @Override
    public void onResponse(String response, int _requestCode) {
        // Both the response text and _requestCode are ignored here.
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

    public interface OnGetCancelListener {

        void onResponeOk();

        void onResponeFail(String _errorMsg, int _errorCode);
    }
}
