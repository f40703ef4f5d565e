/*
 * Resets a password using a phone number and a verification code. It sends the new password
 * Base64-encoded along with app version info, and reports plain success or failure to an
 * OnForgetPwdListener.
 */
package com.go1233.setting.http;

import android.content.Context;

import com.chinaj.library.utils.BASE64;
import com.go1233.bean.req.VersionInfoBeanReq;
import com.go1233.common.HttpBiz;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdBiz extends HttpBiz {

	public ForgetPwdBiz(Context context, OnForgetPwdListener l) {
		super(context);
		mListener = l;
	}

	public void request(String mobile_phone, String code, String password) {
		try {
			JSONObject params = new JSONObject();
			params.put("mobile_phone", mobile_phone);
			params.put("code", code);
			// getBytes() uses the platform default charset, so non-ASCII passwords encode by that
			// charset; Base64 only re-encodes the bytes and does not encrypt them.
			params.put("password", BASE64.encode(password.getBytes()));
			params.put("version_info", new VersionInfoBeanReq().toJson());
			doPost("ECMobile/?url=/user/forgetPassword", params);
		} catch (JSONException e) {}
	}

	@Override
	public void onResponse(String response, int requestCode) {
		// The response body is not checked; reaching this callback alone counts as success.
		if (null != mListener) {
			mListener.onSuccess();
		}
	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		if (null != mListener) {
			mListener.onFail(msg, responseCode);
		}
	}

	private OnForgetPwdListener mListener;

	public interface OnForgetPwdListener {
		public void onSuccess();

		public void onFail(String msg, int code);
	}
}
