/*
 * Posts a buyer's review of an order: per-item comments as a prebuilt cmt array, plus service and
 * logistics ratings. onResponse ignores the body and calls onResponeOk, while onFailure passes on
 * the message and error code. Both callbacks skip a null listener.
 */
package com.go1233.order.http;

import android.content.Context;

import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentOrderBiz extends HttpBiz {

	public interface OnCommentOrderListener {
		void onResponeOk();

		void onResponeFail(String msg, int errCode);
	}

	public CommentOrderBiz(Context context, OnCommentOrderListener l) {
		super(context);
		mListener = l;
	}

	/**
	 * The cmt array is placed into the body exactly as given, so the caller decides its item
	 * layout. The float ranks are stored as JSON numbers.
	 */
	public void request(String order_id, JSONArray cmt, float service_rank,
			float logistics_rank) {
		JSONObject params = new JSONObject();
		try {
			params.put("order_id", order_id);
			params.put("cmt", cmt);
			params.put("service_rank", service_rank);
			params.put("logistics_rank", logistics_rank);
		} catch (JSONException e) {
		}
		doPost("ECMobile/?url=/comments/add", params);
	}

	@Override
	public void onResponse(String resp, int stateCode) {
		if (Helper.isNotNull(mListener)) {
			mListener.onResponeOk();
		}
	}

	@Override
	public void onFailure(String msg, int errCode, int stateCode) {
		if (Helper.isNotNull(mListener)) {
			mListener.onResponeFail(msg, errCode);
		}
	}

	private OnCommentOrderListener mListener;

}
