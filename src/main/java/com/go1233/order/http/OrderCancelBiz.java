/*
 * Posts an order cancellation by order id and reports either success or the failure message and
 * code to the listener given at construction. No response data is parsed; onResponeOk only signals
 * that HttpBiz treated the call as successful.
 */
package com.go1233.order.http;

import android.content.Context;

import com.chinaj.library.utils.LogUtil;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * Api接口: 订单/order/cancel
 * 描述：取消订单
 */
public class OrderCancelBiz extends HttpBiz {

	public OrderCancelBiz(Context context, OnOrderCancelListener l) {
		super(context);
		mListener = l;
	}

	public void request(String order_id) {
		JSONObject params = new JSONObject();
		try {
			params.put("order_id", order_id);
		} catch (JSONException e) {
			// A JSON error is only logged, and the post still goes out.
			LogUtil.error(OrderCancelBiz.class, e.getMessage());
		}
		doPost("ECMobile/?url=/order/cancel", params);
	}

	@Override
	public void onResponse(String resp, int stateCode) {
		// Nothing happens when no listener was given.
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

	private OnOrderCancelListener mListener;

	public interface OnOrderCancelListener {
		void onResponeOk();

		void onResponeFail(String msg, int errCode);
	}
}
