/*
 * Marks a vaccination as done or not done. complete and cancel build the same {"id": id} body and
 * differ only in posting to the confirmOrNot/yes or confirmOrNot/no path. Both share one listener,
 * and onResponse ignores the request code, so the success callback does not say which of the two
 * calls it answers.
 */
package com.go1233.know.http;

import android.content.Context;

import com.chinaj.library.utils.LogUtil;
import com.go1233.common.HttpBiz;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 疫苗　接种完成、取消
 */
public class VaccineCompleteBiz extends HttpBiz {
    private OnVaccineListener mListener;

    public VaccineCompleteBiz(Context _context, OnVaccineListener _mListener) {
        super(_context);
        mListener = _mListener;
    }

    /**
     * Posts to the yes path to record the vaccination as completed.
     */
    public void complete(String id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            LogUtil.error(VaccineCompleteBiz.class, e.getMessage());
        }
        doPost("Education/?url=/vaccine/confirmOrNot/yes", jsonObject);
    }

    /**
     * Identical to complete except for the no path at the end of the URL.
     */
    public void cancel(String id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            LogUtil.error(VaccineCompleteBiz.class, e.getMessage());
        }
        doPost("Education/?url=/vaccine/confirmOrNot/no", jsonObject);
    }

    @Override
    public void onResponse(String response, int _requestCode) {
        // The reply is not parsed; any response counts as success for either call.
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

    public interface OnVaccineListener {

        void onResponeOk();

        void onResponeFail(String _errorMsg, int _errorCode);
    }
}
