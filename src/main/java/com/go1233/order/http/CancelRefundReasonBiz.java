/*
 * Cancels a refund request identified by its ref id and tells a CancelRefundReasonListener whether
 * the post succeeded. The response body is not read, so any call to onResponse counts as success.
 * onFailure passes the message and error code through.
 */
package com.go1233.order.http;

import android.content.Context;

import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelRefundReasonBiz extends HttpBiz {

	public CancelRefundReasonBiz(Context context,
			CancelRefundReasonListener l) {
		super(context);

		mListener = l;
	}

	public void request(String refID) {
		JSONObject params = new JSONObject();
		try {
			params.put("ref_id", refID);
		} catch (JSONException e) {
			
		}

		doPost("ECMobile/?url=/refund/cancel", params);
	}

	@Override
	public void onResponse(String resp, int stateCode) {
		// With a null listener the outcome is silently dropped.
		if(Helper.isNotNull(mListener)){
			mListener.onAddSuccess();
		}
		
	}

	@Override
	public void onFailure(String msg, int errCode, int stateCode) {
		if(Helper.isNotNull(mListener)){
			mListener.onAddFail(msg, errCode);
		}
		
	}

	private CancelRefundReasonListener mListener;

	public interface CancelRefundReasonListener {
		void onAddSuccess();

		void onAddFail(String msg, int errCode);
	}

}
