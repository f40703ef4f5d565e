/*
 * Sends the chosen cart record ids to the cart/select endpoint and hands the parsed reply to a
 * listener. request builds a body with the id array and version info and posts it. The reply
 * arrives later in onResponse, which reads the "seller" list, the "topic" list and the "total"
 * object from it. Either list that parses to null is replaced by an empty one; the total is passed
 * on as parsed. JSON errors and transport errors both reach the listener's onResponeFail through
 * onFailure.
 */
package com.go1233.mall.http;

import android.content.Context;

import com.go1233.bean.CartTotal;
import com.go1233.bean.ShoppingCar;
import com.go1233.bean.req.VersionInfoBeanReq;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCartSelectBiz extends HttpBiz {
	/**
	 * Receives every result; both callbacks check it for null, so with no listener set a reply
	 * does nothing.
	 */
	private GetCartSelectListener mClearInvalidListener;

	public interface GetCartSelectListener {
		void onResponeOk(List<ShoppingCar> cartList, CartTotal cartTotal, List<ShoppingCar> topic);

		void onResponeFail(String msg, int code);
	}

	public GetCartSelectBiz(Context context, GetCartSelectListener listener) {
		super(context);
		this.mClearInvalidListener = listener;
	}

	/**
	 * The array is put into the body as given; its contents are not checked here.
	 */
	public void request(JSONArray select_rec_ids) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("select_rec_ids", select_rec_ids);

			VersionInfoBeanReq versionInfoReq = new VersionInfoBeanReq();
			jsonObject.put("version_info", versionInfoReq.toJson());

			doPost("ECMobile/?url=/cart/select", jsonObject);
		} catch (JSONException e) {
		}
	}

	@Override
	public void onResponse(String response, int requestCode) {
		// A response that is not a JSON object ends in the catch and is reported through onFailure.
		try {
			// With no listener set, the response is not parsed at all.
			if (Helper.isNotNull(mClearInvalidListener)) {
				JSONObject jsonObject = new JSONObject(response);
				// optString gives an empty string when "seller" is missing, and that string is
				// what parseList receives.
				List<ShoppingCar> cartList = parseList(jsonObject.optString("seller"), new TypeToken<List<ShoppingCar>>() {
				}.getType());
				List<ShoppingCar> topic = parseList(jsonObject.optString("topic"), new TypeToken<List<ShoppingCar>>() {
				}.getType());
				CartTotal carTotal = parse(jsonObject.optString("total"), CartTotal.class);

				// This check and the next mean onResponeOk never gets a null list, though carTotal
				// may still be null.
				if (Helper.isNull(cartList)) {
					cartList = new ArrayList<ShoppingCar>();
				}
				if (Helper.isNull(topic)) {
					topic = new ArrayList<ShoppingCar>();
				}
				mClearInvalidListener.onResponeOk(cartList, carTotal, topic);
			}
		} catch (JSONException e) {
			// The JSON error message goes out with code -1, the same path that a transport failure
			// takes.
			onFailure(e.getMessage(), -1, requestCode);
		}
	}

	@Override
	public void onFailure(String msg, int code, int requestCode) {
		if (Helper.isNotNull(mClearInvalidListener)) {
			mClearInvalidListener.onResponeFail(msg, code);
		}
	}
}
