/*
 * Fetches one topic's header info by topic_id and gives the listener a single HomeSpecialNew. Like
 * GetSpecialGoodsBiz, it extends HttpBiz2 and reads the envelope itself, parsing only "data" when
 * status.succeed is 1.
 */
package com.go1233.mall.http;

import com.go1233.bean.resp.HomeSpecialNew;
import com.go1233.common.HttpBiz2;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSpecialTopicBannerBiz extends HttpBiz2 {

	OnGetSpecialTopicBannerListener listener;

	public GetSpecialTopicBannerBiz(OnGetSpecialTopicBannerListener onGetSpecialTopicBannerListener) {
		listener = onGetSpecialTopicBannerListener;
	}

	public void requestSpecialTopicBanner(int topic_id) {

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("topic_id", topic_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		doPost("ECMobile/?url=/topic/info", jobj);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		if (listener == null) {
			return;
		}

		// Stays null when succeed is not 1 or the body is not readable JSON. That null goes to
		// onResponeOk, not onResponeFail.
		HomeSpecialNew specialTopicBanner = null;
		try {
			JSONObject jobj = new JSONObject(response);
			if (jobj.getJSONObject("status").getInt("succeed") == 1) {
				String data = jobj.getString("data");

				specialTopicBanner = parse(data,HomeSpecialNew.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		listener.onResponeOk(specialTopicBanner);
	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		// onFailure is the only path that calls onResponeFail.
		if (listener != null) {
			listener.onResponeFail(msg, responseCode);
		}

	}

	public interface OnGetSpecialTopicBannerListener {
		void onResponeOk(HomeSpecialNew specialTopicBanner);

		void onResponeFail(String msg, int failwhat);
	}

}
