/*
 * Requests the banner players of the home page and returns them as a list of Banner. The body
 * carries only version info. onResponse reads the "player" field of the reply and parses it as a
 * list. A null list and a reply that is not a JSON object both end in onFail with text_no_wifi and
 * code 0, while a transport failure keeps its own message and code.
 */
package com.go1233.mall.http;

import android.content.Context;

import com.go1233.R;
import com.go1233.bean.Banner;
import com.go1233.bean.req.VersionInfoBeanReq;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetHomePlaysBiz extends HttpBiz {
	private GetHomePlaysListener listener;

	public interface GetHomePlaysListener {
		void onSuccess(List<Banner> players);

		void onFail(String msg, int code);
	}

	public GetHomePlaysBiz(Context context, GetHomePlaysListener listener) {
		super(context);
		this.listener = listener;
	}

	public void request() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("version_info", new VersionInfoBeanReq().toJson());
		} catch (JSONException e) {
		}

		doPost("ECMobile/?url=/home/main/players", jsonObject);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		try {
			// A response that is not a JSON object throws here and goes to onFail with code 0.
			JSONObject jsonObject = new JSONObject(response);
			// optString gives an empty string when "player" is missing; only the null check below
			// decides between success and failure.
			List<Banner> players = parseList(jsonObject.optString("player"), new TypeToken<List<Banner>>() {
			}.getType());
			// onSuccess needs both a listener and a non-null list; otherwise a set listener gets
			// onFail.
			if (Helper.isNotNull(listener) && Helper.isNotNull(players)) {
				listener.onSuccess(players);
			} else if (Helper.isNotNull(listener)) {
				listener.onFail(mContext.getString(R.string.text_no_wifi), 0);
			}
		} catch (JSONException e) {
			if (Helper.isNotNull(listener)) {
				listener.onFail(mContext.getString(R.string.text_no_wifi), 0);
			}
		}
	}

	@Override
	public void onFailure(String msg, int code, int requestCode) {
		// msg and code come from the transport layer unchanged.
		if (Helper.isNotNull(listener)) {
			listener.onFail(msg, code);
		}
	}
}
