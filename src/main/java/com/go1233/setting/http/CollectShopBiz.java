/*
 * Adds one seller to the shop favourites or removes several, sending the app session with each
 * request. Each request method first records its action in result, 0 for collect and 1 for cancel,
 * and the success callback returns that value so one listener can tell the two apart.
 */
package com.go1233.setting.http;

import android.content.Context;

import com.go1233.app.App;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectShopBiz extends HttpBiz {

	public CollectShopBiz(Context context, OnCollectShopListener l) {
		super(context);
		this.mListener = l;
	}

	/**
	 * Holds the action of the latest request call, not of a particular response, so overlapping
	 * requests all report the action started last.
	 */
	private int result = 0;

	public void requestCollect(String seller_id) {
		result = 0;
		JSONObject params = new JSONObject();
		try {
			params.put("session", App.getInstance().getSession().toJson());
			params.put("seller_id", seller_id);
		} catch (JSONException e) {}
		// Posted even if building params threw, so the body may lack fields.
		doPost("ECMobile/?url=/user/collectShop/create", params);
	}

	public void requestCancelCollect(String[] seller_ids) {
		result = 1;
		JSONObject params = new JSONObject();
		try {
			params.put("session", App.getInstance().getSession().toJson());

			JSONArray sellerArray = new JSONArray();
			// Copies ids in input order, so {"7","9"} becomes ["7","9"], and an empty array sends
			// an empty list.
			for (int i = 0; i < seller_ids.length; i++) {
				sellerArray.put(i, seller_ids[i]);
			}
			params.put("seller_id", sellerArray);
		} catch (JSONException e) {}
		doPost("ECMobile/?url=/user/collectShop/delete", params);
	}

	private OnCollectShopListener mListener;

	public interface OnCollectShopListener {
		void onResponeOk(int result);

		void onResponeFail(String msg, int code);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		if (Helper.isNotNull(mListener))
			mListener.onResponeOk(result);
	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		if (Helper.isNotNull(mListener))
			mListener.onResponeFail(msg, responseCode);
	}
}
