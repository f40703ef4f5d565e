/*
 * Fetches sticker image addresses from the tag-resource endpoint, posting no parameters, and turns
 * them into StickImage objects for a listener. onResponse reads only the url array of the first
 * data element, and only when status.succeed is 1. Every other case, including a JSON error part
 * way through, still ends in onResponseSuccess with an empty or partly filled list, so this class
 * never reports a parse problem as a failure.
 */
package com.go1233.community.http;

import com.go1233.bean.StickImage;
import com.go1233.common.HttpBiz2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取贴纸
 *
 */
public class GetStickBiz extends HttpBiz2 {

    private OnGetStickListener listener;

    public GetStickBiz(OnGetStickListener listener) {
        this.listener = listener;
    }

    public void requestSticks() {
        doPost("Education/?url=/community/getTagResource", null);
    }

    @Override
    public void onResponse(String result, int tag) {
        if (listener != null) {
            List<StickImage> stickImages = new ArrayList<>();
            try {
                JSONObject jobj = new JSONObject(result);
                JSONObject statusObj = jobj.getJSONObject("status");
                if (statusObj.getInt("succeed") == 1) {
                    JSONArray objArray = jobj.getJSONArray("data");
                    // An empty data array leaves the list empty, and any data element after the
                    // first is ignored.
                    if (objArray != null && objArray.length() > 0) {
                        JSONArray array = objArray.getJSONObject(0).getJSONArray("url");
                        // Order is kept: url ["a","b"] gives two StickImage items, the first with
                        // url "a".
                        for (int i = 0; i < array.length(); i++) {
                            StickImage image = new StickImage();
                            image.url = array.getString(i);
                            stickImages.add(image);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            listener.onResponseSuccess(stickImages);
        }
    }

    @Override
    public void onFailure(String info, int errorNo, int tag) {
        if (listener != null) {
            listener.onResponseFail(info, errorNo);
        }
    }

    public interface OnGetStickListener {

        void onResponseSuccess(List<StickImage> favs);

        void onResponseFail(String failMsg, int code);

    }

}
