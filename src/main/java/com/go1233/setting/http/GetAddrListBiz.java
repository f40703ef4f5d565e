/*
 * Fetches the shipping address list and delivers it to an OnGetAddrsListener as a List<Address>,
 * parsed with a Gson TypeToken so the element type survives erasure.
 */
package com.go1233.setting.http;

import android.content.Context;

import com.go1233.bean.Address;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取收货地址列表Biz
 * 
 */
public class GetAddrListBiz extends HttpBiz {

	public GetAddrListBiz(Context context, OnGetAddrsListener l) {
		super(context);
		mListener = l;
	}

	public void request() {
		// Passes null params, so the post carries no fields of its own.
		doPost("ECMobile/?url=/address/list", null);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		if (Helper.isNotNull(mListener)) {
			List<Address> address = parseList(response, new TypeToken<List<Address>>() {}.getType());
			// A null parse result becomes an empty list, so the listener always gets a non-null
			// list, possibly empty.
			if (Helper.isNull(address)) {
				address = new ArrayList<Address>();
			}
			mListener.onResponeOk(address);
		}
	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		if (Helper.isNotNull(mListener)) {
			mListener.onResponeFail(msg, responseCode);
		}
	}

	private OnGetAddrsListener mListener;

	public interface OnGetAddrsListener {
		public void onResponeOk(List<Address> address);

		public void onResponeFail(String msg, int code);
	}
}
