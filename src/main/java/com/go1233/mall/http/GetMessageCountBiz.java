/*
 * Asks the server for the number of unread user messages and reports it as an int. The body sends
 * type_id 0 with version info. onResponse reads "unread_cnt"; if the reply is not JSON or lacks
 * that field, the count stays 0.
 */
package com.go1233.mall.http;

import android.content.Context;

import com.go1233.bean.req.VersionInfoBeanReq;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMessageCountBiz extends HttpBiz {
	private GetMessageCountListener mListener;

	public GetMessageCountBiz(Context context, GetMessageCountListener l) {
		super(context);
		mListener = l;
	}

	public interface GetMessageCountListener {
		void onResponeOk(int beanResp);

		void onResponeFail(String msg, int code);
	}

	public void request() {
		JSONObject json = new JSONObject();
		try {
			json.put("type_id", 0);
			json.put("version_info", new VersionInfoBeanReq().toJson());
		} catch (JSONException e) {
		}
		doPost("ECMobile/?url=/user/message/unreadCount", json);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		// This default is what gets reported when unread_cnt cannot be read.
		int count = 0;

		try {
			count = new JSONObject(response).getInt("unread_cnt");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		// The count goes out whenever the response is non-null, so a listener gets 0 both when
		// there are no unread messages and when the reply cannot be read.
		if (Helper.isNotNull(response) && Helper.isNotNull(mListener)) {
			mListener.onResponeOk(count);
		}
	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		if (Helper.isNotNull(mListener)) {
			mListener.onResponeFail(msg, responseCode);
		}
	}
}
