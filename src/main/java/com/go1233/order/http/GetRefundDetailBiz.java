/*
 * Posts a refund progress query and passes either the parsed RefundInfoBeanResp or the failure
 * message and code to the listener given at construction. After request is called, HttpBiz
 * delivers the result through onResponse or onFailure.
 */
package com.go1233.order.http;

import android.content.Context;

import com.go1233.bean.resp.RefundInfoBeanResp;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * Api接口: 退款/refund/progress
 * 描述：退款退货进度, 按退款id或订单商品记录id查
 */
public class GetRefundDetailBiz extends HttpBiz {

	public GetRefundDetailBiz(Context context, GetRefundDetailListener l) {
		super(context);
		mListener = l;
	}

	public void request(String ref_id, String rec_id) {
		JSONObject params = new JSONObject();
		try {
			params.put("ref_id", ref_id);
			// Both ids go into the body; a null id is left out, because JSONObject.put with a null
			// value removes the key.
			params.put("rec_id", rec_id);
		} catch (JSONException e) {
		}
		doPost("ECMobile/?url=/refund/progress", params);
	}

	@Override
	public void onResponse(String resp, int stateCode) {
		// When there is no listener, the response is dropped. stateCode is not read.
		if (Helper.isNotNull(mListener)) {
			mListener.onResponeOk(parse(resp, RefundInfoBeanResp.class));
		}
	}

	@Override
	public void onFailure(String msg, int errCode, int stateCode) {
		if (Helper.isNotNull(mListener)) {
			mListener.onResponeFail(msg, errCode);
		}
	}

	private GetRefundDetailListener mListener;

	public interface GetRefundDetailListener {
		void onResponeOk(RefundInfoBeanResp refundInfoBeanResp);

		void onResponeFail(String msg, int errCode);
	}
}
