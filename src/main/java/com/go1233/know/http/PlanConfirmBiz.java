/*
 * Confirms execution of a growth plan by posting its plan_id to the bbGrowthPlan confirm endpoint.
 * The body holds only plan_id. A reply is reported to the listener as bare success without being
 * read, and a failure forwards the message and error code.
 */
package com.go1233.know.http;

import android.content.Context;

import com.chinaj.library.utils.LogUtil;
import com.go1233.common.HttpBiz;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 更多关注－成长计划－确认执行
 */
public class PlanConfirmBiz extends HttpBiz {
    private OnGetPlanConfirmListener mListener;

    public PlanConfirmBiz(Context _context, OnGetPlanConfirmListener _mListener) {
        super(_context);
        mListener = _mListener;
    }

    public void request(String plan_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Same key as PlanApplyBiz uses; a null plan_id is dropped from the body by org.json.
            jsonObject.put("plan_id", plan_id);
        } catch (JSONException e) {
            LogUtil.error(PlanConfirmBiz.class, e.getMessage());
        }
        // Runs even after a logged JSONException.
        doPost("Education/?url=/bbGrowthPlan/confirm", jsonObject);
    }

    @Override
    public void onResponse(String response, int _requestCode) {
        // _requestCode is not checked, so any response from this instance counts as a confirmed
        // plan.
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

    public interface OnGetPlanConfirmListener {

        void onResponeOk();

        void onResponeFail(String _errorMsg, int _errorCode);
    }
}
