/*
 * Loads one page of favourite shops, sending the app session and a Pagination, and parses the data
 * field into Seller objects. The response callback checks status.succeed itself: 1 fills sellers
 * and hasMore, and 0 becomes a failure carrying the server's error_desc and error_code.
 */
package com.go1233.setting.http;

import com.go1233.app.App;
import com.go1233.bean.Pagination;
import com.go1233.bean.resp.Seller;
import com.go1233.common.HttpBiz2;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetShopCollectedList extends HttpBiz2 {

	public GetShopCollectedList(OnGetShopCollectedListListener listener) {
		mListener = listener;
	}

	public void requestCollecteds(int page, int count) {
		JSONObject params = new JSONObject();
		try {
			params.put("session", App.getInstance().getSession().toJson());
			params.put("pagination", new Pagination(page, count).toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		doPost("ECMobile/?url=/user/collectShop/list", params);
	}

	private OnGetShopCollectedListListener mListener;

	public interface OnGetShopCollectedListListener {
		public void onResponeOk(List<Seller> sellers, boolean hasMore);

		public void onResponeFail(String msg, int code);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		List<Seller> sellers = null;
		boolean hasMore = false;
		if (mListener != null) {
			try {
				JSONObject jobj = new JSONObject(response);
				JSONObject status = jobj.getJSONObject("status");
				int succeed = status.getInt("succeed");
				if (succeed == 1) {
					JSONObject paginated = jobj.getJSONObject("paginated");
					int more = paginated.getInt("more");
					// Only more == 1 sets hasMore; any other value means this is the last page.
					if (more == 1) {
						hasMore = true;
					} else {
						hasMore = false;
					}
					sellers = parseList(jobj.getString("data"), new TypeToken<List<Seller>>() {}.getType());
				} else if (succeed == 0) {
					int error_code = status.getInt("error_code");
					String msg = status.getString("error_desc");
					mListener.onResponeFail(msg, error_code);
					// Returning here keeps onResponeOk from also firing after the failure
					// callback.
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mListener.onResponeOk(sellers, hasMore);
		}
	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		if (mListener != null) {
			mListener.onResponeFail(msg, responseCode);
		}
	}
}
