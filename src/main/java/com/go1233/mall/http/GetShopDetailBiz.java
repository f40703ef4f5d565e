/*
 * Fetches one seller's details by seller_id from the shop detail endpoint and hands the parsed
 * Seller to the listener. When the request fails, the listener gets the failure message and code
 * instead. GetShopCollectBiz posts to the same path but reads only the collected field.
 */
package com.go1233.mall.http;

import android.content.Context;

import com.go1233.bean.resp.Seller;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class GetShopDetailBiz extends HttpBiz {

	private OnGetShopDetailListener mListener;

	public GetShopDetailBiz(Context mContext, OnGetShopDetailListener l) {
		super(mContext);
		mListener = l;
	}

	public void request(String seller_id) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("seller_id", seller_id);
		} catch (JSONException e) {
		}

		doPost("ECMobile/?url=/shop/detail",jsonObject);

	}

	

	@Override
	public void onResponse(String response, int requestCode) {

		if (Helper.isNotNull(mListener)) {

			// The result of parse is passed on without a null check, so the listener must cope
			// with a null seller.
			Seller seller = parse(response, Seller.class);

			mListener.onResponeOk(seller);
		}

	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {

		if (Helper.isNotNull(mListener)) {

			mListener.onResponeFail(msg, responseCode);

		}

	}

	public interface OnGetShopDetailListener {

		void onResponeOk(Seller seller);

		void onResponeFail(String msg, int responseCode);

	}

}
