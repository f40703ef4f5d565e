/*
 * Posts a confirm-received request for one order and tells the listener whether it worked, with
 * the failure message and error code when it did not. The response body is not parsed.
 */
package com.go1233.order.http;

import android.content.Context;

import com.chinaj.library.utils.LogUtil;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * Api接口: 订单/order/affirmReceived
 * 描述：确认收货
 */
public class OrderConfirmReceBiz extends HttpBiz {

	public OrderConfirmReceBiz(Context context, OnOrderConfirmListener l) {
		super(context);
		mListener = l;
	}

	public void request(String order_id) {
		JSONObject params = new JSONObject();
		try {
			params.put("order_id", order_id);
		} catch (JSONException e) {
			// A JSON error is only logged, and the request is still posted.
			LogUtil.error(OrderConfirmReceBiz.class, e.getMessage());
		}
		doPost("ECMobile/?url=/order/affirmReceived", params);
	}

	@Override
	public void onResponse(String resp, int stateCode) {
		// Nothing is reported when no listener was given; stateCode is not read.
		if (Helper.isNotNull(mListener)) {
			mListener.onResponeOk();
		}
	}

	@Override
	public void onFailure(String msg, int errCode, int stateCode) {
		if (Helper.isNotNull(mListener)) {
			mListener.onResponeFail(msg, errCode);
		}
	}

	private OnOrderConfirmListener mListener;

	public interface OnOrderConfirmListener {
		void onResponeOk();

		void onResponeFail(String msg, int errCode);
	}
}
