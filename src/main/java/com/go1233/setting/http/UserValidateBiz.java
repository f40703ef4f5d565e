/*
 * Asks the server to validate a mobile number for one of three flows and reports only success or
 * failure.
 */
package com.go1233.setting.http;

import android.content.Context;

import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户手机号校验
 *
 */
public class UserValidateBiz extends HttpBiz {
    
	/**
	 * Values for the type argument of requestCollect: REGISTER 0, FORGET_PASSWD 1, NO_PASSWD 2.
	 * The method itself accepts any int.
	 */
	public static final int REGISTER = 0;
	public static final int FORGET_PASSWD = 1;
	public static final int NO_PASSWD = 2;
	
    public interface UserValidateListener{
        void onResponeOk();
        void onResponeFail(String msg, int code);
    }
    private UserValidateListener mListener;

    public UserValidateBiz(Context context, UserValidateListener monSetPasswordListener) {
        super(context);
        this.mListener = monSetPasswordListener;
    }

    public void requestCollect(String mobile, int type){
        JSONObject jsonObj = new JSONObject();
        try{
            jsonObj.put("mobile", mobile);
            // type is sent as a JSON number.
            jsonObj.put("type", type);
        }catch (JSONException e) {
        }

        doPost("ECMobile/?url=/user/validate", jsonObj);
    }

    @Override
    public void onResponse(String content, int tag) {
        // Any reply that reaches onResponse counts as success. The body is not read.
        if(Helper.isNotNull(mListener)) mListener.onResponeOk();
    }

    @Override
    public void onFailure(String msg, int code, int tag) {
        if(Helper.isNotNull(mListener)) mListener.onResponeFail(msg, code);
    }
    
    
}
