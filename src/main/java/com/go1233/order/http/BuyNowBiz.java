/*
 * Starts an immediate purchase of one goods item and returns the server's verification result
 * through a BuyNowListener. request posts the goods id, the quantity, the chosen spec value ids,
 * the add type and client version info. onResponse parses the whole body into
 * VerificationResultRespBean and then calls either the ok or the fail callback.
 */
package com.go1233.order.http;

import android.content.Context;

import com.go1233.bean.req.VersionInfoBeanReq;
import com.go1233.bean.resp.VerificationResultRespBean;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyNowBiz extends HttpBiz {

	public BuyNowBiz(Context context, BuyNowListener l) {
		super(context);

		mListener = l;
	}

	public void request(String goods_id, int number, JSONArray spec,String type) {
		JSONObject params = new JSONObject();
		try {
			params.put("goods_id", goods_id);
			params.put("number", number);
			params.put("spec_value_id", spec);
			params.put("add_type", type);
			params.put("version_info", new VersionInfoBeanReq().toJson());
		} catch (JSONException e) {

		}
		// doPost sits outside the try, so the request is still sent with whatever keys were added
		// before a failing put.
		doPost("ECMobile/?url=/buyNow", params);

	}


	@Override
	public void onResponse(String resp, int stateCode) {
		VerificationResultRespBean result= parse(resp, VerificationResultRespBean.class);
		// Success is reported only when the response parses into a bean. A null parse result is
		// reported through the fail callback.
		if(Helper.isNotNull(mListener)&&Helper.isNotNull(result)){
			mListener.onResponeOk(result,resp);
		}else if(Helper.isNotNull(mListener)){
			mListener.onResponeFail(resp, stateCode);
		}
	}

	@Override
	public void onFailure(String msg, int errCode, int stateCode) {
		if(Helper.isNotNull(mListener)){
			mListener.onResponeFail(msg, errCode);			
		}
	}

	private BuyNowListener mListener;

	public interface BuyNowListener {

		void onResponeOk(VerificationResultRespBean result,String resp);

		void onResponeFail(String msg, int errCode);
	}

}
