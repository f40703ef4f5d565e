/*
 * Requests a brand list filtered by cat_id and ordered by sort_type, and passes the parsed
 * BrandBeanResp to a GetBrandListener through callbacks named onAddSuccess and onAddFail.
 */
package com.go1233.setting.http;

import android.content.Context;

import com.go1233.bean.resp.BrandBeanResp;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取品牌列表Biz
 * 
 */
public class GetBrandBiz extends HttpBiz {

	public GetBrandBiz(Context context, GetBrandListener l) {
		super(context);
		mListener = l;
	}

	/**
	 * Both values are sent as given; with org.json, putting a null value removes that key instead
	 * of sending it.
	 */
	public void request(String cat_id, String sort_type) {
		try {
			JSONObject params = new JSONObject();
			params.put("cat_id", cat_id);
			params.put("sort_type", sort_type);
			doPost("ECMobile/?url=/brandSelectList", params);
		} catch (JSONException e) {}
	}

	@Override
	public void onResponse(String response, int requestCode) {
		if (Helper.isNotNull(mListener)) {
			BrandBeanResp brandBeanResp = parse(response, BrandBeanResp.class);
			// A null parse result is replaced with an empty BrandBeanResp, so the listener never
			// sees null.
			if (Helper.isNull(brandBeanResp)) {
				brandBeanResp = new BrandBeanResp();
			}
			mListener.onAddSuccess(brandBeanResp);
		}
	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		if (Helper.isNotNull(mListener)) {
			mListener.onAddFail(msg, responseCode);
		}
	}

	private GetBrandListener mListener;

	public interface GetBrandListener {
		public void onAddSuccess(BrandBeanResp brandBeanResp);

		public void onAddFail(String msg, int code);
	}
}
