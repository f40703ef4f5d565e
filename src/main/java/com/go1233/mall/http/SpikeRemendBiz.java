/*
 * Reserves a flash-sale activity by posting the activity id and type with version info, then
 * reports plain success or failure to a listener.
 */
package com.go1233.mall.http;

import android.content.Context;

import com.go1233.bean.req.VersionInfoBeanReq;
import com.go1233.common.HttpBiz;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 秒杀活动预约
 * 
 *
 */
public class SpikeRemendBiz extends HttpBiz {

	/**
	 * The listener's success callback carries no data, and the reply body is never read.
	 */
	private OnGetCartsNumListener mListener;

	public SpikeRemendBiz(Context context, OnGetCartsNumListener l) {
		super(context);
		mListener = l;
	}

	public void request(String act_id, int act) {
		JSONObject json = new JSONObject();
		try {
			json.put("act_id",act_id); //活动ID
			json.put("act", act); //活动类型
			json.put("version_info",new VersionInfoBeanReq().toJson());
		}catch (JSONException e) {
			
		}
		
		// The post is sent even if building the body threw.
		doPost("ECMobile/?url=/seckill/bespeak", json);
	}

	@Override
	public void onResponse(String responseBody, int nowPage) {

		if (mListener != null) {
			mListener.onResponeOk();
		}

	}

	@Override
	public void onFailure(String error, int code, int nowPage) {
		if (mListener != null) {
			mListener.onResponeFail(error, code);
		}
	}

	public interface OnGetCartsNumListener {
		public void onResponeOk();

		public void onResponeFail(String error, int code);
	}
}
