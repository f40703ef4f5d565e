/*
 * Asks the server to delete one order by id and reports only success or failure to a listener,
 * without reading the response body.
 */
package com.go1233.mall.http;

import android.content.Context;

import com.chinaj.library.utils.LogUtil;
import com.go1233.common.HttpBiz;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * Api接口: 订单/order/delete 
 * 描述：删除订单
 *
 */
public class OrderDeleteBiz extends HttpBiz {

	private OnOrderDeleteListener mListener;

	public OrderDeleteBiz(Context context,OnOrderDeleteListener l) {
		super(context);
		mListener = l;
	}

	/**
	 * order_id is the only field sent. A JSON error is logged, and the post still goes out.
	 */
	public void request(String order_id) {
		JSONObject json = new JSONObject();
		try {
			json.put("order_id", order_id);
		} catch (JSONException e) {
			LogUtil.error(OrderDeleteBiz.class, e.getMessage());
		}

		doPost("ECMobile/?url=/order/delete", json);
	}

	@Override
	public void onResponse(String responseBody, int nowPage) {
		if(mListener!=null) {
			// Any response that reaches this method counts as success.
			mListener.onResponeOk();
		}
	}

	@Override
	public void onFailure(String error, int code, int nowPage) {
		if(mListener!=null)
			mListener.onResponeFail(error,code);
	}

	public interface OnOrderDeleteListener {
		public void onResponeOk();

		public void onResponeFail(String error,int code);
	}
}
