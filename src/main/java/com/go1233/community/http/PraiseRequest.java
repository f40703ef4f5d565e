/*
 * Likes or unlikes a community post, with the direction fixed at construction, and reports the
 * resulting like count. request posts session and chat_id to the praise yes endpoint when type is
 * 0, and to the no endpoint for any other value. onResponse maps the answer to one of three
 * outcomes: success with the server's praise_count, the already-liked case, or failure.
 */
package com.go1233.community.http;

import com.go1233.app.App;
import com.go1233.common.HttpBiz2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赞请求
 *
 */
public class PraiseRequest extends HttpBiz2 {

    OnPraiseListener listener;
    /**
     * Any value other than 0 is treated as cancel.
     */
    int type;//0:点赞，1:取消

    public PraiseRequest(OnPraiseListener listener, int type) {
        this.listener = listener;
        this.type = type;
    }

    public void request(int chat_id) {
        JSONObject params = new JSONObject();
        try {
            params.put("session", App.getInstance().getSession().toJson());
            params.put("chat_id", chat_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (type == 0) {
            doPost("Education/?url=/community/praise/yes", params);
        } else {
            doPost("Education/?url=/community/praise/no", params);
        }
    }

    @Override
    public void onResponse(String result, int tag) {
        if (listener != null) {
            try {
                JSONObject jsonObj = new JSONObject(result);
                JSONObject jobj = jsonObj.getJSONObject("status");
                int succeed = jobj.getInt("succeed");
                // succeed 1 gives onResponeOk(false, count), with count taken from
                // data.praise_count. A missing data object lands in the JSONException branch.
                if (succeed == 1) {
                    int count = jsonObj.getJSONObject("data").getInt("praise_count");
                    listener.onResponeOk(false, count);
                } else if (succeed == 0) {
                    // Error code 100 becomes onResponeOk(true, 0). The count passed in that case
                    // is always 0, whatever the real number of likes is.
                    if (jobj.getInt("error_code") == 100)//该赞已点过，转为已赞状态
                        listener.onResponeOk(true, 0);
                    else
                        listener.onResponeFail(jobj.optString("error_desc"), jobj.getInt("error_code"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Parse errors use code -1, with the exception text as the message.
                listener.onResponeFail(e.getMessage(), -1);
            }
        }
    }

    @Override
    public void onFailure(String info, int errorNo, int tag) {
        if (listener != null) {
            listener.onResponeFail(info, errorNo);
        }
    }

    public interface OnPraiseListener {

        void onResponeOk(boolean alreadyPraised, int count);

        void onResponeFail(String failMsg, int code);

    }

}
