/*
 * Fetches a user's community posts page by page and delivers them to a listener, grouped under the
 * time key the server sends with each group. request posts the queried user id and a pagination
 * object, and the base class then calls onResponse or onFailure. onResponse reads the status and
 * the more flag, walks the data array, and passes each group's list text to resolveJson, which
 * builds Community objects with nested images, markups, goods and user. Each response ends in a
 * single listener callback, and in none when the listener is null.
 */
package com.go1233.community.http;

import com.go1233.bean.Community;
import com.go1233.bean.CommunityImage;
import com.go1233.bean.CommunityUser;
import com.go1233.bean.Pagination;
import com.go1233.common.HttpBiz2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicRequest extends HttpBiz2 {
    private OnDynamicListener mListener;

    public DynamicRequest(OnDynamicListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Get community information through the user ID
     *
     * @param uid
     */
    public void request(String uid, int page, int count) {
        JSONObject params = new JSONObject();
        try {
            params.put("query_user_id", uid);
            // Pagination turns page and count into the JSON object the endpoint reads; a
            // JSONException here is only printed, and the post is still sent.
            params.put("pagination", new Pagination(page, count).toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doPost("Education/?url=/community/dynamics", params);

    }

    @Override
    public void onResponse(String response, int requestCode) {
        if (mListener != null) {
            // LinkedHashMap keeps the groups in the order the data array lists them; a repeated
            // add_time key replaces the earlier group's list but keeps its first position.
            LinkedHashMap<String, List<Community>> dynamics = new LinkedHashMap<String, List<Community>>();
            boolean hasMore = false;
            try {
                JSONObject jobj = new JSONObject(response);
                int succeed = jobj.getJSONObject("status").getInt("succeed");
                if (succeed == 1) {
                    // A succeeded response must carry paginated.more. A missing field raises
                    // JSONException and is reported as a failure with code -1, and only the value
                    // 1 sets hasMore.
                    int more = jobj.getJSONObject("paginated").getInt("more");
                    hasMore = more == 1 ? true : false;

                    JSONArray array = jobj.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String key = object.getString("add_time");
                        String jsonDatas = object.getString("list");
                        // resolveJson catches its own JSON errors, so a malformed group is stored
                        // with the posts parsed before the error rather than failing the whole
                        // response.
                        List<Community> dynamicDatas = resolveJson(jsonDatas);

                        dynamics.put(key, dynamicDatas);
                    }
                } else {
                    JSONObject status = jobj.getJSONObject("status");
                    mListener.onResponeFail(status.optString("error_desc"), status.optInt("error_code"));
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mListener.onResponeFail(e.getMessage(), -1);
                return;
            }
            // Reached only on a succeeded status that parsed without error.
            mListener.onResponeOk(dynamics, hasMore);

        }
    }

    /**
     * Parses a JSON array text into Community objects in array order. Every field is read with a
     * strict getter, so one missing or mistyped field ends parsing: the list built so far is
     * returned and the post being filled is dropped. An empty or invalid text gives an empty list.
     */
    public List<Community> resolveJson(String json) {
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

                community.share_title = jobj.getString("share_title");
                community.share_description = jobj.getString("share_description");
                community.share_url = jobj.getString("share_url");

                // Each image holds markups and each markup holds goods, so three nested loops fill
                // markup.goods and image.markup before the image is added to the post.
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
                        // Point coordinates arrive as doubles and are narrowed to float before
                        // being set on markup.point.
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

                // The user block is required as well; a post is appended only after its user is
                // set, so partly filled posts never reach the list.
                CommunityUser user = new CommunityUser();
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
            return communitys;
        }
        return communitys;

    }

    /**
     * Transport failures go straight to the listener with the base class's message and response
     * code.
     */
    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if (mListener != null) {
            mListener.onResponeFail(msg, responseCode);
        }
    }

    public interface OnDynamicListener {
        public void onResponeOk(LinkedHashMap<String, List<Community>> dynamics, boolean hasMore);

        public void onResponeFail(String msg, int responseCode);
    }

}
