/*
 * Publishes a community post made of images and a description, and can tie the post to an
 * activity. requestRelease nests everything under chat_detail: an images array built from each
 * CommunityImage's own JSON, then act_id and act_title only when act_id is positive, then
 * description. onResponse turns a status.succeed of 1 into onResponeOk. Any other value, or any
 * exception while reading the body, becomes onResponeFail.
 */
package com.go1233.community.http;

import com.go1233.bean.CommunityImage;
import com.go1233.common.HttpBiz2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布照片
 *
 */
public class PhotoReleaseBiz extends HttpBiz2 {

    OnPhotoReleaseListener listener;

    public PhotoReleaseBiz(OnPhotoReleaseListener listener) {
        this.listener = listener;
    }

    /**
     * images must not be null, because the for-each loop dereferences it. An empty array sends an
     * empty images list. When act_id is 0 or below, both activity keys are left out and act_title
     * is ignored.
     */
    public void requestRelease(String description, CommunityImage[] images, int act_id, String act_title) {
        JSONObject params = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (CommunityImage image : images) {
                array.put(image.createJSONObject());
            }
            JSONObject jobj = new JSONObject();
            jobj.put("images", array);
            // Example: act_id 7 adds act_id and act_title, while act_id 0 sends only images and
            // description.
            if (act_id > 0) {
                jobj.put("act_id", act_id);
                jobj.put("act_title", act_title);
            }
            jobj.put("description", description);
            params.put("chat_detail", jobj);
        } catch (JSONException e) {
        }
        doPost("Education/?url=/community/chatAdd", params);
    }

    @Override
    public void onResponse(String result, int tag) {
        if (listener != null) {
            try {
                JSONObject jobj = new JSONObject(result);
                JSONObject resObj = jobj.getJSONObject("status");
                if (resObj.getInt("succeed") == 1) {
                    listener.onResponeOk();
                } else {
                    // The server's error_code and error_desc are passed through unchanged.
                    int errCode = resObj.getInt("error_code");
                    String error_desc = resObj.getString("error_desc");
                    listener.onResponeFail(error_desc, errCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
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

    public interface OnPhotoReleaseListener {

        void onResponeOk();

        void onResponeFail(String failMsg, int code);

    }

}
