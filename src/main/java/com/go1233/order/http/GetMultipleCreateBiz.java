/*
 * Posts a set of order numbers to the multipleCreate endpoint and returns the reply as a
 * MultirderSnBeanResp. The caller supplies the numbers as a ready JSONArray, which is sent under
 * order_sn. onResponse parses the full body and passes it on without checking the result, and
 * onFailure forwards the message and error code. Both callbacks do nothing when the listener is
 * null.
 */
package com.go1233.order.http;

import android.content.Context;

import com.go1233.bean.resp.MultirderSnBeanResp;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMultipleCreateBiz extends HttpBiz {

	public GetMultipleCreateBiz(Context context, GetMultipleCreateListener l) {
		super(context);
		mListener = l;
	}

	public void request(JSONArray order_sn) {
		JSONObject params = new JSONObject();
		try {
			params.put("order_sn", order_sn);
		} catch (JSONException e) {

		}
		doPost("ECMobile/?url=/order/multipleCreate", params);
	}

	@Override
	public void onResponse(String resp, int stateCode) {
		if (Helper.isNotNull(mListener)) {
			 MultirderSnBeanResp multirderSnBeanResp=parse(resp, MultirderSnBeanResp.class);
			mListener.onResponeOk(multirderSnBeanResp);
		}
	}

	@Override
	public void onFailure(String msg, int errCode, int stateCode) {
		if (Helper.isNotNull(mListener)) {
			mListener.onResponeFail(msg, errCode);
		}
	}

	private GetMultipleCreateListener mListener;

	public interface GetMultipleCreateListener {

		void onResponeOk(MultirderSnBeanResp multirderSnBeanResp);

		void onResponeFail(String msg, int errCode);
	}

}
