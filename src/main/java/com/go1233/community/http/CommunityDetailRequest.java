/*
 * Fetches one community post by chat_id and parses it into a single Community for a listener.
 * request posts only the chat_id; onResponse reads status.succeed, builds the post with its
 * images, markups, goods and author from data, and then calls onResponseOk. Server errors, parse
 * errors and transport failures go to onResponeFail.
 */
package com.go1233.community.http;

import com.go1233.bean.Community;
import com.go1233.bean.CommunityImage;
import com.go1233.bean.CommunityUser;
import com.go1233.common.HttpBiz2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *	单条某一个晒单 
 */
public class CommunityDetailRequest extends HttpBiz2 {
	private OnCommunityDetailListener listener;
	
	public CommunityDetailRequest(OnCommunityDetailListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Unlike the list requests, no session is added to the payload.
	 */
	public void request(int chat_id) {
		JSONObject params = new JSONObject();
		try {
			params.put("chat_id", chat_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		doPost("Education/?url=/community/chatDetail", params);
	}
	
	@Override
	public void onResponse(String response, int requestCode) {
		if (listener != null) {
			// Stays null unless succeed is 1; a succeed value other than 0 or 1 falls through both
			// branches and onResponseOk receives this null.
			Community community = null;
			try {
				JSONObject obj = new JSONObject(response); 
				JSONObject status = obj.getJSONObject("status");
				if (status.getInt("succeed") == 1) {
					JSONObject jobj = obj.getJSONObject("data");
					community = new Community();
					// Same field mapping as the list parser, except that rank, act_id and
					// act_title are not read here and keep their defaults.
					community.id = jobj.getInt("id");
					community.description = jobj.getString("description");
					community.bbs_tid = jobj.getInt("bbs_tid");
					community.focus_by_me = jobj.getInt("focus_by_me");
					community.add_time = jobj.getString("add_time");
					community.replyCount = jobj.getInt("replies");
					community.praise_count = jobj.getInt("praise_count");
					community.praise_by_me = jobj.getInt("praise_by_me");
					community.share_title = jobj.getString("share_title");
					community.share_description = jobj.getString("share_description");
					community.share_url = jobj.getString("share_url");
					
					// Images, markups and goods nest three levels deep; each level's array key
					// must be present or getJSONArray throws and the whole post is reported as a
					// failure.
					JSONArray array = jobj.getJSONArray("images");
					for (int j = 0; j < array.length(); j++) {
						JSONObject imageObj = array.getJSONObject(j);
						CommunityImage image = new CommunityImage();
						image.img = imageObj.getString("img");
						JSONArray markupJson = imageObj.getJSONArray("markup");
						for (int k = 0; k < markupJson.length(); k++) {
							CommunityImage.MarkUp markup = new CommunityImage.MarkUp();
							JSONObject markupObj = markupJson.getJSONObject(k);
							markup.id = markupObj.getInt("id");
							markup.type = markupObj.getInt("type");
							markup.category_id = markupObj.getInt("category_id");
							markup.img = markupObj.getString("img");
							JSONObject pointObj = markupObj.getJSONObject("point");
							// Point coordinates are read as doubles and narrowed to float.
							float x = (float) pointObj.getDouble("x");
							float y = (float) pointObj.getDouble("y");
							markup.point.set(x, y);
							JSONArray goodsJson = markupObj.getJSONArray("goods");
							for (int l = 0; l < goodsJson.length(); l++) {
								JSONObject goodsObj = goodsJson.getJSONObject(l);
								CommunityImage.Goods goods = new CommunityImage.Goods();
								goods.name = goodsObj.getString("goods_name");
								goods.goods_id = goodsObj.getInt("goods_id");
								goods.img = goodsObj.getString("img");
								goods.price = goodsObj.getDouble("price");
								goods.market_price = goodsObj.getDouble("market_price");
								goods.sales_volume = goodsObj.getInt("sales_volume");
								goods.type = goodsObj.getInt("type");
								markup.goods.add(goods);
							}
							image.markup.add(markup);
						}
						community.images.add(image);
					}
					
					CommunityUser user = new CommunityUser();
					JSONObject userJson = jobj.getJSONObject("user");
					user.id = userJson.getInt("id");
					user.nickname = userJson.getString("nickname");
					user.portrait = userJson.getString("portrait");
					user.baby_name = userJson.getString("baby_name");
					// baby_age is read as a long, unlike the other numeric user fields.
					user.baby_age = userJson.getLong("baby_age");
					user.fans = userJson.getInt("fans");
					user.focus = userJson.getInt("focus");
					user.rank_level = userJson.getInt("rank_level");
					community.user = user;
					
				} else if (status.getInt("succeed") == 0) {
					// getInt and getString are used here, so a failure status without error_code
					// or error_desc throws and is reported with the exception message and -1.
					int errcode = status.getInt("error_code");
					String msg = status.getString("error_desc");
					listener.onResponeFail(msg, errcode);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A partly built post is discarded and the parse error is reported as a failure.
				listener.onResponeFail(e.getMessage(), -1);
				return;
			}
			listener.onResponseOk(community);
		}
	}
	
	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		// Transport failures pass the base class's message and code straight through.
		if (listener != null) {
			listener.onResponeFail(msg, responseCode);
		}
	}
	
	public interface OnCommunityDetailListener {
		
		public void onResponseOk(Community community);
		
		public void onResponeFail(String msg, int responseCode);
	}
}
