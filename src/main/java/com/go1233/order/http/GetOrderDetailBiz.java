/*
 * Loads one order's details together with its discount breakdown. request posts the order id and
 * client version info. onResponse parses the whole body into an Order and the discount member into
 * a DiscountBeanResp, then hands both to the listener.
 */
package com.go1233.order.http;

import android.content.Context;

import com.go1233.R;
import com.go1233.bean.Order;
import com.go1233.bean.req.VersionInfoBeanReq;
import com.go1233.bean.resp.DiscountBeanResp;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderDetailBiz extends HttpBiz {

	public interface OnGetOrderDetailListener {
		void onResponeOk(Order order, DiscountBeanResp discount);

		void onResponeFail(String msg, int errCode);
	}

	public GetOrderDetailBiz(Context context, OnGetOrderDetailListener l) {
		super(context);
		mListener = l;
	}

	public void request(String order_id) {
		JSONObject params = new JSONObject();
		try {
			params.put("order_id", order_id);
			params.put("version_info", new VersionInfoBeanReq().toJson());
		} catch (JSONException e) {
		}
		doPost("ECMobile/?url=/order/info", params);
	}

	@Override
	public void onResponse(String resp, int stateCode) {
		try {
			// Parsing happens before the listener check. A body that is not a JSON object ends
			// here and is reported through onFailure with the no-network text.
			JSONObject jsonObject = new JSONObject(resp);

			if (Helper.isNotNull(mListener)) {
				// The same body is parsed twice: once whole as the Order bean, and once through
				// its discount value. optString turns that value into an empty string when it is
				// absent.
				Order order = parse(resp, Order.class);
				DiscountBeanResp discount = parse(
						jsonObject.optString("discount"),
						DiscountBeanResp.class);
				mListener.onResponeOk(order, discount);
			}
		} catch (JSONException e) {
			// The listener receives the no-network text with error code 0, not the body or the
			// parse message.
			onFailure(mContext.getString(R.string.text_no_wifi), 0, stateCode);
		}
	}

	@Override
	public void onFailure(String msg, int errCode, int stateCode) {
		if (Helper.isNotNull(mListener)) {
			mListener.onResponeFail(msg, errCode);
		}
	}

	private OnGetOrderDetailListener mListener;
}
