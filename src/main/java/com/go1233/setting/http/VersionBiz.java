/*
 * Requests version information for platform "0" and passes the parsed Version to the listener. On
 * failure only the message is passed on, without the code.
 */
package com.go1233.setting.http;

import android.content.Context;

import com.chinaj.library.utils.LogUtil;
import com.go1233.bean.Version;
import com.go1233.common.HttpBiz;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionBiz extends HttpBiz {

    private OnHttpVersionListListener mOnHttpListener;

    public VersionBiz(Context context, OnHttpVersionListListener listener) {
        super(context);
        mOnHttpListener = listener;
    }

    public void request() {
        JSONObject jsonObj = new JSONObject();
        try {
            // The platform is sent as the string "0", not as a number.
            jsonObj.put("platform", "0");
        } catch (JSONException e) {
            LogUtil.error(VersionBiz.class, e.getMessage());

        }
        doPost("Education/?url=/appVersion", jsonObj);
    }

    public interface OnHttpVersionListListener {
        void onResponse(Version version);
        void onFailure(String msg);
    }
    
    @Override
    public void onResponse(String content, int tag) {
        if (mOnHttpListener != null) {
            // The parse result goes to the listener with no null check, unlike in
            // SearchIdentityBiz.
            Version version = parse(content, Version.class);
            mOnHttpListener.onResponse(version);
        }
    }

    @Override
    public void onFailure(String msg, int code, int tag) {
        if (mOnHttpListener != null) {
            // The error code is dropped and only msg reaches the listener.
            mOnHttpListener.onFailure(msg);
        }
    }

}
