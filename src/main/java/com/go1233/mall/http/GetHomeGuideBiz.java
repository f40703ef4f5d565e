/*
 * Fetches the home guide list and returns it as a list of HomeGuideBeanResp. getHomeGuide is the
 * only public entry, and it fixes the platform value. The reply is parsed as a list before the
 * listener is checked. A null list is reported as onFail with text_no_wifi and code 0; transport
 * failures pass on their own message and code.
 */
package com.go1233.mall.http;

import android.content.Context;

import com.go1233.R;
import com.go1233.bean.resp.HomeGuideBeanResp;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetHomeGuideBiz extends HttpBiz {
	private GetHomeGudieListener listener;

	public interface GetHomeGudieListener {
		public void onSuccess(List<HomeGuideBeanResp> beanResp);

		public void onFail(String msg, int code);
	}

	public GetHomeGuideBiz(Context context, GetHomeGudieListener listener) {
		super(context);
		setNotneedLogin();
		this.listener = listener;
	}

	public void getHomeGuide() {
		// platform is sent as the string "0", while other calls in this package send the number 0.
		request("0");
	}


	private void request(String platform) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("platform", platform);
		} catch (JSONException e) {
		}
		doPost("ECMobile/?url=/home/guide", jsonObject);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		List<HomeGuideBeanResp> beanResps = parseList(response, new TypeToken<List<HomeGuideBeanResp>>() {
		}.getType());
		if (Helper.isNotNull(listener)) {
			if (Helper.isNull(beanResps)) {
				// Code 0 is set here, not taken from the server.
				listener.onFail(mContext.getString(R.string.text_no_wifi), 0);
			} else {
				listener.onSuccess(beanResps);
			}
		}
	}

	@Override
	public void onFailure(String msg, int code, int requestCode) {
		if (Helper.isNotNull(listener)) {
			listener.onFail(msg, code);
		}
	}
}
