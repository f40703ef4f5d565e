/*
 * Submits a name and ID card number and hands the parsed IdentityBeanResp to an
 * AddIdentityListener. request builds the two-field body and posts it, the response callback
 * parses the body, and failures pass on the message and code unchanged.
 */
package com.go1233.setting.http;

import android.content.Context;

import com.go1233.bean.resp.IdentityBeanResp;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class AddIdentityBiz extends HttpBiz {

	public AddIdentityBiz(Context context, AddIdentityListener l) {
		super(context);
		mListener = l;
	}

	public void request(String name, String ID_card) {
		// doPost sits inside the try, so if a put throws JSONException, nothing is posted and no
		// callback ever fires.
		try {
			JSONObject params = new JSONObject();
			params.put("name", name);
			params.put("ID_card", ID_card);
			doPost("ECMobile/?url=/user/IDcards/add", params);
		} catch (JSONException e) {}
	}

	@Override
	public void onResponse(String response, int requestCode) {
		if (mListener != null) {
			IdentityBeanResp mIdentityBeanResp = parse(response, IdentityBeanResp.class);
			// A null parse result is replaced by an empty IdentityBeanResp, so the listener never
			// receives null.
			if (Helper.isNull(mIdentityBeanResp)) {
				mIdentityBeanResp = new IdentityBeanResp();
			}
			mListener.onAddSuccess(mIdentityBeanResp);
		}
	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		if (mListener != null) {
			mListener.onAddFail(msg, responseCode);
		}
	}

	private AddIdentityListener mListener;

	public interface AddIdentityListener {
		public void onAddSuccess(IdentityBeanResp mIdentityBeanResp);

		public void onAddFail(String msg, int code);
	}
}
