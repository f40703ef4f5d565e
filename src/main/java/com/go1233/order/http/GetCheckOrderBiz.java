/*
 * Fetches the checkout summary for selected cart records before an order is placed. request posts
 * the record ids together with client version info. onResponse reads several values from one JSON
 * object: the topic and seller item lists, the consignee address, payment methods, discount, total
 * amount, the ID card display flag and the ID card data. It passes them all to onResponeOk in a
 * single call. A body that is not a JSON object is reported through onFailure with the no-network
 * string and error code 0.
 */
package com.go1233.order.http;

import android.content.Context;

import com.go1233.R;
import com.go1233.bean.Address;
import com.go1233.bean.PayMethod;
import com.go1233.bean.ShoppingCar;
import com.go1233.bean.req.VersionInfoBeanReq;
import com.go1233.bean.resp.DiscountBeanResp;
import com.go1233.bean.resp.IdentityBeanResp;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCheckOrderBiz extends HttpBiz {

	public GetCheckOrderBiz(Context context, OnGetCheckOrderListener l) {
		super(context);
		mListener = l;
	}

	public void request(JSONArray rec_ids) {

		JSONObject params = new JSONObject();
		try {
			params.put("rec_ids", rec_ids);
			params.put("version_info", new VersionInfoBeanReq().toJson());
		} catch (JSONException e) {

		}
		doPost("ECMobile/?url=/flow/checkOrder", params);
	}

	@Override
	public void onResponse(String resp, int stateCode) {
		try {
			// With no listener the body is not parsed at all, so a malformed reply produces no
			// failure callback.
			if (Helper.isNotNull(mListener)) {
				JSONObject jsonObject = new JSONObject(resp);
				List<ShoppingCar> topic = parseList(
						jsonObject.optString("topic"),
						new TypeToken<List<ShoppingCar>>() {
						}.getType());

				List<ShoppingCar> cartList = parseList(
						jsonObject.optString("seller"),
						new TypeToken<List<ShoppingCar>>() {
						}.getType());

				Address address = parse(jsonObject.optString("consignee"),
						Address.class);
				List<PayMethod> payMethods = parseList(
						jsonObject.optString("payment_list"),
						new TypeToken<List<PayMethod>>() {
						}.getType());

				DiscountBeanResp discount=parse(jsonObject.optString("discount"), DiscountBeanResp.class);
				
                String total_amount=jsonObject.optString("total_amount");

				// optInt yields 0 when ID_card_display is absent or not numeric, so a missing flag
				// reads as 0.
				int idCardStatus=jsonObject.optInt("ID_card_display");
				
				// 【关于身份证】
				IdentityBeanResp identityBeanResp=parse(jsonObject.optString("ID_card"), IdentityBeanResp.class);
				
                // Only the seller list is given an empty-list default. topic, address, payment
                // methods, discount and identity reach the listener as whatever parse returns for
                // their values.
                if(Helper.isNull(cartList)){
                	cartList=new ArrayList<ShoppingCar>();
                }
				
				mListener.onResponeOk(topic, cartList, address, payMethods,total_amount,discount,idCardStatus,identityBeanResp);
			}

		} catch (JSONException e) {
			onFailure(mContext.getString(R.string.text_no_wifi), 0, stateCode);
		}
	}

	@Override
	public void onFailure(String msg, int errCode, int stateCode) {
		if (Helper.isNotNull(mListener)) {
			mListener.onResponeFail(msg, errCode);
		}
	}

	private OnGetCheckOrderListener mListener;

	public interface OnGetCheckOrderListener {
		void onResponeOk(List<ShoppingCar> topic, List<ShoppingCar> cartList,
				Address address, List<PayMethod> payMethods, String totalAmount,DiscountBeanResp discount,int IdentityChecktype,IdentityBeanResp identityBeanResp);

		void onResponeFail(String msg, int errCode);
	}

}
