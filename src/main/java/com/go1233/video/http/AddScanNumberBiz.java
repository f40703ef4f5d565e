/*
 * Posts a video id with version info to the forward-count endpoint and passes the raw reply or the
 * failure to an optional listener. The caller builds it with a listener and calls requestForward;
 * HttpBiz then delivers the outcome to onResponse or onFailure.
 */
package com.go1233.video.http;

import android.content.Context;

import com.go1233.bean.req.VersionInfoBeanReq;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交转发计数请求
 */
public class AddScanNumberBiz extends HttpBiz {
    /**
     * May be null; both callbacks check it first and drop the result when it is absent.
     */
    private OnListener mListener;

    public AddScanNumberBiz(Context context, OnListener listener) {
        super(context);
        mListener = listener;
    }

    public void requestForward(String advertisingId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("video_id", advertisingId);
            jsonObject.put("version_info", new VersionInfoBeanReq().toJson());
        } catch (JSONException e) {
        }
        doPost("ECMobile/?url=/video/increment/forward", jsonObject);
    }


    @Override
    public void onResponse(String result, int flag) {
        if (Helper.isNotNull(mListener)) {
            // The response string is passed on unparsed, and the flag argument is not used.
            mListener.onResponeOk(result);
        }
    }

    @Override
    public void onFailure(String responseString, int statusCode, int flag) {
        if (Helper.isNotNull(mListener)) {
            mListener.onResponeFail(responseString, statusCode);
        }
    }

    public interface OnListener {
        void onResponeOk(String result);

        void onResponeFail(String failCause, int statusCode);
    }
}
