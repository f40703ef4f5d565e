/*
 * Requests the paged topic list, 16 topics per page, and reports the parsed HomeSpecialNew items
 * to the listener. The constructor calls setNotneedLogin before storing the listener. A null parse
 * result is turned into a failure callback instead of an empty success.
 */
package com.go1233.mall.http;

import android.content.Context;

import com.go1233.R;
import com.go1233.bean.Pagination;
import com.go1233.bean.resp.HomeSpecialNew;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSpecialListBizNew extends HttpBiz {

	private OnGetSpecialListenerNew listener;

	/**
	 * 
	 * @param mContext
	 * @param specialListener
	 *            请求回调
	 */
	public GetSpecialListBizNew(Context mContext,
			OnGetSpecialListenerNew specialListener) {
		super(mContext);
		setNotneedLogin();
		listener = specialListener;
	}

	/**
	 * 根据页码请求分页后的专题列表（每页16条）
	 * 
	 * @param page 页码
	 */
	public void requestSpecial(int page) {

		JSONObject jobj = new JSONObject();
		try {
			// Page size is fixed at 16, so the caller chooses only the page number.
			jobj.put("pagination", new Pagination(page, 16).toJson());
		} catch (JSONException e) {

		}

		doPost("ECMobile/?url=/topic/topicList", jobj);
	}

	@Override
	public void onResponse(String response, int requestCode) {

		// Parsing happens before the listener check, so the response is parsed even when no
		// listener is set.
		List<HomeSpecialNew> specials = parseList(response,
				new TypeToken<List<HomeSpecialNew>>() {
				}.getType());
		if (Helper.isNotNull(listener)) {
			if (Helper.isNull(specials)) {
				// Null specials are reported with the text_no_wifi string and code 0, the same
				// callback as transport failures.
				listener.onResponeFail(mContext.getString(R.string.text_no_wifi), 0);
			} else {
				listener.onResponeOk(specials);
			}
		}
	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		if (Helper.isNotNull(listener)) {
			listener.onResponeFail(msg, responseCode);
		}
	}

	/**
	 * 返回分页的专题列表
	 */
	public interface OnGetSpecialListenerNew {
		void onResponeOk(List<HomeSpecialNew> specials);

		void onResponeFail(String msg, int failwhat);
	}

}
