/*
 * Loads pages of community posts and parses them into Community objects for a listener. Three
 * request methods build a session, list type and pagination payload for the same chatList
 * endpoint, differing in whether sort and activity ids are sent. onResponse checks status.succeed,
 * reads the paginated.more flag, and hands the data array to resolveJson, which builds each post
 * with its images, markups, goods and author.
 */
package com.go1233.community.http;

import com.go1233.app.App;
import com.go1233.bean.Community;
import com.go1233.bean.CommunityImage;
import com.go1233.bean.CommunityUser;
import com.go1233.bean.Pagination;
import com.go1233.common.HttpBiz2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *	晒单社区列表请求 
 */
public class CommunityChatListBiz extends HttpBiz2 {
	private OnCommunityChatListener listener;
	
	public CommunityChatListBiz(OnCommunityChatListener listener) {
		this.listener = listener;
	}
	
	/**
	 *	@param type  晒单、求单、活动标识 
	 *	@param query_act_id  活动ID
	 *	@param sort_id 分类ID
	 */
	public void requestCommunityList(int type, int sort_id, int query_act_id, int page, int count) {
		// sort_id and query_act_id use -1 to mean not set; such a value is left out of the payload
		// rather than sent.
		JSONObject params = new JSONObject();
		try {
			params.put("session", App.getInstance().getSession().toJson());
			params.put("chat_list_type", type);
			if (sort_id != -1)
				params.put("sort_id", sort_id);
			if (query_act_id != -1)
				params.put("query_act_id", query_act_id);
			params.put("pagination", new Pagination(page, count).toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		doPost("Education/?url=/community/chatList", params);
	}
	
	/**
	 *	@param type 晒单、求单、活动标识 
	 */
	public void requestCommunityList(int type, int page, int count) {
		// Same payload as the five-argument form with both ids at -1: only session, type and
		// pagination are sent.
		JSONObject params = new JSONObject();
		try {
			params.put("session", App.getInstance().getSession().toJson());
			params.put("chat_list_type", type);
			params.put("pagination", new Pagination(page, count).toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		doPost("Education/?url=/community/chatList", params);
	}
	
	/**
	 *	@param sort_id 分类ID 
	 *	@param query_act_id 活动ID
	 */
	public void requestActivityCommunityList(int sort_id, int query_act_id, int page, int count) {
		// Always sends chat_list_type 3 and both ids with no -1 check, so a -1 here is sent as is.
		JSONObject params = new JSONObject();
		try {
			params.put("session", App.getInstance().getSession().toJson());
			params.put("chat_list_type", 3);
			params.put("sort_id", sort_id);
			params.put("query_act_id", query_act_id);
			params.put("pagination", new Pagination(page, count).toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		doPost("Education/?url=/community/chatList", params);
	}
	
	@Override
	public void onResponse(String response, int requestCode) {
		// Set only when status.succeed is 1 and "paginated" and "data" are read; any other status
		// or a parse error goes to onResponeFail instead.
		List<Community> communitys = null;
		boolean hasMore = false;
		if (listener != null) {
			try {
				JSONObject jobj = new JSONObject(response);
				// Only succeed == 1 counts as success; any other value reads error_desc and
				// error_code with opt getters, so missing fields do not throw.
				if (jobj.getJSONObject("status").getInt("succeed") == 1) {
					if (jobj.getJSONObject("paginated").getInt("more") == 1)
						hasMore = true;
					else 
						hasMore = false;
					// resolveJson catches its own parse errors, so a malformed item never reaches
					// the catch below: the list just stops before that item and onResponeOk still
					// runs.
					communitys = resolveJson(jobj.getString("data"));
					
				} else {
					JSONObject status = jobj.getJSONObject("status");
					listener.onResponeFail(status.optString("error_desc"), status.optInt("error_code"));
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				listener.onResponeFail(e.getMessage(), -1);
				return;
			}
			// Called only when status.succeed is 1 and the answer parsed.
			listener.onResponeOk(communitys, hasMore);
		}
	}
	
	/**
	 *	json解析 
	 */
	public List<Community> resolveJson(String json) {
		// Parse errors are logged and the items built before the error are returned, so input that
		// is not a JSON array yields an empty list.
		List<Community> communitys = new ArrayList<Community>();
		try {
			JSONArray arrays = new JSONArray(json);
			for (int i = 0; i < arrays.length(); i++) {
				Community community = new Community();
				JSONObject jobj = arrays.getJSONObject(i);
				community.id = jobj.getInt("id");
				community.description = jobj.getString("description");
				community.bbs_tid = jobj.getInt("bbs_tid");
				community.focus_by_me = jobj.getInt("focus_by_me");
				community.add_time = jobj.getString("add_time");
				community.replyCount = jobj.getInt("replies");
				community.praise_count = jobj.getInt("praise_count");
				community.praise_by_me = jobj.getInt("praise_by_me");
				community.rank = jobj.getInt("rank");
				community.share_title = jobj.getString("share_title");
				community.share_description = jobj.getString("share_description");
				community.share_url = jobj.getString("share_url");
				// act_id and act_title are set only for a positive act_id; otherwise the Community
				// keeps its default values for both.
				int act_id = jobj.getInt("act_id");
				if (act_id > 0) {
					community.act_id = act_id;
					community.act_title = jobj.getString("act_title");
				}
				
				// Each post, image and markup must carry its array (images, markup, goods), even
				// if empty, since getJSONArray throws when the key is absent.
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
						// Coordinates arrive as doubles and are narrowed to float for the markup
						// point.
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
				// The user object is required; if it is missing, this post and every later one are
				// dropped.
				JSONObject userJson = jobj.getJSONObject("user");
				user.id = userJson.getInt("id");
				user.nickname = userJson.getString("nickname");
				user.portrait = userJson.getString("portrait");
				user.baby_name = userJson.getString("baby_name");
				user.baby_age = userJson.getLong("baby_age");
				user.fans = userJson.getInt("fans");
				user.focus = userJson.getInt("focus");
				user.rank_level = userJson.getInt("rank_level");
				community.user = user;
				
				communitys.add(community);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return communitys;
	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		if (listener != null) {
			listener.onResponeFail(msg, responseCode);
		}
	}
	
	public interface OnCommunityChatListener {
		
		public void onResponeOk(List<Community> communitys, boolean hasMore);
		
		public void onResponeFail(String msg, int responseCode);
	}
}
