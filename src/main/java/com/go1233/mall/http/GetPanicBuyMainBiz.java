/*
 * Loads the main seckill page data and returns it as a SeckillAllMainDataBean. getPanic calls the
 * private request, which posts only version info to the seckill/main endpoint. The listener gets
 * onSuccess with the parsed bean, or onFail with text_no_wifi and code 0 when the parse yields
 * null. Transport failures pass on their own message and code.
 */
package com.go1233.mall.http;

import android.content.Context;

import com.go1233.R;
import com.go1233.bean.req.VersionInfoBeanReq;
import com.go1233.bean.resp.SeckillAllMainDataBean;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPanicBuyMainBiz extends HttpBiz {
	private GetPanicBuyListener listener;

	/**
	 * This interface has the same name as the one in GetPanicBuyBiz, but onSuccess takes a
	 * SeckillAllMainDataBean.
	 */
	public interface GetPanicBuyListener {
		public void onSuccess(SeckillAllMainDataBean bean);

		public void onFail(String msg, int code);
	}

	public GetPanicBuyMainBiz(Context context, GetPanicBuyListener listener) {
		super(context);
		setNotneedLogin();
		this.listener = listener;
	}

	public void getPanic() {
		request();
	}

	private void request() {
		JSONObject json = new JSONObject();
		try {
			json.put("version_info", new VersionInfoBeanReq().toJson());
		} catch (JSONException e) {
		}
		doPost("ECMobile/?url=/seckill/main", json);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		// The reply is parsed before the listener is checked.
		SeckillAllMainDataBean seckillAllBeanResp = parse(response, SeckillAllMainDataBean.class);
		if (Helper.isNotNull(listener)) {
			if (Helper.isNull(seckillAllBeanResp)) {
				listener.onFail(mContext.getString(R.string.text_no_wifi), 0);
			} else {
				listener.onSuccess(seckillAllBeanResp);
			}
		}
	}

	@Override
	public void onFailure(String msg, int code, int requestCode) {
		if (Helper.isNotNull(listener)) {
			listener.onFail(msg, code);
		}
	}
}
