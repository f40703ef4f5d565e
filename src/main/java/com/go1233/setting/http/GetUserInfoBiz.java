/*
 * Fetches user profile data, either with no params or for a given query_uid, from the same
 * endpoint. flag records which form ran, and only the no-params form caches the raw response in
 * DaoSharedPreferences and installs the parsed User in App.
 */
package com.go1233.setting.http;

import android.content.Context;

import com.go1233.app.App;
import com.go1233.bean.User;
import com.go1233.common.HttpBiz;
import com.go1233.db.DaoSharedPreferences;
import com.go1233.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户信息Biz
 * 
 */
public class GetUserInfoBiz extends HttpBiz {

	public GetUserInfoBiz(Context context, OnGetUserInfoListener l) {
		super(context);
		mListener = l;
	}

	public void request() {
		flag = true;
		doPost("ECMobile/?url=/user/info", null);
	}

	public void request(String uid) {
		flag = false;
		JSONObject params = new JSONObject();
		try {
			params.put("query_uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		doPost("ECMobile/?url=/user/info", params);
	}

	/**
	 * Set by each request call and read in onResponse; with overlapping calls it reflects the last
	 * request started.
	 */
	private boolean flag;

	@Override
	public void onResponse(String response, int requestCode) {
		if (Helper.isNotNull(mListener)) {
			User user = parse(response, User.class);
			if (Helper.isNotNull(user) && flag) {
				DaoSharedPreferences.getInstance().setUserInfo(response);
				App.getInstance().setUser(user);
			}
			// Called even when parsing returned null, so onResponeOk may receive a null User.
			mListener.onResponeOk(user);
		}
	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		if (Helper.isNotNull(mListener)) {
			mListener.onResponeFail(msg, responseCode);
		}
	}

	private OnGetUserInfoListener mListener;

	public interface OnGetUserInfoListener {
		public void onResponeOk(User user);

		public void onResponeFail(String msg, int code);
	}
}
