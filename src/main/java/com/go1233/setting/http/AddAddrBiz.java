/*
 * Sends a new shipping address to the server and reports the outcome to an OnAddAddrListener.
 * request serializes the Address under the key address and posts it, and the overridden response
 * and failure callbacks forward to onAddSuccess or onAddFail.
 */
package com.go1233.setting.http;

import android.content.Context;

import com.chinaj.library.utils.LogUtil;
import com.go1233.bean.Address;
import com.go1233.common.HttpBiz;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加地址Biz
 */
public class AddAddrBiz extends HttpBiz {

	public AddAddrBiz(Context context, OnAddAddrListener l) {
		super(context);
		mListener = l;
	}

	public void request(Address address) {
		try {
			JSONObject params = new JSONObject();
			// A null address throws NullPointerException here; only JSONException is caught, and
			// that error is just logged.
			params.put("address", address.toJson());
			doPost("ECMobile/?url=/address/add", params);
		} catch (JSONException e) {
			LogUtil.error(AddAddrBiz.class, e.getMessage());
		}
	}

	@Override
	public void onResponse(String response, int requestCode) {
		// The response body is never read, so any response that reaches this callback counts as
		// success.
		if (null != mListener) {
			mListener.onAddSuccess();
		}
	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		if (null != mListener) {
			mListener.onAddFail(msg, responseCode);
		}
	}

	private OnAddAddrListener mListener;

	public interface OnAddAddrListener {
		public void onAddSuccess();

		public void onAddFail(String msg, int code);
	}
}
