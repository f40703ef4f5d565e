/*
 * Posts an edited Address to the update endpoint and forwards the outcome to an
 * OnEditAddrListener. The whole address is serialized under the address key, the response body is
 * ignored, and failures pass on the message and code unchanged.
 */
package com.go1233.setting.http;

import android.content.Context;

import com.chinaj.library.utils.LogUtil;
import com.go1233.bean.Address;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑收货地址Biz
 * 
 */
public class EditAddrBiz extends HttpBiz {

	public EditAddrBiz(Context context, OnEditAddrListener l) {
		super(context);
		mListener = l;
	}

	public void request(Address address) {
		try {
			JSONObject params = new JSONObject();
			// A null address throws NullPointerException here, which the JSONException handler
			// does not catch.
			params.put("address", address.toJson());
			doPost("ECMobile/?url=/address/update", params);
		} catch (JSONException e) {
			LogUtil.error(EditAddrBiz.class, e.getMessage());
		}
	}

	@Override
	public void onResponse(String response, int requestCode) {
		if (Helper.isNotNull(mListener)) {
			mListener.onEditSuccess();
		}
	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		if (Helper.isNotNull(mListener)) {
			mListener.onEditFail(msg, responseCode);
		}
	}

	private OnEditAddrListener mListener;

	public interface OnEditAddrListener {
		public void onEditSuccess();

		public void onEditFail(String msg, int code);
	}

}
