/*
 * Requests the smart navigation menu under the home path and passes the parsed NewMallBeanResp to
 * a listener. request sends the push registration id, platform 0 and the build number. onResponse
 * and onFailure forward outcomes to the listener set at construction.
 */
package com.go1233.mall.http;

import android.content.Context;

import com.go1233.bean.resp.NewMallBeanResp;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.ApplicationHelper;
import com.go1233.lib.help.Helper;
import com.umeng.message.UmengRegistrar;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMallBiz extends HttpBiz {

    private NewMallListener mListener;

    public NewMallBiz(Context context, NewMallListener l) {
        super(context);
        mListener = l;
    }

    public void request() {

        JSONObject json = new JSONObject();
        try {
            json.put("device_token", UmengRegistrar.getRegistrationId(mContext)); // 设备唯一标识
            json.put("platform", 0);
            json.put("version_build",ApplicationHelper.getCurrentVersion(mContext));//版本
        } catch (JSONException e) {

        }

        doPost("ECMobile/?url=/home/smartNavigation/menu", json);
    }

    @Override
    public void onResponse(String responseBody, int nowPage) {
        // The body is parsed before the listener check, and the bean is forwarded exactly as parse
        // returns it.
        NewMallBeanResp info = parse(responseBody, NewMallBeanResp.class);

        if (Helper.isNotNull(mListener)) {
            mListener.onResponeOk(info);
        }
    }

    @Override
    public void onFailure(String error, int code, int nowPage) {
        // Error text and code pass through unchanged.
        if (Helper.isNotNull(mListener)) {
            mListener.onResponeFail(error, code);
        }
    }

    public interface NewMallListener {
        public void onResponeOk(NewMallBeanResp info);

        public void onResponeFail(String error, int code);
    }
}
