/*
 * Asks the shop detail endpoint about one seller and reports only its "collected" integer to the
 * listener. requestShopCollect posts the seller_id, onResponse reads that single field, and
 * onFailure forwards the message and code.
 */
package com.go1233.mall.http;

import android.content.Context;

import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class GetShopCollectBiz extends HttpBiz {

	OnGetShopCollectListener mListener;

	public GetShopCollectBiz(Context mContext, OnGetShopCollectListener l) {
		super(mContext);
		mListener = l;

	}

	public void requestShopCollect(String seller_id) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("seller_id", seller_id);
		} catch (JSONException e) {
		}
		doPost("ECMobile/?url=/shop/detail", jsonObject);

	}

	@Override
	public void onResponse(String response, int requestCode) {

		if (Helper.isNotNull(mListener)) {
			// Starts at 0, so a body that is not JSON or lacks "collected" is still reported as
			// success with 0 rather than as a failure.
			int collected = 0;
			try {
				JSONObject jsonObject = new JSONObject(response);
				collected = jsonObject.getInt("collected");
			} catch (JSONException e) {
			}
			mListener.onResponeOk(collected);
		}

	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {

		if (Helper.isNotNull(mListener)) {

			mListener.onResponeFail(msg, responseCode);

		}

	}

	public interface OnGetShopCollectListener {
		void onResponeOk(int collected);

		void onResponeFail(String msg, int responseCode);
	}

}
