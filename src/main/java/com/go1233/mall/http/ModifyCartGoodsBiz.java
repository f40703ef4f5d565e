/*
 * Sends a new quantity for one cart line to the cart update endpoint and hands the refreshed cart
 * back to a listener. requestUpdate builds the JSON body and posts it. onResponse turns the
 * reply's seller and topic arrays into lists and its total into a CartTotal. Parse errors and
 * onFailure both end in the listener's failure callback.
 */
package com.go1233.mall.http;

import android.content.Context;

import com.chinaj.library.utils.LogUtil;
import com.go1233.bean.CartTotal;
import com.go1233.bean.ShoppingCar;
import com.go1233.bean.req.VersionInfoBeanReq;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.ApplicationHelper;
import com.go1233.lib.help.Helper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyCartGoodsBiz extends HttpBiz {

	/**
	 * Receives both outcomes, and each callback checks it for null first, so with no listener
	 * every result is dropped.
	 */
	private OnListener mListener;

	public ModifyCartGoodsBiz(Context context, OnListener l) {
		super(context);
		mListener = l;
	}

	/**
	 * select_rec_ids is put into the body as given, and the app version name and a fresh
	 * version-info object are added on every call.
	 */
	public void requestUpdate(int rec_id, int new_number,
			JSONArray select_rec_ids) {
		JSONObject params = new JSONObject();
		try {
			params.put("rec_id", rec_id);
			params.put("new_number", new_number);
			params.put("select_rec_ids", select_rec_ids);
			params.put("app_version",
					ApplicationHelper.getCurrentVersionName(mContext));
			params.put("version_info", new VersionInfoBeanReq().toJson());
		} catch (JSONException e) {
			LogUtil.error(ModifyCartGoodsBiz.class, e.getMessage());
		}

		doPost("ECMobile/?url=/cart/update", params);
	}

	@Override
	public void onResponse(String responseBody, int nowPage) {
		try {
			// The body is parsed only when a listener is set. A JSONException here is reported
			// through onFailure.
			if (Helper.isNotNull(mListener)) {
				JSONObject jo = new JSONObject(responseBody);
				// optString yields an empty string when the key is absent, so parseList gets empty
				// text rather than null for a missing array.
				List<ShoppingCar> list1 = parseList(jo.optString("seller"),
						new TypeToken<List<ShoppingCar>>() {
						}.getType());
				List<ShoppingCar> list2 = parseList(jo.optString("topic"),
						new TypeToken<List<ShoppingCar>>() {
						}.getType());
				CartTotal total = parse(jo.optString("total"), CartTotal.class);
				if (Helper.isNull(list1)) {
					list1 = new ArrayList<ShoppingCar>();
				}
				if (Helper.isNull(list2)) {
					list2 = new ArrayList<ShoppingCar>();
				}

				// The topic list is the third argument, after the total, not next to the seller
				// list.
				mListener.onResponeOk(list1, total, list2);
			}
		} catch (JSONException e) {
			LogUtil.error(ModifyCartGoodsBiz.class, e.getMessage());
			// The parse error goes to the listener's failure callback with code -1 and the
			// exception message as the error text.
			onFailure(e.getMessage(), -1, nowPage);
		}

	}

	@Override
	public void onFailure(String error, int code, int nowPage) {
		if (mListener != null) {
			mListener.onResponeFail(error, code);
		}
	}

	public interface OnListener {
		public void onResponeOk(List<ShoppingCar> listData, CartTotal total,
				List<ShoppingCar> listData2);

		public void onResponeFail(String error, int code);
	}
}
