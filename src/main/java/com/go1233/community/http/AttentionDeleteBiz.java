/*
 * Deletes one community post by chat_id and reports the result to a listener; requestDelete posts
 * the session and id, and the base class's callback overrides forward to that listener.
 */
package com.go1233.community.http;

import android.content.Context;

import com.go1233.app.App;
import com.go1233.common.HttpBiz;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *	删除社区
 */
public class AttentionDeleteBiz extends HttpBiz {
	OnCommunityDeleteListener listener;

	public AttentionDeleteBiz(Context context, OnCommunityDeleteListener listener) {
		super(context);
		this.listener = listener;
	}
	
	/**
	 * If building the payload fails, the error is only logged and the post still goes out with
	 * whatever fields were added.
	 */
	public void requestDelete(int chat_id) {
		JSONObject params = new JSONObject();
		try {
			params.put("session", App.getInstance().getSession().toJson());
			params.put("chat_id", chat_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		doPost("Education/?url=/community/chatDelete", params);
	}
	
	@Override
	public void onResponse(String response, int requestCode) {
		// The response body is not read, so any answer delivered here is reported as success.
		if (listener != null) {
			listener.onResponeOk();
		}
	}
	
	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		if (listener != null) {
			listener.onResponeFail(msg, responseCode);
		}
	}
	
	/**
	 *	回调接口 
	 */
	public interface OnCommunityDeleteListener {
		
		public void onResponeOk();
		
		public void onResponeFail(String msg, int responseCode);
	}
}
