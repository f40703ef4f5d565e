/*
 * Deletes one stored ID card record by record_id and reports the result to a DelIdentityListener,
 * whose onAddSuccess and onAddFail callbacks carry the delete outcome.
 */
package com.go1233.setting.http;

import android.content.Context;

import com.go1233.common.HttpBiz;

import org.json.JSONException;
import org.json.JSONObject;

public class DelIdentityBiz extends HttpBiz {

	public DelIdentityBiz(Context context, DelIdentityListener l) {
		super(context);
		mListener = l;
	}

	public void request(String record_id) {
		try {
			JSONObject params = new JSONObject();
			// doPost is inside the try, so a JSONException from put skips the request and no
			// callback fires.
			params.put("record_id", record_id);
			doPost("ECMobile/?url=/user/IDcards/delete", params);
		} catch (JSONException e) {}
	}

	@Override
	public void onResponse(String response, int requestCode) {
		if (mListener != null) {
			mListener.onAddSuccess();
		}
	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		if (mListener != null) {
			mListener.onAddFail(msg, responseCode);
		}
	}

	private DelIdentityListener mListener;

	public interface DelIdentityListener {
		public void onAddSuccess();

		public void onAddFail(String msg, int code);
	}
}
