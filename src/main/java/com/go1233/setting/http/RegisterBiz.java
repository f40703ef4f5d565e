/*
 * Creates an account from a mobile number, a code and a password. Only success or failure reaches
 * the listener, and the reply body is not read.
 */
package com.go1233.setting.http;

import android.content.Context;

import com.chinaj.library.utils.BASE64;
import com.go1233.bean.SignField;
import com.go1233.bean.req.VersionInfoBeanReq;
import com.go1233.common.HttpBiz;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterBiz extends HttpBiz {

	public interface OnRegisterListener {
		void onRegisterFail(String msg, int code);

		void onRegisterSuccess();
	}

	private OnRegisterListener mListener;

	public RegisterBiz(Context context, OnRegisterListener listener) {
		super(context);
		mListener = listener;
	}

	public void request(String mobile, String code, String pwd, SignField signField) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("mobile_phone", mobile);
			jsonObj.put("code", code);
			// Sent as Base64 of the default-charset bytes of pwd. A null pwd throws
			// NullPointerException before anything is posted.
			jsonObj.put("password", BASE64.encode(pwd.getBytes()));
			jsonObj.put("version_info", new VersionInfoBeanReq().toJson());
			JSONArray array = new JSONArray();
			// Exactly one SignField is wrapped in the field array.
			array.put(signField.toJson());
			jsonObj.put("field", array);

			// Posted only if the whole body was built without a JSONException.
			doPost("ECMobile/?url=/user/signup", jsonObj);
		} catch (JSONException e) {
		}
	}

	@Override
	public void onResponse(String content, int tag) {
		if (mListener != null) {
			mListener.onRegisterSuccess();
		}
	}

	@Override
	public void onFailure(String msg, int code, int tag) {
		if (mListener != null) {
			mListener.onRegisterFail(msg, code);
		}
	}

}
