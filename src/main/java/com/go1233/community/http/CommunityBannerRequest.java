/*
 * Posts a banner type id to the banner endpoint and hands the parsed banner list, or an error
 * message and code, to the listener given at construction. request sends the call, and the base
 * class then calls onResponse or onFailure. Both callbacks do nothing when the listener is null.
 */
package com.go1233.community.http;

import com.go1233.bean.Banner;
import com.go1233.common.HttpBiz2;
import com.go1233.lib.help.Helper;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityBannerRequest extends HttpBiz2 {
    OnBannerListener listener;

    public CommunityBannerRequest(OnBannerListener listener) {
        this.listener = listener;
        setIsNeedSession(false);
    }

    /**
     * Requests the banners of the given type.
     *
     * @param type banner type id
     */
    public void request(int type) {
        JSONObject params = new JSONObject();
        try {
            params.put("type_id", type);
        } catch (JSONException e) {

        }
        doPost("Education/?url=/banner", params);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        if (Helper.isNotNull(listener)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // The listener hears back with the banners when status.succeed is 1; any other
                // status or malformed JSON is reported through onResponeFail.
                if (1 == jsonObject.getJSONObject("status").getInt("succeed")) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // The player value is read as text and parsed by the base class's parseList
                    // into Banner objects, with the anonymous TypeToken subclass carrying the
                    // generic list type.
                    String player = data.optString("player");
                    List<Banner> banners = parseList(player, new TypeToken<List<Banner>>() {
                    }.getType());
                    listener.onResponeOk(banners);
                } else {
                    JSONObject status = jsonObject.getJSONObject("status");
                    listener.onResponeFail(status.optString("error_desc"), status.optInt("error_code"));
                }
            } catch (JSONException e) {
                // A JSON error, including a missing status or data object, is reported with code
                // 0.
                listener.onResponeFail(e.getMessage(), 0);
            }
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        // Transport failures pass the base class's message and response code straight through.
        if (Helper.isNotNull(listener)) {
            listener.onResponeFail(msg, responseCode);
        }
    }

    public interface OnBannerListener {
        void onResponeOk(List<Banner> banners);

        void onResponeFail(String msg, int responseCode);
    }

}
