/*
 * Looks up account information for a phone number, sending it with app version info, and returns a
 * MobileInfoResp to a GetMobileInfoListener. Only a parsed, non-null result counts as success; any
 * other result in onResponse becomes a failure.
 */
package com.go1233.setting.http;

import android.content.Context;

import com.go1233.R;
import com.go1233.bean.req.VersionInfoBeanReq;
import com.go1233.bean.resp.MobileInfoResp;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMobileInfoBiz extends HttpBiz {

	public GetMobileInfoBiz(Context context, GetMobileInfoListener l) {
		super(context);
		this.mListener = l;
	}

	public void requestCollect(String mobile) {
		JSONObject params = new JSONObject();
		try {
			params.put("version_info", new VersionInfoBeanReq().toJson());
			params.put("mobile_phone", mobile);
		} catch (JSONException e) {}
		// doPost is outside the try, so after a JSONException the post still goes out with
		// whatever fields were added before the error.
		doPost("ECMobile/?url=/user/mobileUserInfo", params);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		// Parsed before the listener check. If parsing yields null, the failure callback gets the
		// no-network text and code 0.
		MobileInfoResp mMobileInfoResp = parse(response, MobileInfoResp.class);
		if (Helper.isNotNull(mListener) && Helper.isNotNull(mMobileInfoResp)) {
			mListener.onResponeOk(mMobileInfoResp);
		} else if (Helper.isNotNull(mListener)) {
			// mContext is inherited from HttpBiz, and the string resource is looked up each time
			// this branch runs.
			mListener.onResponeFail(mContext.getString(R.string.text_no_wifi), 0);
		}
	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		if (Helper.isNotNull(mListener)) {
			mListener.onResponeFail(msg, responseCode);
		}
	}

	private GetMobileInfoListener mListener;

	public interface GetMobileInfoListener {
		public void onResponeOk(MobileInfoResp mobileInfoResp);

		public void onResponeFail(String msg, int code);
	}
}
