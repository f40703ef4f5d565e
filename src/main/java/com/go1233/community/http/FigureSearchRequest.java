/*
 * Searches users by keyword and returns one page of matches to a listener. search wraps the
 * keyword in a multi_filter with class 3 and posts it to the multiSearch endpoint; onResponse
 * checks status.succeed, reads paginated.more and turns each data.users entry into an Attention.
 */
package com.go1233.community.http;

import android.util.Log;

import com.go1233.app.App;
import com.go1233.bean.Attention;
import com.go1233.bean.Pagination;
import com.go1233.common.HttpBiz2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *	达人搜索请求
 */
public class FigureSearchRequest extends HttpBiz2{
	private OnFigureListener listener;

	public FigureSearchRequest(OnFigureListener listener) {
		this.listener = listener;
	}
	
	/**
	 *	@param keySearch 搜索关键字 
	 */
	public void search(String keySearch, int page, int count) {
		JSONObject params = new JSONObject();
		try {
			params.put("session", App.getInstance().getSession().toJson());
			JSONObject multi_filter = new JSONObject();
			multi_filter.put("keywords", keySearch);
			multi_filter.put("class", 3);
			params.put("multi_filter", multi_filter);
			params.put("pagination", new Pagination(page, count).toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		doPost("ECMobile/?url=/multiSearch", params);
	}
	
	@Override
	public void onResponse(String response, int requestCode) {
		if (listener != null) {
			// The raw response is written to the log on every callback before parsing.
			Log.i("Log", response);
			List<Attention> attens = new ArrayList<Attention>();
			boolean hasMore = false;
			try {
				JSONObject obj = new JSONObject(response);
				JSONObject status = obj.getJSONObject("status");
				if (status.getInt("succeed") == 1) {
					if (obj.getJSONObject("paginated").getInt("more") == 1)
						hasMore = true;
					else 
						hasMore = false;
					// An entry missing any key read here throws, and no partial list is delivered.
					JSONArray array = obj.getJSONObject("data").getJSONArray("users");
					for (int i1 = 0; i1 < array.length(); i1++) {
						JSONObject jobj = array.getJSONObject(i1);
						Attention atten = new Attention();
						atten.user_id = jobj.getInt("user_id");
						atten.nickname = jobj.getString("nickname");
						atten.urlIcon = jobj.getString("portrait_parent_thumb");
						atten.rank_level = jobj.getInt("rank_level");
						atten.type = jobj.getInt("type");
						attens.add(atten);
					}
				} else {
					// getString and getInt throw if error_desc or error_code is missing, which
					// sends such a response to the catch with code -1 instead.
					String error_desc = status.getString("error_desc");
					int errotcode = status.getInt("error_code");
					listener.onResponeFail(error_desc, errotcode);
					return;
				}
			} catch (JSONException e) {
				// A parse error is reported through onResponeFail, and onResponeOk is not called.
				e.printStackTrace();
				listener.onResponeFail(e.getMessage(), -1);
				return;
			} 
			// Reached only after every user parsed; an empty users array still produces
			// onResponeOk with an empty list.
			listener.onResponeOk(attens, hasMore);
		}
	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		if (listener != null) {
			listener.onResponeFail(msg, responseCode);
		}
	}
	
	public interface OnFigureListener {
		
		public void onResponeOk(List<Attention> mDatas, boolean hasMore);
		
		public void onResponeFail(String msg, int responseCode);
	}
}
