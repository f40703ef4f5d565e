/*
 * Fetches the stored ID card list with a post that has no params and hands the parsed
 * IdentityListBeanResp to a GetIdentityListener through requestCollecteds and the two callbacks.
 */
package com.go1233.setting.http;

import android.content.Context;

import com.go1233.bean.resp.IdentityListBeanResp;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

public class GetIdentityBiz extends HttpBiz {

	public GetIdentityBiz(Context context, GetIdentityListener l) {
		super(context);
		this.mListener = l;
	}

	public void requestCollecteds() {
		doPost("ECMobile/?url=/user/IDcards/list", null);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		if (mListener != null) {
			IdentityListBeanResp mIdentityBeanResp = parse(response, IdentityListBeanResp.class);
			// A null parse result becomes an empty IdentityListBeanResp, so onResponeOk never
			// receives null.
			if (Helper.isNull(mIdentityBeanResp)) {
				mIdentityBeanResp = new IdentityListBeanResp();
			}
			mListener.onResponeOk(mIdentityBeanResp);
		}
	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		// Failures pass on the message and code unchanged.
		if (mListener != null) {
			mListener.onResponeFail(msg, responseCode);
		}
	}

	private GetIdentityListener mListener;

	public interface GetIdentityListener {
		public void onResponeOk(IdentityListBeanResp mIdentityBeanResp);

		public void onResponeFail(String msg, int code);
	}
}
