/*
 * Submits changed refund details for an existing refund and reports success or failure to a
 * ChangeRefundReasonListener. The request body holds a single refund_info object built by
 * ChangeRefundBeanReq.toJson. The reply body is ignored, so reaching onResponse is all that
 * success means.
 */
package com.go1233.order.http;

import android.content.Context;

import com.go1233.bean.req.ChangeRefundBeanReq;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeRefundReasonBiz extends HttpBiz {

	public ChangeRefundReasonBiz(Context context,
			ChangeRefundReasonListener l) {
		super(context);

		mListener = l;
	}

	/**
	 * refundInfo must be non-null, because toJson is called on it before anything is put into the
	 * body.
	 */
	public void request(ChangeRefundBeanReq refundInfo) {
		JSONObject params = new JSONObject();
		try {
			params.put("refund_info", refundInfo.toJson());
		} catch (JSONException e) {
			
		}

		doPost("ECMobile/?url=/refund/change", params);
	}

	@Override
	public void onResponse(String resp, int stateCode) {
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

	private ChangeRefundReasonListener mListener;

	public interface ChangeRefundReasonListener {
		void onAddSuccess();

		void onAddFail(String msg, int errCode);
	}

}
