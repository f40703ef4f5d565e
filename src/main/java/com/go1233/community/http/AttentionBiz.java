/*
 * Sends a follow or unfollow request for one user and relays the outcome to a listener:
 * requestAttention posts the session and user_id, and the base class's onResponse and onFailure
 * overrides forward to the listener held since construction.
 */
package com.go1233.community.http;

import android.content.Context;

import com.go1233.app.App;
import com.go1233.common.HttpBiz;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *	关注请求
 */
public class AttentionBiz extends HttpBiz {
	/**
	 * May be null, in which case both callbacks do nothing.
	 */
	OnAttentionRequestListener listener;
	
	public AttentionBiz(Context context, OnAttentionRequestListener listener) {
		super(context);
		this.listener = listener;
	}
	
	public void requestAttention(boolean isAttented, int user_id) {
		JSONObject params = new JSONObject();
		try {
			params.put("session", App.getInstance().getSession().toJson());
			params.put("user_id", user_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url;
		// True posts to the .../yes path and false to .../no; the payload is the same for both.
		if (isAttented)
			url = "Education/?url=/community/chatFocus/yes";
		else 
			url = "Education/?url=/community/chatFocus/no";
		doPost(url, params);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		// The response text is not examined, so any answer that reaches onResponse counts as
		// success.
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
	 * 回调接口
	 */
	public interface OnAttentionRequestListener {
		
		public void onResponeOk();
		
		public void onResponeFail(String msg, int responseCode);
	}
}
