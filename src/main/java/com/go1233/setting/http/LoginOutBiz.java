/*
 * Sends a sign-out request with the current session's uid and sid and tells the listener whether
 * the call succeeded. The response body is never read.
 */
package com.go1233.setting.http;

import android.content.Context;

import com.go1233.app.App;
import com.go1233.common.HttpBiz;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginOutBiz extends HttpBiz {

    public interface OnLoginOutListener {
        void onFail(String msg, int code);

        void onSuccess();
    }

    private OnLoginOutListener mListener;

    public LoginOutBiz(Context context, OnLoginOutListener listener) {
        super(context);
        mListener = listener;
    }

    public void request() {
        try {
            JSONObject jsonObj = new JSONObject();
            // Reads the session from App, so a session must already be set, for example by a
            // login.
            jsonObj.put("uid", App.getInstance().getSession().uid);
            jsonObj.put("sid", App.getInstance().getSession().sid);
            doPost("ECMobile/?url=/user/signout", jsonObj);
        } catch (JSONException e) {
        }
    }

    @Override
    public void onResponse(String content, int tag) {
        // Any reply counts as success, and no local session data is cleared here.
        if (mListener != null) {
            mListener.onSuccess();
        }
    }

    @Override
    public void onFailure(String msg, int code, int tag) {
        if (mListener != null) {
            mListener.onFail(msg, code);
        }
    }

}
