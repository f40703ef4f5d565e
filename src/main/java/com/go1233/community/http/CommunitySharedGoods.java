/*
 * Loads a page of goods for a top-level category and hands them to a listener. The type set at
 * construction both adds an optional type field to the request and picks which data array
 * onResponse reads. onResponse branches on status.succeed, reads the paginated.more flag on
 * success, and fills Goods objects through resolveJsonArray.
 */
package com.go1233.community.http;

import com.go1233.app.App;
import com.go1233.bean.CommunityImage;
import com.go1233.bean.Pagination;
import com.go1233.common.HttpBiz2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  商品列表
 */
public class CommunitySharedGoods extends HttpBiz2 {
	/**
	 * -1 means no type filter, so the request omits the type field.
	 */
	private int type = -1; 
	private OnSharedGoodsListener listener;
	
	public CommunitySharedGoods(OnSharedGoodsListener listener, int type) {
		this.listener = listener;
		this.type = type;
	}
	
	public void requestGoodsList(int category_id, int page, int count) {
		JSONObject params = new JSONObject();
		try {
			params.put("session", App.getInstance().getSession().toJson());
			params.put("top_cat_id", category_id);
			if (type != -1)
				params.put("type", type);
			params.put("pagination", new Pagination(page, count).toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		doPost("Education/?url=/community/getShareGoods", params);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		// Starts true, but the success path overwrites it before use.
		boolean hasMore = true;
		OnSharedGoodsListener listener = this.listener;
		try {
			if (listener != null) {
				JSONObject jobj = new JSONObject(response);
				int succeed = jobj.getJSONObject("status").getInt("succeed");
				if(succeed == 0){
					JSONObject tJobj = jobj.getJSONObject("status");
					// Error_code 100 reports an expired login; any other failure is passed on
					// with its code. Succeed values other than 0 and 1 produce no callback.
					if(tJobj.has("error_code")&&tJobj.getInt("error_code") == 100){
						this.listener.onResponeFail("登陆过期", 100);
					} else {
						// For other error codes the whole status object, serialized, becomes the
						// message, and optInt gives 0 when error_code is missing.
						this.listener.onResponeFail(tJobj.toString(), tJobj.optInt("error_code"));
					}
				}else if (succeed == 1) {
					if (jobj.getJSONObject("paginated").getInt("more") == 1)
						hasMore = true;
					else 
						hasMore = false;
					
					JSONObject datas = jobj.getJSONObject("data");
					JSONArray datasArray = null;
					// Only type 0 reads goods_buy; every other type, -1 included, reads
					// goods_collect.
					if (type == 0)
						 datasArray = datas.getJSONArray("goods_buy");
					else
						datasArray = datas.getJSONArray("goods_collect");
					List<CommunityImage.Goods> goodses = new ArrayList<CommunityImage.Goods>();
					resolveJsonArray(goodses, datasArray);
					this.listener.onResponseCollects(goodses, hasMore);
				}
			}
		} catch (JSONException e) {
			// A parse error is reported to the listener as a failure.
			e.printStackTrace();
			if (listener != null) {
				listener.onResponeFail(e.getMessage(), -1);
			}
		}
	}
	
	/**
	 * Throws instead of catching, so one malformed item fails the whole page through onResponse's
	 * catch rather than returning a partial list. The keys differ from the post parsers: the image
	 * comes from goods_img, and cash_back is also read.
	 */
	private void resolveJsonArray(List<CommunityImage.Goods> goodses, JSONArray datasArray) throws JSONException {
		for (int i = 0; i < datasArray.length(); i++) {
			JSONObject jObj = datasArray.getJSONObject(i);
			CommunityImage.Goods goods = new CommunityImage.Goods();
			goods.goods_id = jObj.getInt("goods_id");
			goods.img = jObj.getString("goods_img");
			goods.price = jObj.getDouble("price");
			goods.name = jObj.getString("goods_name");
			goods.type = jObj.getInt("type");
			goods.cash_back = jObj.getInt("cash_back");
			
			goodses.add(goods);
		}
	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		if (listener != null) {
			listener.onResponeFail(msg, responseCode);
		}
	}
	
	public interface OnSharedGoodsListener {
		
		public void onResponseCollects(List<CommunityImage.Goods> mDatas, boolean hasMore);
		
		public void onResponeFail(String msg, int responseCode);
	}
}
