/*
 * Opens a group-buy for one goods item with a chosen quantity and spec values by posting to the
 * group-buy open endpoint. The reply is parsed into a VerificationResultRespBean and handed to the
 * listener together with the raw body. Failures reach the listener's failure callback unchanged.
 */
package com.go1233.mall.http;

import android.content.Context;

import com.go1233.bean.req.VersionInfoBeanReq;
import com.go1233.bean.resp.VerificationResultRespBean;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenGrouponBiz extends HttpBiz {

	private OnListener mListener;


	public OpenGrouponBiz(Context context,OnListener l) {
		super(context);
		mListener = l;
	}

	/**
	 * spec_value_id is embedded as given, and a fresh version-info object is added on each call.
	 */
	public void request(String goods_id, int number, JSONArray spec_value_id) {
		JSONObject json = new JSONObject();
		try {
			json.put("goods_id", goods_id);
			json.put("number",number);
			json.put("spec_value_id", spec_value_id);
			json.put("version_info", new VersionInfoBeanReq().toJson());
		} catch (JSONException e) {

		}
		doPost("ECMobile/?url=/activity/groupbuy/open", json);
	}

	@Override
	public void onResponse(String responseBody, int nowPage) {

		VerificationResultRespBean resp = parse(responseBody,VerificationResultRespBean.class);

		if(Helper.isNotNull(mListener)) {
			// The raw body is passed along with the bean, so the listener receives both forms.
			mListener.onResponeOk(resp,responseBody);
		}
	}

	@Override
	public void onFailure(String error, int code, int nowPage) {
		if (Helper.isNotNull(mListener)) {
			mListener.onResponeFail(error,code);
		}
	}

	public interface OnListener {
		public void onResponeOk(VerificationResultRespBean verificationResultRespBean,String responseBody);

		public void onResponeFail(String error,int code);
	}
}
