/*
 * Checks payment for several orders at once and delivers the reply, parsed as a
 * MultiplePayBeanResp, to a GetMultiplePay listener. onResponse passes the parsed bean on
 * unchecked, and onFailure forwards the message and error code. With a null listener nothing is
 * parsed or reported.
 */
package com.go1233.order.http;

import android.content.Context;

import com.go1233.bean.resp.MultiplePayBeanResp;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMultiplePayBiz extends HttpBiz {

	public GetMultiplePayBiz(Context context, GetMultiplePay l) {
		super(context);
		mListener = l;
	}

	public void request(JSONArray order_sn) {
		JSONObject params = new JSONObject();
		try {
			// The array arrives as the order_sn parameter but is sent in the body under the key
			// order_id.
			params.put("order_id", order_sn);
		} catch (JSONException e) {

		}
		doPost("ECMobile/?url=/order/multiplePayCheck", params);
	}

	@Override
	public void onResponse(String resp, int stateCode) {
		if (Helper.isNotNull(mListener)) {
			MultiplePayBeanResp multipleInfo = parse(resp,
					MultiplePayBeanResp.class);
			mListener.onResponeOk(multipleInfo);

		}
	}

	@Override
	public void onFailure(String msg, int errCode, int stateCode) {
		
		if (Helper.isNotNull(mListener)) {
			mListener.onResponeFail(msg, errCode);
		}
	}

	private GetMultiplePay mListener;

	public interface GetMultiplePay {
		void onResponeOk(MultiplePayBeanResp multipleInfo);

		void onResponeFail(String msg, int errCode);
	}

}
