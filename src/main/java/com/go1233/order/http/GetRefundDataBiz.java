/*
 * Loads the details of one refund by its ref id and passes them, parsed as ReasonDataBeanResp, to
 * onAddSuccess. The request body holds only ref_id. onFailure passes the message and error code to
 * onAddFail, and both callbacks are skipped when there is no listener.
 */
package com.go1233.order.http;

import android.content.Context;

import com.go1233.bean.resp.ReasonDataBeanResp;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRefundDataBiz extends HttpBiz {

	public GetRefundDataBiz(Context context,
			GetRefundDataListener l) {
		super(context);

		mListener = l;
	}

	public void request(String ref_id) {
		JSONObject params = new JSONObject();
		try {
			params.put("ref_id", ref_id);
		} catch (JSONException e) {
			
		}

		doPost("ECMobile/?url=/refund/info", params);
	}

	@Override
	public void onResponse(String resp, int stateCode) {
		if(Helper.isNotNull(mListener)){
			// The whole response body is mapped onto ReasonDataBeanResp and passed on without a
			// null check.
			ReasonDataBeanResp reasonRed=parse(resp, ReasonDataBeanResp.class);
			mListener.onAddSuccess(reasonRed);
		}
		
	}

	@Override
	public void onFailure(String msg, int errCode, int stateCode) {
		if(Helper.isNotNull(mListener)){
			mListener.onAddFail(msg, errCode);
		}
		
	}

	private GetRefundDataListener mListener;

	public interface GetRefundDataListener {
		void onAddSuccess(ReasonDataBeanResp reasonRed);

		void onAddFail(String msg, int errCode);
	}

}
