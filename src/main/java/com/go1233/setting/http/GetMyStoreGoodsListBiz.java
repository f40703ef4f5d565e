/*
 * Requests one page of goods with a Pagination body and delivers the parsed SimpleGoodsBeanResp
 * list to an OnGetStoreGoodsListListener. It sends only the pagination field and hands the whole
 * response to parseList, with no status or paging check of its own, so the listener cannot learn
 * whether more pages exist.
 */
package com.go1233.setting.http;

import android.content.Context;

import com.chinaj.library.utils.LogUtil;
import com.go1233.bean.Pagination;
import com.go1233.bean.resp.SimpleGoodsBeanResp;
import com.go1233.common.HttpBiz;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMyStoreGoodsListBiz extends HttpBiz {

	public GetMyStoreGoodsListBiz(Context context, OnGetStoreGoodsListListener l) {
		super(context);
		mListener = l;
	}

	public void request(int page, int count) {
		JSONObject params = new JSONObject();
		try {
			params.put("pagination", new Pagination(page, count).toJson());
		} catch (JSONException e) {
			// On a JSON error the params are posted without pagination; the error is only logged.
			LogUtil.error(GetMyStoreGoodsListBiz.class, e.getMessage());
		}
		doPost("ECMobile/?url=/user/collect/list", params);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		if (null != mListener) {
			List<SimpleGoodsBeanResp> simpleGoods = parseList(response,
					new TypeToken<List<SimpleGoodsBeanResp>>() {}.getType());
			// A null list from parseList is replaced with an empty ArrayList before the callback.
			if (null == simpleGoods) {
				simpleGoods = new ArrayList<SimpleGoodsBeanResp>();
			}
			mListener.onResponeOk(simpleGoods);
		}
	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		if (null != mListener) {
			mListener.onResponeFail(msg, responseCode);
		}
	}

	private OnGetStoreGoodsListListener mListener;

	public interface OnGetStoreGoodsListListener {
		public void onResponeOk(List<SimpleGoodsBeanResp> simpleGoods);

		public void onResponeFail(String msg, int code);
	}
}
