/*
 * Requests one page of the user's refunds and passes the parsed list, or the failure message and
 * code, to the listener. request builds a pagination object from page and count, and HttpBiz then
 * calls onResponse or onFailure.
 */
package com.go1233.order.http;

import android.content.Context;

import com.go1233.bean.Pagination;
import com.go1233.bean.resp.RefundListBeanResp;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * Api接口: 退款/refund/list
 * 描述：我的退款退货列表, 分页
 */
public class GetRefundListBiz extends HttpBiz {

	public GetRefundListBiz(Context context, GetRefundListListener l) {
		super(context);
		mListener = l;
	}

	public void request(int page, int count) {
		JSONObject params = new JSONObject();
		try {
			// The output of Pagination.toJson is nested under the "pagination" key.
			params.put("pagination", new Pagination(page, count).toJson());
		} catch (JSONException e) {
		}
		doPost("ECMobile/?url=/refund/list", params);
	}

	@Override
	public void onResponse(String resp, int stateCode) {
		if (Helper.isNotNull(mListener)) {
			// The anonymous TypeToken subclass keeps the element type List<RefundListBeanResp> at
			// runtime, so parseList can build typed items.
			List<RefundListBeanResp> list = parseList(resp, new TypeToken<List<RefundListBeanResp>>() {
			}.getType());
			mListener.onResponeOk(list);
		}
	}

	@Override
	public void onFailure(String msg, int errCode, int stateCode) {
		if (Helper.isNotNull(mListener)) {
			mListener.onResponeFail(msg, errCode);
		}
	}

	private GetRefundListListener mListener;

	public interface GetRefundListListener {
		void onResponeOk(List<RefundListBeanResp> refundListBeanResps);

		void onResponeFail(String msg, int errCode);
	}
}
