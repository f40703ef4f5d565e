/*
 * Sends a refund application for an order and reports the outcome to the OnRefundListener given at
 * construction. request builds one JSON body and adds a refund_pic array only when pictures are
 * supplied, then posts it through the inherited doPost. onResponse and onFailure pass the result
 * to the listener without reading the reply body.
 */
package com.go1233.order.http;

import android.content.Context;

import com.chinaj.library.utils.CollectionUtil;
import com.chinaj.library.utils.LogUtil;
import com.go1233.common.HttpBiz;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyRefundBiz extends HttpBiz {

	public ApplyRefundBiz(Context context, OnRefundListener l) {
		super(context);

		mListener = l;
	}

	public void request(String order_id, String refund_reason,
			double refund_money, String refund_desc, List<String> pictures) {

		// doPost is inside this try, so any JSONException means no request is sent. For example,
		// put throws on a NaN or infinite refund_money.
		try {
			JSONObject parts = new JSONObject();
			parts.put("order_id", order_id);
			parts.put("refund_reason", refund_reason);
			parts.put("refund_money", refund_money);
			parts.put("refund_desc", refund_desc);

			// A null or empty picture list leaves refund_pic out of the body rather than sending
			// an empty array.
			if (!CollectionUtil.isEmpty(pictures)) {
				JSONArray pictureArray = new JSONArray();
				for (String fileInfo : pictures) {
					pictureArray.put(fileInfo);
				}

				parts.put("refund_pic", pictureArray);
			}
			doPost("ECMobile/?url=/order/refund", parts);
		} catch (JSONException e) {
			LogUtil.error(ApplyRefundBiz.class, e.getMessage());
		}
	}

	@Override
	public void onResponse(String resp, int stateCode) {

		if (mListener != null) {
			mListener.onAddSuccess();
		}

	}

	@Override
	public void onFailure(String msg, int errCode, int stateCode) {

		if (mListener != null) {
			mListener.onAddFail(msg, errCode);
		}
	}

	private OnRefundListener mListener;

	public interface OnRefundListener {
		void onAddSuccess();

		void onAddFail(String msg, int errCode);
	}

}
