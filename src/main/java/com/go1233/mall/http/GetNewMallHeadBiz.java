/*
 * Fetches the mall home menu and passes it to a listener as a NewMallMenuBeaResp. The request
 * sends the device token from UmengRegistrar, platform 0 and the current app version. onResponse
 * parses the whole reply and passes it on as parsed; onFailure passes on the transport message and
 * code.
 */
package com.go1233.mall.http;

import android.content.Context;

import com.go1233.bean.resp.NewMallMenuBeaResp;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.ApplicationHelper;
import com.go1233.lib.help.Helper;
import com.umeng.message.UmengRegistrar;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNewMallHeadBiz extends HttpBiz {
	private GetNewMallListener mListener;

	public GetNewMallHeadBiz(Context context, GetNewMallListener l) {
		super(context);
		mListener = l;
	}

	public interface GetNewMallListener {
		void onResponeOk(NewMallMenuBeaResp beanResp);

		void onResponeFail(String msg, int code);
	}


	public void request() {
		JSONObject json = new JSONObject();
		try {
			json.put("device_token", UmengRegistrar.getRegistrationId(mContext));// 设备号
			json.put("platform", 0);
			json.put("version_build", ApplicationHelper.getCurrentVersion(mContext));
		} catch (JSONException e) {
		}
		doPost("ECMobile/?url=/home/main/menu", json);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		NewMallMenuBeaResp bean = parse(response, NewMallMenuBeaResp.class);
		if (Helper.isNotNull(mListener)) {
			// No null check is made, so whatever parse returns, null included, reaches
			// onResponeOk.
			mListener.onResponeOk(bean);
		}
	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		if (Helper.isNotNull(mListener)) {
			mListener.onResponeFail(msg, responseCode);
		}
	}
}
