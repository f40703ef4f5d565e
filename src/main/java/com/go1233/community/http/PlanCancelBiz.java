/*
 * Posts a growth-plan id to the plan delete endpoint and tells the listener the outcome.
 * onResponse reports success for any body the server returns without reading it, so only onFailure
 * reports an error, passing the base class's message and code through.
 */
package com.go1233.community.http;

import android.content.Context;

import com.chinaj.library.utils.LogUtil;
import com.go1233.common.HttpBiz;

import org.json.JSONException;
import org.json.JSONObject;

public class PlanCancelBiz extends HttpBiz {

    private OnGetPlanCancelListener mListener;

    public PlanCancelBiz(Context context, OnGetPlanCancelListener l) {
        super(context);
        mListener = l;
    }

    /**
     * Deletes the growth plan with the given id
     *
     * @param plan_id
     */
    public void request(int plan_id) {
        JSONObject params = new JSONObject();
        try {
            params.put("plan_id", plan_id);
        } catch (JSONException e) {
            // A failure to build the params is logged, and the post still goes out with whatever
            // params holds.
            LogUtil.error(PlanCancelBiz.class, e.getMessage());
        }
        doPost("Education/?url=/bbGrowthPlan/delete", params);
    }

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

    public interface OnGetPlanCancelListener {
        void onResponeOk();

        void onResponeFail(String msg, int responseCode);
    }

}
