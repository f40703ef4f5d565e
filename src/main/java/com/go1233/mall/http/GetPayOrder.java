/*
 * Builds a merged-payment request from several order numbers and passes the server's combined
 * order number back to a listener. requestOrder collects each OrderSn's orderNo into a JSON array
 * under "order_sn" and posts it with doPost. The onResponse and onFailure overrides report to the
 * listener given at construction, and do nothing when that listener is null.
 */
package com.go1233.mall.http;

import android.content.Context;

import com.go1233.alipay.OrderSn;
import com.go1233.common.HttpBiz;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合并结算获取订单号
 * 
 */
public class GetPayOrder extends HttpBiz {

	private OnGetOrderListener mListener;

	public interface OnGetOrderListener {

		void onResponeOk(String multiorder_sn);

		void onResponeFail(String msg, int failwhat);
	}

	public GetPayOrder(Context mContext, OnGetOrderListener listener) {
		super(mContext);
		mListener = listener;
	}

	/**
	 * 
	 * @Title: requestOrder
	 * @Description: 请求合并支付订单信息
	 * @param ordersns
	 */
	public void requestOrder(List<OrderSn> ordersns) {
		JSONObject jobj = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			// Array order follows the input, so index i holds ordersns.get(i).orderNo; an empty
			// list sends an empty array.
			for (int i = 0; i < ordersns.size(); i++) {
				array.put(i, ordersns.get(i).orderNo);
			}
			jobj.put("order_sn", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		doPost("ECMobile/?url=/order/multipleCreate", jobj);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		if (mListener == null) {
			return;
		}

		try {
			JSONObject jobj = new JSONObject(response);
			// A missing "multiorder_sn" throws here and is reported through onResponeFail.
			String multiorder_sn = jobj.getString("multiorder_sn");
			if (multiorder_sn != null) {
				mListener.onResponeOk(multiorder_sn);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed body or a missing field is reported with failwhat -1, apart from the
			// response codes that onFailure passes on.
			mListener.onResponeFail(e.getMessage(), -1);
		}
	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		if (mListener != null) {
			mListener.onResponeFail(msg, responseCode);
		}
	}

}
