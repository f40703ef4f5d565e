/*
 * Requests one page of the user's orders of a given type and returns them as a list of Order
 * beans. request builds the body from the type, a Pagination object for page and count, and client
 * version info. onResponse parses the whole body as a list through a Gson TypeToken.
 */
package com.go1233.order.http;

import android.content.Context;

import com.chinaj.library.utils.LogUtil;
import com.go1233.bean.Order;
import com.go1233.bean.Pagination;
import com.go1233.bean.req.VersionInfoBeanReq;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderListBiz extends HttpBiz {

	public interface OnGetOrderListListener {

		void onResponeOk(List<Order> orders);

		void onResponeFail(String msg, int errCode);
	}

	public GetOrderListBiz(Context context, OnGetOrderListListener l) {
		super(context);
		mListener = l;
	}

	public void request(int type, int page, int count) {
		JSONObject params = new JSONObject();
		try {
			params.put("type", type);
			// Paging travels as a nested pagination object built from page and count, not as
			// top-level keys.
			params.put("pagination", new Pagination(page, count).toJson());
			params.put("version_info", new VersionInfoBeanReq().toJson());
		} catch (JSONException e) {
			
			LogUtil.error(GetOrderListBiz.class, e.getMessage());
			
		}
		doPost("ECMobile/?url=/order/list", params);
	}

	@Override
	public void onResponse(String resp, int stateCode) {
		// A null body produces no callback at all, neither ok nor fail.
		if(Helper.isNotNull(mListener)&&Helper.isNotNull(resp)){
			List<Order> orders = parseList(resp, new TypeToken<List<Order>>(){}.getType());
			mListener.onResponeOk(orders);
		}
	}

	@Override
	public void onFailure(String msg, int errCode, int stateCode) {
		if(Helper.isNotNull(mListener)){			
			mListener.onResponeFail(msg, errCode);
		}
	}

	private OnGetOrderListListener mListener;
}
