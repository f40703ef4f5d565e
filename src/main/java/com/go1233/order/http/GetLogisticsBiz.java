/*
 * Fetches shipping and tracking data for one order and hands it to an OnGetLogisticsListener.
 * request posts only the order id. onResponse parses the whole body into a Logistics bean, and
 * onFailure passes on the message and error code.
 */
package com.go1233.order.http;

import android.content.Context;

import com.chinaj.library.utils.LogUtil;
import com.go1233.bean.Logistics;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLogisticsBiz extends HttpBiz {

	public interface OnGetLogisticsListener {
		void onResponeOk(Logistics logistics);

		void onResponeFail(String msg, int errCode);
	}

	public GetLogisticsBiz(Context context, OnGetLogisticsListener l) {
		super(context);
		mListener = l;
	}

	public void request(String order_id) {
		JSONObject params = new JSONObject();
		try {
			params.put("order_id", order_id);
		} catch (JSONException e) {
			LogUtil.error(GetLogisticsBiz.class, e.getMessage());
		}
		doPost("ECMobile/?url=/order/express", params);
	}

	@Override
	public void onResponse(String resp, int stateCode) {
		if(Helper.isNotNull(mListener)){
			// The parsed bean is passed on without a null check, so the listener receives whatever
			// parse yields, even for an unusable body.
			Logistics logistics = parse(resp, Logistics.class);
			mListener.onResponeOk(logistics);
		}
	}

	@Override
	public void onFailure(String msg, int errCode, int stateCode) {
		if(Helper.isNotNull(mListener)){
			mListener.onResponeFail(msg, errCode);
		}
	}

	private OnGetLogisticsListener mListener;
}
