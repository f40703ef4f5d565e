/*
 * Requests pages of courses filtered by age and category, and gives each returned course a random
 * picture resource before handing the list to the listener. mRequestCodes holds the codes of posts
 * still waiting for an answer. request adds a code, and onResponse and onFailure remove it, so one
 * set of arguments is posted at most once until it is answered.
 */
package com.go1233.know.http;

import android.content.Context;

import com.chinaj.library.utils.LogUtil;
import com.go1233.bean.CourseInfo;
import com.go1233.bean.Pagination;
import com.go1233.common.GetRequestCodeUntil;
import com.go1233.common.HttpBiz;
import com.go1233.filter.CourseImgUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述: 课程列表
 */
public class GetCourseListBiz extends HttpBiz {

    private OnGetCourseListListener mListener;
    private ArrayList<Integer> mRequestCodes = new ArrayList<>();

    public GetCourseListBiz(Context context,
                            OnGetCourseListListener listener) {
        super(context);
        mListener = listener;
    }

    public void request(int age, int category, int page, int count) {
        JSONObject params = new JSONObject();
        try {
            params.put("age", age);
            params.put("category", category);
            params.put("pagination", new Pagination(page, count).toJson());
        } catch (JSONException e) {
            LogUtil.error(GetCourseListBiz.class, e.getMessage());
        }
        int requestCode = GetRequestCodeUntil.getRequestCode(age, category,
                page, count);
        // A second call with the same arguments while the first is still pending is dropped
        // without any callback.
        if (!mRequestCodes.contains(requestCode)) {
            mRequestCodes.add(requestCode);

            addRequestCode(requestCode);
            doPost("Education/?url=/bbBook/list", params);
        }
    }

    @Override
    public void onResponse(String response, int requestCode) {
        // Integer.valueOf makes this call remove(Object), which removes the matching code; a plain
        // int would be taken as a list index.
        mRequestCodes.remove(Integer.valueOf(requestCode));
        if (mListener != null) {
            List<CourseInfo> courseInfos = parseList(response, new TypeToken<List<CourseInfo>>() {
            }.getType());
            if (null == courseInfos) {
                courseInfos = new ArrayList<>();
            }
            for (CourseInfo courseInfo : courseInfos) {
                Random random = new Random();
                int nextInt = random.nextInt();
                // The remainder is taken before abs, so the result is 0 to 42 even for
                // Integer.MIN_VALUE. For example, -87 % 43 is -1, which gives index 1.
                // CourseImgUtil.imgRes must hold at least 43 entries.
                nextInt = Math.abs(nextInt % 43);//余数
                courseInfo.randImgRes = CourseImgUtil.imgRes[nextInt];//随机的资源ID
            }
            mListener.onResponeOk(courseInfos);
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        mRequestCodes.remove(Integer.valueOf(requestCode));
        if (mListener != null) {
            mListener.onResponeFail(msg, responseCode);
        }
    }

    public interface OnGetCourseListListener {
        void onResponeOk(List<CourseInfo> courseInfos);

        void onResponeFail(String msg, int responseCode);
    }
}
