/*
 * Loads one activity's details for the current session and builds a Promot from the answer.
 * request sends session and act_id. onResponse reports a status.succeed other than 1 with the
 * server's error_desc and error_code. Otherwise it fills the Promot from data.user_chat_rank and
 * the data.activity_brief object and passes it to onResponeOk. Any JSON error along the way goes
 * to onResponeFail with code -1.
 */
package com.go1233.community.http;

import com.go1233.app.App;
import com.go1233.bean.Promot;
import com.go1233.common.HttpBiz2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情
 *
 */
public class PromotDetailRequest extends HttpBiz2 {

    OnPromotDetailListener listener;

    public PromotDetailRequest(OnPromotDetailListener listener) {
        this.listener = listener;
    }

    public void request(int act_id) {
        JSONObject params = new JSONObject();
        try {
            params.put("session", App.getInstance().getSession().toJson());
            params.put("act_id", act_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doPost("Education/?url=/community/activityBrief", params);
    }

    @Override
    public void onResponse(String result, int tag) {
        if (listener != null) {
            // Delivered only when every field parsed; a parse error goes to onResponeFail.
            Promot promot = null;
            try {
                JSONObject obj = new JSONObject(result);
                JSONObject status = obj.getJSONObject("status");
                // Every value other than 1 counts as failure here. The message requests instead
                // treat only 0 as failure.
                if (status.getInt("succeed") != 1) {
                    String error_desc = status.getString("error_desc");
                    int errotcode = status.getInt("error_code");
                    listener.onResponeFail(error_desc, errotcode);
                    return;
                }
                JSONObject dataObj = obj.getJSONObject("data");
                promot = new Promot();
                // user_chat_rank sits directly on data; all the other fields come from
                // activity_brief.
                promot.user_chat_rank = dataObj.getInt("user_chat_rank");
                JSONObject briefObj = dataObj.getJSONObject("activity_brief");
                promot.act_id = briefObj.getInt("act_id");
                promot.is_prize = briefObj.getInt("is_prize");
                promot.title = briefObj.getString("title");
                promot.content = briefObj.getString("content");
                // The img key fills img_thumb, the field PromotListRequest fills from the
                // img_thumb key.
                promot.img_thumb = briefObj.getString("img");
                promot.end_time = briefObj.getString("end_time");
                promot.chat_count = briefObj.getInt("chat_count");
                promot.is_end = briefObj.getInt("is_end");
                // detail_url and user_chat_rank are set only by this request. The list request
                // fills chat_imgs instead, which stays unset here.
                promot.detail_url = briefObj.getString("detail_url");
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onResponeFail(e.getMessage(), -1);
                return;
            }
            // promot is non-null here, because every path that leaves it null returns early.
            listener.onResponeOk(promot);
        }
    }

    @Override
    public void onFailure(String info, int errorNo, int tag) {
        if (listener != null) {
            listener.onResponeFail(info, errorNo);
        }
    }

    public interface OnPromotDetailListener {

        void onResponeOk(Promot promot);

        void onResponeFail(String failMsg, int code);

    }

}
