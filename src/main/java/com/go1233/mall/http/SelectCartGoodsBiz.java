/*
 * Marks cart goods as selected on the server and tells a listener whether the call succeeded,
 * without reading the reply body. The only public entry point is selectAll, which goes through the
 * private request method.
 */
package com.go1233.mall.http;

import android.content.Context;

import com.chinaj.library.utils.LogUtil;
import com.go1233.common.HttpBiz;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 选择购物车商品
 *
 */
public class SelectCartGoodsBiz extends HttpBiz {

	private OnSelectListener mListener;

	public SelectCartGoodsBiz(Context context, OnSelectListener l) {
		super(context);
		mListener = l;
	}

	public void selectAll() {
		// Always sends rec_id "0" with selected 1. request accepts other values, but nothing
		// outside this class can reach it.
		request("0", 1);
	}

	private void request(String rec_id, int isSelect) {
		JSONObject json = new JSONObject();
		try {
			json.put("rec_id", rec_id);
			json.put("selected", isSelect);
		} catch (JSONException e) {
			LogUtil.error(SelectCartGoodsBiz.class, e.getMessage());
		}
		doPost("ECMobile/?url=/cart/select", json);
	}

	@Override
	public void onResponse(String responseBody, int nowPage) {
		if (mListener != null) {
			mListener.onResponeOk();
		}

	}

	@Override
	public void onFailure(String error, int code, int nowPage) {
		if (mListener != null) {
			mListener.onResponeFail(error, code);
		}
	}

	public interface OnSelectListener {
		public void onResponeOk();

		public void onResponeFail(String error, int code);
	}
}
