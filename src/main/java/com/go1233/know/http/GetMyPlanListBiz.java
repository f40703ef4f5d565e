/*
 * Loads the user's growth plans page by page and gives each plan a random picture resource before
 * passing the list on. request posts a pagination object. onResponse parses the reply into
 * GrowPlan objects, swaps a null result for an empty list, fills randImgres on each plan, and
 * calls onResponeOk. onFailure forwards the message and code.
 */
package com.go1233.know.http;

import android.content.Context;

import com.go1233.bean.GrowPlan;
import com.go1233.bean.Pagination;
import com.go1233.common.HttpBiz;
import com.go1233.filter.CourseImgUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <dl>
 * <dd>描述:获取我的成长计划列表</dd>
 * </dl>
 */
public class GetMyPlanListBiz extends HttpBiz {

    private OnGetPlanListListener mListener;

    public GetMyPlanListBiz(Context context,
            OnGetPlanListListener listener) {
        super(context);
        mListener = listener;
    }

    public void request(int page, int count) {
        JSONObject params = new JSONObject();
        try {
            // A JSONException here is swallowed without a log, and the post is still sent.
            params.put("pagination", new Pagination(page, count).toJson());
        } catch (JSONException e) {
        }
        doPost("ECMobile/?url=/user/my_plan", params);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        if (mListener != null) {
            List<GrowPlan> planList = parseList(response,
                    new TypeToken<List<GrowPlan>>() {
                    }.getType());
            if (null == planList) {
                planList = new ArrayList<>();
            }
            for (GrowPlan growPlan : planList) {
                Random random = new Random();
                int nextInt = random.nextInt();
                // Taking % before abs keeps the index in 0 to 42 for every int; for example, 130 %
                // 43 is 1. CourseImgUtil.imgRes needs at least 43 entries.
                nextInt = Math.abs(nextInt % 43);//余数
                growPlan.randImgres = CourseImgUtil.imgRes[nextInt];//随机的资源ID
            }
            mListener.onResponeOk(planList);
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if (mListener != null) {
            mListener.onResponeFail(msg, responseCode);
        }
    }

    public interface OnGetPlanListListener {
        void onResponeOk(List<GrowPlan> planList);

        void onResponeFail(String msg, int responseCode);
    }
}
