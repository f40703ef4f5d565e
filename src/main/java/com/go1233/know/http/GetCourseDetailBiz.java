/*
 * Loads one course detail by id. request posts the id, and onResponse uses the base class's parse
 * to turn the reply into a CourseDetail for the listener. onFailure passes the message and
 * response code through. Both callbacks do nothing when the listener given to the constructor is
 * null.
 */
package com.go1233.know.http;

import android.content.Context;

import com.chinaj.library.utils.LogUtil;
import com.go1233.bean.CourseDetail;
import com.go1233.common.HttpBiz;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <dl>
 * <dd>描述:获取课程详情</dd>
 * </dl>
 */
public class GetCourseDetailBiz extends HttpBiz {
    private OnGetCourseDetailListener mListener;

    public GetCourseDetailBiz(Context context,
            OnGetCourseDetailListener listener) {
        super(context);
        mListener = listener;
    }

    public void request(String id) {
        JSONObject params = new JSONObject();
        try {
            // A JSONException from put is only logged through LogUtil, and the post is sent
            // regardless.
            params.put("id", id);
        } catch (JSONException e) {
            LogUtil.error(GetCourseDetailBiz.class, e.getMessage());
        }
        doPost("Education/?url=/bbBook/detail", params);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        if (mListener != null) {
            // The parsed result reaches onResponeOk without a null check, so the listener must
            // handle whatever parse returns.
            CourseDetail courseDetail = parse(response, CourseDetail.class);
            mListener.onResponeOk(courseDetail);
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if (mListener != null) {
            mListener.onResponeFail(msg, responseCode);
        }
    }

    public interface OnGetCourseDetailListener {
        void onResponeOk(CourseDetail courseDetail);

        void onResponeFail(String msg, int responseCode);
    }
}
