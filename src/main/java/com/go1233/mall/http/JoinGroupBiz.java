/*
 * Sends a group-buy join request and returns both the parsed verification result and the raw
 * response text. request posts the goods id, quantity, spec_value_id array, group id and a
 * version_info object. The listener then gets onResponeOk or onResponeFail.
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

public class JoinGroupBiz extends HttpBiz {

	private OnListener mListener;

	public JoinGroupBiz(Context mContext, OnListener l) {
		super(mContext);
		mListener = l;
	}

	public void request(String goods_id, int number, JSONArray spec,
			String group_id) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("goods_id", goods_id);
			jsonObject.put("number", number);
			// Under org.json, putting a null spec removes the key, so spec_value_id is then absent
			// from the body.
			jsonObject.put("spec_value_id", spec);
			jsonObject.put("group_id", group_id);
			// A fresh VersionInfoBeanReq is serialized for each call.
			jsonObject.put("version_info", new VersionInfoBeanReq().toJson());
		} catch (JSONException e) {
		}
		doPost("ECMobile/?url=/activity/groupbuy/join", jsonObject);

	}

	@Override
	public void onResponse(String response, int requestCode) {

		// Parsing runs before the listener check, and the bean is passed on without a null check,
		// together with the raw response text.
		VerificationResultRespBean bean = parse(response,
				VerificationResultRespBean.class);

		if (Helper.isNotNull(mListener)) {
			mListener.onResponeOk(bean, response);
		}

	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {

		if (Helper.isNotNull(mListener)) {

			mListener.onResponeFail(msg, responseCode);

		}

	}

	public interface OnListener {

		void onResponeOk(VerificationResultRespBean bean, String reponse);

		void onResponeFail(String msg, int responseCode);

	}

}
