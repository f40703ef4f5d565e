/*
 * Fetches the detail of one goods item and turns its stock table into a list of entries for a
 * listener. Both request overloads post goods_id and version info to the goods endpoint; the
 * two-argument form adds an int "type". onResponse first walks the "stock_map" object: each key is
 * kept in stockArrs and each value is parsed as a GoodsStockMap, whose id_list is filled from the
 * key. Then the whole reply is parsed as GoodsDetail, and all three results go to the listener in
 * one call.
 */
package com.go1233.mall.http;

import android.content.Context;

import com.go1233.bean.GoodsStockMap;
import com.go1233.bean.req.VersionInfoBeanReq;
import com.go1233.bean.resp.GoodsDetail;
import com.go1233.common.CommonMethod;
import com.go1233.common.HttpBiz;
import com.go1233.filter.GsonUtil;
import com.go1233.lib.help.Helper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGoodsDetailBiz extends HttpBiz {


	private OnListener mListener;

	public GetGoodsDetailBiz(Context context, OnListener listener) {
		super(context);
		mListener = listener;
	}

	/**
	 * Apart from the added "type" field, the body matches the one-argument overload.
	 */
	public void request(String goods_id,int type) {
		JSONObject json = new JSONObject();
		try {
			json.put("goods_id", goods_id);
			VersionInfoBeanReq versionInfo = new VersionInfoBeanReq();
			json.put("version_info", versionInfo.toJson());
			json.put("type", type);
		} catch (JSONException e) {
		}

		doPost("ECMobile/?url=/goods", json);
	}

	public void request(String goods_id) {
		JSONObject json = new JSONObject();
		try {
			json.put("goods_id", goods_id);
			VersionInfoBeanReq versionInfo = new VersionInfoBeanReq();
			json.put("version_info", versionInfo.toJson());
		} catch (JSONException e) {
		}

		doPost("ECMobile/?url=/goods", json);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			// optString gives an empty string when "stock_map" is absent; that skips the walk and
			// leaves both lists empty.
			String stockMap = jsonObject.optString("stock_map");

			List<GoodsStockMap> maps = new ArrayList<GoodsStockMap>();
			GoodsStockMap stockMap2;

			ArrayList<String> stockArrs = new ArrayList<String>();
			if (Helper.isNotEmpty(stockMap)) {
				JSONObject object = new JSONObject(stockMap);
				Iterator<String> it2 = object.keys();
				//遍历jsonObject数据，添加到列表
				while (it2.hasNext()) {
					String key = String.valueOf(it2.next());
					stockArrs.add(key);
					Object value = object.get(key);
					stockMap2 = GsonUtil.parse(value.toString(), GoodsStockMap.class);
					if (Helper.isNotNull(stockMap2)) {
						// id_list comes from CommonMethod.getResolve, called with the key and "|".
						stockMap2.id_list = CommonMethod.getResolve(new StringBuffer(key), "|");
						maps.add(stockMap2);
					}
				}
			}

			// The full response is also parsed as GoodsDetail, apart from the stock pass. A
			// "stock_map" that is not a JSON object throws first, and then onFailure is called.
			GoodsDetail beanResp = parse(response, GoodsDetail.class);
			if (Helper.isNotNull(mListener)) {
				mListener.onResponeOk(beanResp, maps, stockArrs);
			}
		} catch (JSONException e) {
			// A malformed body or stock map is reported with code -1.
			onFailure(e.getMessage(), -1, requestCode);
		}
	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		if (Helper.isNotNull(mListener)) {
			mListener.onResponeFail(msg, responseCode);
		}
	}

	public interface OnListener {
		void onResponeOk(GoodsDetail goodsDetail, List<GoodsStockMap> maps, ArrayList<String> stockArrs);

		void onResponeFail(String msg, int responseCode);
	}


}
