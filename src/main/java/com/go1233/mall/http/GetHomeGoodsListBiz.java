/*
 * Posts a paged request for recommended goods and returns the parsed list. The page number and
 * size are wrapped in a Pagination object. A null parse result becomes an empty list, so
 * onResponeOk never gets null. Transport failures go to onResponeFail with the response code.
 */
package com.go1233.mall.http;

import android.content.Context;

import com.chinaj.library.utils.LogUtil;
import com.go1233.bean.HomeSimpleGoods;
import com.go1233.bean.Pagination;
import com.go1233.common.HttpBiz;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 商城首页商品列表
 */
public class GetHomeGoodsListBiz extends HttpBiz {
	private OnGetGoodsListListener mListener;

	public GetHomeGoodsListBiz(Context context, OnGetGoodsListListener l) {
		super(context);
		mListener = l;
	}

	public interface OnGetGoodsListListener {
		void onResponeOk(List<HomeSimpleGoods> list);

		void onResponeFail(String msg, int code);
	}

	public void request(int current_page, int page_size) {
		JSONObject json = new JSONObject();
		try {

			Pagination pagination = new Pagination(current_page, page_size);
			json.put("pagination", pagination.toJson());
		} catch (JSONException e) {
			// If toJson throws, the error is logged and the body is posted without pagination.
			LogUtil.error(GetHomeGoodsListBiz.class, e.getMessage());
		}
		// The path is under Education, while the other calls in this package use ECMobile.
		doPost("Education/?url=/class/recommendGoods", json);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		// With no listener set, the response is not parsed.
		if (mListener != null) {
			List<HomeSimpleGoods> list = parseList(response, new TypeToken<List<HomeSimpleGoods>>() {
			}.getType());
			if (list == null) {
				list = new ArrayList<HomeSimpleGoods>();
			}
			mListener.onResponeOk(list);
		}
	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		if (mListener != null) {
			mListener.onResponeFail(msg, responseCode);
		}
	}
}
