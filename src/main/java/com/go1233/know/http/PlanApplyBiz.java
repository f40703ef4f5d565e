/*
 * Enrolls in a growth plan by posting its plan_id to the bbGrowthPlan create endpoint. No reply
 * data is used: onResponse reports bare success and onFailure passes the error message and code
 * through. Both do nothing when no listener was supplied.
 */
package com.go1233.know.http;

import android.content.Context;

import com.chinaj.library.utils.LogUtil;
import com.go1233.common.HttpBiz;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 更多关注－成长计划－报名
 */
public class PlanApplyBiz extends HttpBiz {
    private OnGetPlanApplyListener mListener;

    public PlanApplyBiz(Context _context, OnGetPlanApplyListener _mListener) {
        super(_context);
        mListener = _mListener;
    }

    public void request(String plan_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            // PlanConfirmBiz sends the same plan_id key to the confirm endpoint.
            jsonObject.put("plan_id", plan_id);
        } catch (JSONException e) {
            LogUtil.error(PlanApplyBiz.class, e.getMessage());
        }
        // Sent even when the put above failed, because the JSONException is only logged.
        doPost("Education/?url=/bbGrowthPlan/create", jsonObject);
    }

    @Override
    public void onResponse(String response, int _requestCode) {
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

    /**
     * Callers implement this to learn whether the enrollment call succeeded; no response payload
     * is handed over.
     */
    public interface OnGetPlanApplyListener {

        void onResponeOk();

        void onResponeFail(String _errorMsg, int _errorCode);
    }
}
