/*
 * Loads one page of favourited goods, sending the app session and a Pagination built from page and
 * count. The response callback reads the status and paginated objects itself and parses only the
 * data field into SimpleGoodsBeanResp items, so the listener gets both the items and whether
 * another page exists.
 */
package com.go1233.setting.http;

import com.go1233.app.App;
import com.go1233.bean.Pagination;
import com.go1233.bean.resp.SimpleGoodsBeanResp;
import com.go1233.common.HttpBiz2;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGoodsCollectedList extends HttpBiz2 {

	public GetGoodsCollectedList(OnGetGoodsCollectedListListener mListener) {
		this.mListener = mListener;
	}

	public void requestCollecteds(int page, int count) {
		JSONObject params = new JSONObject();
		try {
			params.put("session", App.getInstance().getSession().toJson());
			// page and count go straight into Pagination; no range check is made here.
			params.put("pagination", new Pagination(page, count).toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		doPost("ECMobile/?url=/user/collect/list", params);
	}

	private OnGetGoodsCollectedListListener mListener;

	public interface OnGetGoodsCollectedListListener {
		public void onResponeOk(List<SimpleGoodsBeanResp> goods, boolean hasMore);

		public void onResponeFail(String msg, int code);
	}

	/**
	 * Only succeed == 1 fills goods and hasMore. For any other value onResponeFail is called. If
	 * parsing throws, onResponeOk is still called with null goods and hasMore false, so callers must
	 * handle a null list.
	 */
	@Override
	public void onResponse(String response, int requestCode) {
		List<SimpleGoodsBeanResp> goods = null;
		boolean hasMore = false;
		if (mListener != null) {
			try {
				JSONObject jobj = new JSONObject(response);
				JSONObject status = jobj.getJSONObject("status");
				int succeed = status.getInt("succeed");
				if (succeed == 1) {
					JSONObject paginated = jobj.getJSONObject("paginated");
					// Only more == 1 means another page exists; 0 or any other number leaves
					// hasMore false. A missing paginated object throws and lands in the catch
					// below.
					int more = paginated.getInt("more");
					if (more == 1) {
						hasMore = true;
					} else {
						hasMore = false;
					}
					goods = parseList(jobj.getString("data"), new TypeToken<List<SimpleGoodsBeanResp>>() {}.getType());
				} else {
					// The failure message is the whole status object as text, and the code is the
					// succeed value itself, not an error_code field.
					mListener.onResponeFail(status.toString(), succeed);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mListener.onResponeOk(goods, hasMore);
		}
	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		if (mListener != null) {
			mListener.onResponeFail(msg, responseCode);
		}
	}
}
