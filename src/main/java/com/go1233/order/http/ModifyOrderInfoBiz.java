/*
 * Sends changed payment details for an unpaid order, namely the payment method, bonus and points
 * along with the address and version info, and tells the listener whether the call worked. request
 * posts the body; on success HttpBiz calls onResponse, and the response body is not read.
 */
package com.go1233.order.http;

import android.content.Context;

import com.chinaj.library.utils.LogUtil;
import com.go1233.bean.req.VersionInfoBeanReq;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * Api接口: 订单/order/infoChange
 * 描述：付款前修改订单的支付方式、红包和积分
 */
public class ModifyOrderInfoBiz extends HttpBiz {

	public ModifyOrderInfoBiz(Context context, OnListener l) {
		super(context);
		mListener = l;
	}

	/**
	 * @param order_id   订单id (合并支付时为"0")
	 * @param address_id 收货地址id, 空为不改
	 * @param pay_id     支付方式id
	 * @param order_sn   订单号或合并支付单号
	 * @param bonus_id   红包id
	 * @param integral   积分
	 */
	public void request(String order_id, String address_id, String pay_id, String order_sn, String bonus_id, String integral) {
		JSONObject params = new JSONObject();
		try {
			params.put("order_id", order_id);
			params.put("address_id", address_id);
			params.put("pay_id", pay_id);
			params.put("order_sn", order_sn);
			params.put("bonus_id", bonus_id);
			params.put("integral", integral);
			// Client version data is added to each call from a new VersionInfoBeanReq.
			params.put("version_info", new VersionInfoBeanReq().toJson());
		} catch (JSONException e) {
			// A JSON error is only logged; the request is still posted with whatever fields were
			// set before the error.
			LogUtil.error(ModifyOrderInfoBiz.class, e.getMessage());
		}
		doPost("ECMobile/?url=/order/infoChange", params);
	}

	@Override
	public void onResponse(String resp, int stateCode) {
		if (Helper.isNotNull(mListener)) {
			// Success passes no data from the response.
			mListener.onResponeOk();
		}
	}

	@Override
	public void onFailure(String msg, int errCode, int stateCode) {
		if (Helper.isNotNull(mListener)) {
			mListener.onResponeFail(msg, errCode);
		}
	}

	private OnListener mListener;

	public interface OnListener {
		void onResponeOk();

		void onResponeFail(String msg, int errCode);
	}
}
