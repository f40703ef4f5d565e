/*
 * Loads the home-screen header navigation entries and caches them. request sends platform 0 and
 * the app's current version from ApplicationHelper. A non-null parsed list is stored in shared
 * preferences under "navigation_head" and then passed to the listener; a null one becomes a
 * failure callback.
 */
package com.go1233.mall.http;

import android.content.Context;

import com.go1233.R;
import com.go1233.bean.resp.NavigationBeanResp;
import com.go1233.common.HttpBiz;
import com.go1233.db.DaoSharedPreferences;
import com.go1233.lib.help.ApplicationHelper;
import com.go1233.lib.help.Helper;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadBusinessShopBiz extends HttpBiz {

	private HeadBusinessInterface headBusinessInterface;

	public HeadBusinessShopBiz(Context mContext,
			HeadBusinessInterface headBusinessInterface) {
		super(mContext);
		this.headBusinessInterface = headBusinessInterface;
	}

	public void request() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("platform", 0);
			// The version is read from mContext at request time, so each call sends the currently
			// installed version.
			jsonObject.put("version_build", ApplicationHelper.getCurrentVersion(mContext));
		} catch (JSONException e) {
		}
		doPost("ECMobile/?url=/home/main/head", jsonObject);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		List<NavigationBeanResp> dataList = parseList(response,
				new TypeToken<List<NavigationBeanResp>>() {
				}.getType());
		if (Helper.isNotNull(dataList)) {

			// The list is cached before the callback and whether or not a listener is set, so
			// every successful parse refreshes the stored copy.
			DaoSharedPreferences.getInstance().putObject("navigation_head", dataList);

			if (Helper.isNotNull(headBusinessInterface)) {
				headBusinessInterface.onSucc(dataList);
			}
		} else {
			if (Helper.isNotNull(headBusinessInterface)) {
				// Null data is reported with the text_no_wifi string and code 0, and the
				// previously cached list is left unchanged.
				headBusinessInterface.onFail(mContext.getString(R.string.text_no_wifi), 0);
			}
		}
	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		if (Helper.isNotNull(headBusinessInterface)) {
			headBusinessInterface.onFail(msg, responseCode);
		}
	}

	/**
	 * 首页头布局请求回调
	 */
	public interface HeadBusinessInterface {
		void onSucc(List<NavigationBeanResp> dataList);

		void onFail(String msg, int responseCode);
	}
}
