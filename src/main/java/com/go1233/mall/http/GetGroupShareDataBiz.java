/*
 * Requests the group-buy block of the home page and hands it to a listener as a GuideBeanResp. The
 * body carries the device token from UmengRegistrar, platform 0 and the current app version.
 * onResponse reads the "groupbuy" field. Any JSON error leaves the bean null, and a null bean is
 * reported as a failure with code -1.
 */
package com.go1233.mall.http;

import android.content.Context;

import com.go1233.bean.resp.GuideBeanResp;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.ApplicationHelper;
import com.go1233.lib.help.Helper;
import com.umeng.message.UmengRegistrar;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGroupShareDataBiz extends HttpBiz {
	private OnGetGroupShareListener mListener;

	public GetGroupShareDataBiz(Context context, OnGetGroupShareListener l) {
		super(context);
		mListener = l;
	}

	public interface OnGetGroupShareListener {
		void onResponeOk(GuideBeanResp bean);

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
		doPost("ECMobile/?url=/home/main/groupbuy", json);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		GuideBeanResp bean = null;
		try {
			// getString throws when "groupbuy" is missing, so a missing field also leaves bean
			// null.
			bean = parse(new JSONObject(response).getString("groupbuy").toString(),
					GuideBeanResp.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A null bean reports a failure so the caller always gets a callback.
		if (Helper.isNotNull(mListener) && Helper.isNotNull(bean)) {
			mListener.onResponeOk(bean);
		} else if (Helper.isNotNull(mListener)) {
			// The raw response text, not an error message, is passed as msg here.
			mListener.onResponeFail(response, -1);
		}
	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		if (Helper.isNotNull(mListener)) {
			mListener.onResponeFail(msg, responseCode);
		}
	}
}
