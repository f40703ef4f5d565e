/*
 * Loads a page of topic entries for the home page and returns them as MainTopicListResp items.
 * request posts pagination and version info to the wap/home/topic endpoint. The whole reply is
 * parsed as a list. A null list gives onFail with text_no_wifi and code 0; otherwise onSuccess
 * gets the list as parsed. Transport failures pass on their own message and code.
 */
package com.go1233.mall.http;

import android.content.Context;

import com.go1233.R;
import com.go1233.bean.Pagination;
import com.go1233.bean.req.VersionInfoBeanReq;
import com.go1233.bean.resp.MainTopicListResp;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 获取随便看看列表
 */
public class GetMainTopicListBiz extends HttpBiz {
	private GetMainTopicListListener mGetMainTopicListListener;

	public interface GetMainTopicListListener {
		void onSuccess(List<MainTopicListResp> mainTopics);

		void onFail(String msg, int code);
	}

	public GetMainTopicListBiz(Context context, GetMainTopicListListener getMainTopicListListener) {
		super(context);
		this.mGetMainTopicListListener = getMainTopicListListener;
	}

	public void request(int current_page, int page_size) {
		JSONObject json = new JSONObject();
		try {
			// pagination对象
			json.put("pagination", new Pagination(current_page, page_size).toJson());
			json.put("version_info", new VersionInfoBeanReq().toJson());
		} catch (JSONException e) {
		}
		doPost("ECMobile/?url=/wap/home/topic", json);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		// Parsing happens even when no listener is set.
		List<MainTopicListResp> mMainTopicGoodsResp = parseList(response, new TypeToken<List<MainTopicListResp>>() {
		}.getType());
		if (Helper.isNotNull(mGetMainTopicListListener)) {
			if (Helper.isNull(mMainTopicGoodsResp)) {
				// Code 0 is set here, not taken from the server.
				mGetMainTopicListListener.onFail(mContext.getString(R.string.text_no_wifi), 0);
			} else {
				mGetMainTopicListListener.onSuccess(mMainTopicGoodsResp);
			}
		}
	}

	@Override
	public void onFailure(String msg, int code, int requestCode) {
		if (Helper.isNotNull(mGetMainTopicListListener)) {
			mGetMainTopicListListener.onFail(msg, code);
		}
	}
}
