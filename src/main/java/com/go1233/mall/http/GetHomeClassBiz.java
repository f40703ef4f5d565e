/*
 * Loads the keyword and category data for the home page and returns it as a HotBeanResp. getHot is
 * the public entry; it passes is_more to the private request, which posts it with platform 0. When
 * the parse yields null, the listener gets onFail with the text_no_wifi string resource and code
 * 0. Transport failures pass on their own message and code.
 */
package com.go1233.mall.http;

import android.content.Context;

import com.go1233.R;
import com.go1233.bean.resp.HotBeanResp;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class GetHomeClassBiz extends HttpBiz {
	private GetHomeClassListener listener;
	public final static String HOME_DATA = "0";
	public final static String HOT_DATA = "1";

	public interface GetHomeClassListener {
		void onSuccess(HotBeanResp hotBeanResp);

		void onFail(String msg, int code);
	}

	public GetHomeClassBiz(Context context, GetHomeClassListener listener) {
		super(context);
		// Called in the constructor, before any request can be sent.
		setNotneedLogin();
		this.listener = listener;
	}

	public void getHot(String is_more) {
		request(is_more);
	}

	private void request(String is_more) {
		JSONObject json = new JSONObject();
		try {
			json.put("is_more", is_more);
			json.put("platform", 0);
		} catch (JSONException e) {
		}
		doPost("ECMobile/?url=/home/keywordsCategory", json);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		HotBeanResp hotBeanResp = parse(response, HotBeanResp.class);
		if (Helper.isNotNull(listener)) {
			if (Helper.isNull(hotBeanResp)) {
				// Code 0 comes from this class, not from the server.
				listener.onFail(mContext.getString(R.string.text_no_wifi), 0);
			} else {
				listener.onSuccess(hotBeanResp);
			}
		}
	}

	@Override
	public void onFailure(String msg, int code, int requestCode) {
		if (Helper.isNotNull(listener)) {
			listener.onFail(msg, code);
		}
	}
}
