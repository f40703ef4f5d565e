/*
 * Places an order from selected cart records and returns the order numbers and activity types from
 * the reply. request gathers the address, payment, cart record ids, bonus, integral, ID card and
 * remarks into one body for the flow/done endpoint. onResponse turns the order_sn and act_type
 * arrays into two lists and hands them to onResponeOk. Any parse error is rerouted through
 * onFailure, so the listener sees a single failure path for both transport and format errors.
 */
package com.go1233.order.http;

import android.annotation.SuppressLint;
import android.content.Context;

import com.chinaj.library.utils.LogUtil;
import com.go1233.alipay.OrderSn;
import com.go1233.bean.req.VersionInfoBeanReq;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderBiz extends HttpBiz {

	public CreateOrderBiz(Context context, OnCreateOrderListener l) {
		super(context);

		mListener = l;
	}

	/**
	 * 
	 * @param address_id
	 *            收货地址id
	 * @param pay_id
	 *            支付方式id
	 * @param rec_ids
	 *            购物车记录id
	 * @param bonus_id
	 *            红包id
	 * @param integral
	 *            积分
	 * @param ID_card_id
	 *            身份证id
	 * @param message
	 *            用户备注，JSON数组字符串
	 **/
	@SuppressLint("NewApi")
	public void request(String address_id, String pay_id, JSONArray rec_ids,
			String bonus_id, String integral,String ID_card_id,String message) {
		JSONObject params = new JSONObject();
		try {
			params.put("address_id", address_id);
			params.put("pay_id", pay_id);
			params.put("rec_ids", rec_ids);
			params.put("bonus_id", bonus_id);
			params.put("integral", integral);
			// 【关于身份证】
			params.put("ID_card_id", ID_card_id);
			params.put("version_info", new VersionInfoBeanReq().toJson());
			// message must be JSON array text such as ["note"]; anything else throws here. Because
			// this comes after the other keys are set, only user_remarks is left out, and the post
			// below still goes out.
			JSONArray message_array=new JSONArray(message);
			params.put("user_remarks",message_array);

		} catch (JSONException e) {
			
			LogUtil.error(CreateOrderBiz.class, e.getMessage());
			
		}
		doPost("ECMobile/?url=/flow/done", params);
	}

	@Override
	public void onResponse(String resp, int stateCode) {
		List<OrderSn> orderSns = new ArrayList<OrderSn>();
		List<Integer> actTypes = new ArrayList<Integer>();

		try {
			JSONObject jsonObject = new JSONObject(resp);
			// Each entry of the order_sn array becomes one OrderSn, in response order. If order_sn
			// or act_type is missing or is not an array, the JSONException ends parsing and
			// the failure callback fires.
			JSONArray jsonArray = new JSONArray(jsonObject.optString("order_sn"));

			// For {"order_sn":["S1","S2"],"act_type":[1,0]} this yields two OrderSn objects with
			// orderNo S1 and S2, and actTypes [1, 0]. The two lists are built independently, so
			// their lengths need not match.
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				OrderSn orderSn = new OrderSn();
				orderSn.orderNo = jsonArray.getString(i);
				orderSns.add(orderSn);
			}

			JSONArray json = new JSONArray(jsonObject.optString("act_type"));
			for(int i = 0; i < json.length(); i++){
				actTypes.add(json.getInt(i));
			}
			
			if (Helper.isNotNull(mListener)) {
				mListener.onResponeOk(orderSns, actTypes);
			}
		} catch (JSONException e) {
			
			LogUtil.error(CreateOrderBiz.class, e.getMessage());
			// The HTTP state code is passed as both errCode and stateCode, so the listener
			// receives it as the error code.
			onFailure(e.getMessage(), stateCode, stateCode);
		}
	}

	@Override
	public void onFailure(String msg, int errCode, int stateCode) {
		if(Helper.isNotNull(mListener)){
			mListener.onResponeFail(msg, errCode);
		}
	}

	private OnCreateOrderListener mListener;

	public interface OnCreateOrderListener {
		void onResponeOk(List<OrderSn> orderSns, List<Integer> actTypes);

		void onResponeFail(String msg, int errCode);
	}

}
