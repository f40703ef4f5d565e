/*
 * Posts a new password together with version info and reports success or failure. The reply body
 * is ignored.
 */
package com.go1233.setting.http;

import android.content.Context;

import com.chinaj.library.utils.BASE64;
import com.go1233.bean.req.VersionInfoBeanReq;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置密码
 *
 */
public class SetPasswordBiz extends HttpBiz {
    
    public interface OnSetPasswordListener{
        void onResponeOk();
        void onResponeFail(String msg, int code);
    }
    private OnSetPasswordListener monSetPasswordListener;

    public SetPasswordBiz(Context context, OnSetPasswordListener monSetPasswordListener) {
        super(context);
        this.monSetPasswordListener = monSetPasswordListener;
    }

    public void request(String pwd){
        JSONObject jsonObj = new JSONObject();
        try{
            jsonObj.put("version_info", new VersionInfoBeanReq().toJson());
            // Base64 of the default-charset bytes of pwd. A null pwd throws before anything is
            // posted.
            jsonObj.put("password", BASE64.encode(pwd.getBytes()));
        }catch (JSONException e) {
        }

        doPost("ECMobile/?url=/user/setPassword", jsonObj);
    }

    @Override
    public void onResponse(String content, int tag) {
        // Any reply that reaches onResponse counts as success.
        if(Helper.isNotNull(monSetPasswordListener)) monSetPasswordListener.onResponeOk();
    }

    @Override
    public void onFailure(String msg, int code, int tag) {
        if(Helper.isNotNull(monSetPasswordListener)) monSetPasswordListener.onResponeFail(msg, code);
    }
    
    
}
