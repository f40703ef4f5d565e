/*
 * Posts a paged comment query for one goods item and returns the parsed comment list to a
 * listener. request sends goods_id, the comment class and a Pagination built from the page number
 * and size. If building a field throws, the error is logged and the body is still posted with the
 * fields put before the error. onResponse parses the whole reply as a list; onFailure passes on
 * the message and response code.
 */
package com.go1233.mall.http;

import android.content.Context;

import com.chinaj.library.utils.LogUtil;
import com.go1233.bean.Pagination;
import com.go1233.bean.RecommendInfo;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 获取评论列表
 */
public class GetCommentsBiz extends HttpBiz {
	private OnGetPlanListListener mListener;

	public GetCommentsBiz(Context context, OnGetPlanListListener l) {
		super(context);
		mListener = l;
	}

	public interface OnGetPlanListListener {
		void onResponeOk(List<RecommendInfo> list);

		void onResponeFail(String msg, int code);
	}

	public void request(String goods_id, String comment_class, int current_page, int page_size) {
		JSONObject json = new JSONObject();
		try {
			json.put("goods_id", goods_id);
			// The comment class is sent under the key "class".
			json.put("class",comment_class);
			Pagination pagination = new Pagination(current_page, page_size);
			json.put("pagination", pagination.toJson());
		} catch (JSONException e) {
			LogUtil.error(GetCommentsBiz.class, e.getMessage());
		}
		doPost("ECMobile/?url=/comments", json);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		if (Helper.isNotNull(mListener)) {
			List<RecommendInfo> list = parseList(response, new TypeToken<List<RecommendInfo>>() {
			}.getType());
			// The list goes to the listener as parseList returns it; no null check is made here.
			mListener.onResponeOk(list);
		}
	}

	@Override
	public void onFailure(String msg, int responseCode, int errorNo) {
		if (Helper.isNotNull(mListener)) {
			// Only msg and responseCode reach the listener.
			mListener.onResponeFail(msg, responseCode);
		}
	}
}
