/*
 * Loads the seckill list for one seckill id and returns it as a SeckillDataBean. getPanic is the
 * public entry; it calls the private request, which posts the id with version info to the
 * seckill/list endpoint. A null parse result gives onFail with text_no_wifi and code 0, and
 * transport failures pass on their own message and code.
 */
package com.go1233.mall.http;

import android.content.Context;

import com.go1233.R;
import com.go1233.bean.req.VersionInfoBeanReq;
import com.go1233.bean.resp.SeckillDataBean;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPanicBuyBiz extends HttpBiz {
	private GetPanicBuyListener listener;
	public final static String TOMORROW_TRAILER = "0";
	private static final String SECKILL_FILTER = "seckill_filter";


	public interface GetPanicBuyListener {
		public void onSuccess(SeckillDataBean bean);
		public void onFail(String msg, int code);
	}

	public GetPanicBuyBiz(Context context, GetPanicBuyListener listener) {
		super(context);
		// Called in the constructor, before any request can be sent.
		setNotneedLogin();
		this.listener = listener;
	}

	public void getPanic(String type) {
		request("list", type, "", "");
	}

	private void request( String filter, String  type ,String goods_brand, String time) {
		JSONObject json = new JSONObject();
		try {
			// The type argument is sent under the key "seckill_id".
			json.put("seckill_id", type);
			json.put("version_info", new VersionInfoBeanReq().toJson());
		} catch (JSONException e) {
		}
		doPost("ECMobile/?url=/seckill/list", json);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		SeckillDataBean seckillAllBeanResp = parse(response, SeckillDataBean.class);
		if (Helper.isNotNull(listener)) {
			if (Helper.isNull(seckillAllBeanResp)) {
				// Code 0 is set here, not taken from the server.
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
