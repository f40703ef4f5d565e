/*
 * Loads a page of goods for one topic and tells the listener whether more pages exist. It extends
 * HttpBiz2, takes no Context, and unpacks the reply envelope itself. It checks status.succeed,
 * reads paginated.more, and parses only the "data" string into SimpleGoodsBeanResp items.
 */
package com.go1233.mall.http;

import com.go1233.bean.Pagination;
import com.go1233.bean.resp.SimpleGoodsBeanResp;
import com.go1233.common.HttpBiz2;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSpecialGoodsBiz extends HttpBiz2 {

	OnGetSpecialGoodsListener listener;

	public GetSpecialGoodsBiz(OnGetSpecialGoodsListener listener) {
		this.listener = listener;
	}

	public void requestSpecialGoods(int topic_id, int page, int count) {

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("topic_id", topic_id);
			jobj.put("pagination", new Pagination(page, count).toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		doPost("ECMobile/?url=/topic/goodsList", jobj);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		if (listener == null) {
			return;
		}

		// These defaults reach the listener when succeed is not 1 or the JSON cannot be read: a
		// null list and hasMore false.
		List<SimpleGoodsBeanResp> goods = null;
		boolean hasMore = false;
		try {
			JSONObject jobj = new JSONObject(response);
			if (jobj.getJSONObject("status").getInt("succeed") == 1) {
				// Only more == 1 means another page; any other value leaves hasMore false.
				if (jobj.getJSONObject("paginated").getInt("more") == 1) {
					hasMore = true;
				}else {
					hasMore = false;
				}

				String data = jobj.getString("data");

				goods = parseList(data,
						new TypeToken<List<SimpleGoodsBeanResp>>() {
						}.getType());

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Reached for every body, so onResponeOk is called even when the server reports failure or
		// the JSON is unreadable.
		listener.onResponeOk(goods, hasMore);
	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		if (listener != null) {
			listener.onResponeFail(msg, responseCode);
		}

	}

	public interface OnGetSpecialGoodsListener {
		void onResponeOk(List<SimpleGoodsBeanResp> goods, boolean hasMore);

		void onResponeFail(String msg, int failwhat);
	}

}
