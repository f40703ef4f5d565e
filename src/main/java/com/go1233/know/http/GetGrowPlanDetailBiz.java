/*
 * Loads the task list of one growth plan. request posts the plan id, and onResponse uses the base
 * class's parseList to turn the reply into GrowPlanTask objects for the listener. Failures pass
 * the message and response code straight through. Nothing reaches a null listener.
 */
package com.go1233.know.http;

import android.content.Context;

import com.chinaj.library.utils.LogUtil;
import com.go1233.bean.GrowPlanTask;
import com.go1233.common.HttpBiz;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <dl>
 * <dd>描述:获取成长计划任务详情</dd>
 * </dl>
 */
public class GetGrowPlanDetailBiz extends HttpBiz {
    private OnGetPlanDetailListener mListener;

    public GetGrowPlanDetailBiz(Context context,
            OnGetPlanDetailListener listener) {
        super(context);
        mListener = listener;
    }

    public void request(String plan_id) {
        JSONObject params = new JSONObject();
        try {
            // The id is sent under the key plan_id. A JSONException is only logged, and the post
            // still goes out.
            params.put("plan_id", plan_id);
        } catch (JSONException e) {
            LogUtil.error(GetGrowPlanDetailBiz.class, e.getMessage());
        }
        doPost("Education/?url=/bbGrowthPlan/detail", params);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        List<GrowPlanTask> growPlanTasks = new ArrayList<>();
        if (mListener != null) {
            // The list from parseList goes to onResponeOk as returned. Unlike the course and
            // activity list classes, a null result is not swapped for an empty list.
            growPlanTasks = parseList(response, new TypeToken<List<GrowPlanTask>>() {
            }.getType());
            mListener.onResponeOk(growPlanTasks);
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if (mListener != null) {
            mListener.onResponeFail(msg, responseCode);
        }
    }

    public interface OnGetPlanDetailListener {
        void onResponeOk(List<GrowPlanTask> growPlanTasks);

        void onResponeFail(String msg, int responseCode);
    }
}
