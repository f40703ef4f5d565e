/*
 * Loads shop lists from one endpoint in four modes, chosen by which request method is called. The
 * modes are plain paging, act 1 with no paging, act 2 with paging and a category id, and act 3
 * with paging and search keywords. Every mode posts to the same path, and all replies go through
 * one onResponse that turns a null parse result into an empty list.
 */
package com.go1233.mall.http;

import android.content.Context;

import com.go1233.bean.Pagination;
import com.go1233.bean.resp.Seller;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetShopListBiz extends HttpBiz {

	private OnGetShopsListener mListener;

	public GetShopListBiz(Context mContext, OnGetShopsListener l) {
		super(mContext);
		mListener = l;
	}

	/**
	 * 店铺列表（分页）
	 * 
	 * @param page
	 * @param count
	 * 
	 * */
	public void request(int page, int count) {
		// No act is sent here, so the server receives only the pagination object.
		JSONObject jsonObject = new JSONObject();
		try {

			jsonObject.put("pagination",
					new Pagination(page, count).toJson());
		} catch (JSONException e) {
		}
		doPost("ECMobile/?url=/shop/list", jsonObject);

	}

	/**
	 * act=1，最热店铺
	 * 
	 * */
	public void request() {
		// Sends act 1 alone, without any pagination.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("act", 1);
		} catch (JSONException e) {
		}

		doPost("ECMobile/?url=/shop/list", jsonObject);

	}

	/**
	 * act=2，店铺列表（首页分类标签）
	 * 
	 * @param page
	 * @param count
	 * @param cate_id
	 *            分类标签Id
	 * */
	public void request(int page, int count, String cate_id) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("pagination",
					new Pagination(page, count).toJson());
			// Pagination, act 2 and cate_id travel together in one body.
			jsonObject.put("act", 2);
			jsonObject.put("cate_id", cate_id);

		} catch (JSONException e) {
		}
		doPost("ECMobile/?url=/shop/list", jsonObject);

	}

	/**
	 * act=3，店铺列表（搜索)
	 * 
	 * @param keywords
	 *            搜索的关键字
	 * */
	public void requestThree(int page, int count, String keywords) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("pagination",
					new Pagination(page, count).toJson());
			// Act 3 pairs the pagination with the search keywords.
			jsonObject.put("act", 3);
			jsonObject.put("keywords", keywords);

		} catch (JSONException e) {
		}
		doPost("ECMobile/?url=/shop/list", jsonObject);

	}

	@Override
	public void onResponse(String response, int requestCode) {

		if (Helper.isNotNull(mListener)) {
			List<Seller> sellers = parseList(response,
					new TypeToken<List<Seller>>() {
					}.getType());

			if (Helper.isNull(sellers)) {

				// A null parse result is reported as success with an empty list, so callers never
				// see an error for an unreadable body.
				sellers = new ArrayList<Seller>();

			}

			mListener.onResponeOk(sellers);

		}

	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {

		if (Helper.isNotNull(mListener)) {

			mListener.onResponeFail(msg, responseCode);

		}
	}

	public interface OnGetShopsListener {

		void onResponeOk(List<Seller> sellers);

		void onResponeFail(String msg, int responseCode);

	}
}
