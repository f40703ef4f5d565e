/*
 * Requests one page of the video list, ten items per page, and parses the reply into VideoBeanResp
 * objects for a listener. request(page) posts the pagination and version info. HttpBiz then calls
 * onResponse or onFailure, and these become onResponeOk with the list or onResponeFail with a
 * message and status.
 */
package com.go1233.video.http;

import android.content.Context;

import com.go1233.R;
import com.go1233.bean.Pagination;
import com.go1233.bean.req.VersionInfoBeanReq;
import com.go1233.bean.resp.VideoBeanResp;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取视频列表请求
 */
public class GetVideoListBiz extends HttpBiz {
    private OnListener mListener;

    public GetVideoListBiz(Context context, OnListener listener) {
        super(context);
        mListener = listener;
    }

    public void request(int page) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The page size is fixed at 10, and ColdPlayActivity treats a shorter page as the last
            // one.
            jsonObject.put("pagination", new Pagination(page, 10).toJson());
            jsonObject.put("version_info", new VersionInfoBeanReq().toJson());
        } catch (JSONException e) {
        }
        doPost("ECMobile/?url=/video/list", jsonObject);
    }


    @Override
    public void onResponse(String result, int flag) {
        List<VideoBeanResp> advDetailsBeanResps = parseList(result, new TypeToken<List<VideoBeanResp>>() {
        }.getType());
        if (Helper.isNotNull(mListener)) {
            // A reply that parseList cannot turn into a list is reported as a failure with the
            // text_no_wifi string and status 0, so the listener never receives a null list.
            if (Helper.isNull(advDetailsBeanResps)) {
                mListener.onResponeFail(mContext.getString(R.string.text_no_wifi), 0);
            } else {
                mListener.onResponeOk(advDetailsBeanResps);
            }
        }
    }

    @Override
    public void onFailure(String responseString, int statusCode, int flag) {
        if (Helper.isNotNull(mListener)) {
            mListener.onResponeFail(responseString, statusCode);
        }
    }

    public interface OnListener {
        void onResponeOk(List<VideoBeanResp> list);

        void onResponeFail(String failCause, int statusCode);
    }
}
