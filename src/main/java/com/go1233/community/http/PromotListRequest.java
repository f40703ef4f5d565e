/*
 * Requests one page of activities of a given type for the current session and parses them into
 * Promot objects, each with its chat image thumbnails. request sends session, type and pagination.
 * onResponse stops at a status.succeed other than 1, reads the more flag, then builds each Promot
 * and its ChatImg array from the data array. When a listener is set it gets exactly one callback:
 * onResponseOk with the full list and hasMore, or onResponseFail with either the server's error or
 * the exception text and -1.
 */
package com.go1233.community.http;

import com.go1233.app.App;
import com.go1233.bean.Pagination;
import com.go1233.bean.Promot;
import com.go1233.common.HttpBiz2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动列表
 *
 */
public class PromotListRequest extends HttpBiz2 {

    /**
     * The initial 1 is always replaced by the constructor argument.
     */
    int type = 1;
    OnPromotListListener listener;

    /**
     * type is sent under the type key on every request.
     */
    public PromotListRequest(OnPromotListListener listener, int type) {
        this.listener = listener;
        this.type = type;
    }

    /**
     * The session is read from the App singleton on each call. page and count go into a Pagination
     * object.
     */
    public void request(int page, int count) {
        JSONObject params = new JSONObject();
        try {
            params.put("session", App.getInstance().getSession().toJson());
            params.put("type", type);
            params.put("pagination", new Pagination(page, count).toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doPost("Education/?url=/community/activityList", params);
    }

    @Override
    public void onResponse(String result, int tag) {
        if (listener != null) {
            List<Promot> promots = new ArrayList<Promot>();
            boolean hasMore = false;
            if (listener != null) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    JSONObject status = jobj.getJSONObject("status");
                    // Every value other than 1 is a failure, carrying the server's error_desc and
                    // error_code.
                    if (status.getInt("succeed") != 1) {
                        String error_desc = status.getString("error_desc");
                        int errotcode = status.getInt("error_code");
                        listener.onResponseFail(error_desc, errotcode);
                        return;
                    }
                    // A more value of 1 means another page is available; any other value, or a
                    // missing key, gives no more pages or a parse failure.
                    hasMore = jobj.getJSONObject("paginated").getInt("more") == 1;
                    JSONArray array = jobj.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject dataObj = array.getJSONObject(i);
                        Promot promot = new Promot();
                        promot.act_id = dataObj.getInt("act_id");
                        promot.is_prize = dataObj.getInt("is_prize");
                        promot.title = dataObj.getString("title");
                        promot.content = dataObj.getString("content");
                        // The list answer uses the img_thumb key where the detail answer uses img.
                        promot.img_thumb = dataObj.getString("img_thumb");
                        promot.end_time = dataObj.getString("end_time");
                        promot.chat_count = dataObj.getInt("chat_count");
                        promot.is_end = dataObj.getInt("is_end");
                        JSONArray chatArray = dataObj.getJSONArray("chat_img");
                        // An empty chat_img array leaves chat_imgs unset, not a zero-length array.
                        // Two entries give chat_imgs of length 2 in server order, each with its
                        // img and rank.
                        if (chatArray.length() > 0) {
                            promot.chat_imgs = new Promot.ChatImg[chatArray.length()];
                            for (int j = 0; j < chatArray.length(); j++) {
                                JSONObject chatObj = chatArray.getJSONObject(j);
                                Promot.ChatImg img = new Promot.ChatImg();
                                img.img = chatObj.getString("img");
                                img.rank = chatObj.getInt("rank");
                                promot.chat_imgs[j] = img;
                            }
                        }
                        promots.add(promot);
                    }
                    // The list reaches the listener only after every item and all its images have
                    // parsed. No partial page is ever delivered.
                    listener.onResponseOk(promots, hasMore);
                } catch (JSONException e) {
                    // On a malformed item the request is reported through onResponseFail.
                    e.printStackTrace();
                    listener.onResponseFail(e.getMessage(), -1);
                }
            }

        }
    }

    @Override
    public void onFailure(String info, int errorNo, int tag) {
        if (listener != null) {
            listener.onResponseFail(info, errorNo);
        }
    }

    public interface OnPromotListListener {

        void onResponseOk(List<Promot> promots, boolean hasMore);

        void onResponseFail(String failMsg, int code);

    }

}
