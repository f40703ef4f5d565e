/*
 * Deletes one shipping address by address_id and reports to an OnDeleteAddrListener. The response
 * body is not read, so any response that reaches onResponse counts as a successful delete.
 */
package com.go1233.setting.http;

import android.content.Context;

import com.chinaj.library.utils.LogUtil;
import com.go1233.common.HttpBiz;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteAddrBiz extends HttpBiz {

	public DeleteAddrBiz(Context context, OnDeleteAddrListener l) {
		super(context);
		mListener = l;
	}

	public void request(String address_id) {
		try {
			JSONObject params = new JSONObject();
			params.put("address_id", address_id);
			doPost("ECMobile/?url=/address/delete", params);
		} catch (JSONException e) {
			// On a JSON error nothing is posted; the error is only logged and the listener is
			// never told.
			LogUtil.error(DeleteAddrBiz.class, e.getMessage());
		}
	}

	@Override
	public void onResponse(String response, int requestCode) {
		if (null != mListener) {
			mListener.onDeleteSuccess();
		}
	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		if (null != mListener) {
			mListener.onDeleteFail(msg, responseCode);
		}
	}

	private OnDeleteAddrListener mListener;

	public interface OnDeleteAddrListener {
		public void onDeleteSuccess();

		public void onDeleteFail(String msg, int code);
	}
}
