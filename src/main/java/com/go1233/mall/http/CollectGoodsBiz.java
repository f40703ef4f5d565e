/*
 * Adds one goods item to the user's favourites or removes one or more, reporting through
 * OnCollectListener. requestStore posts a single goods_id to the create path. Both
 * requestCancelStore overloads post a goods_id array to the delete path; one builds the array from
 * a String array, the other takes a ready JSONArray. onResponse does not read the body, so any
 * response that reaches it counts as success.
 */
package com.go1233.mall.http;

import android.content.Context;

import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectGoodsBiz extends HttpBiz {
    private OnCollectListener mListener;

    public CollectGoodsBiz(Context context, OnCollectListener l) {
        super(context);
        mListener = l;
    }

    /**
     * * 收藏商品
     */
    public void requestStore(String goods_id) {
        JSONObject params = new JSONObject();
        try {
            params.put("goods_id", goods_id);
        } catch (JSONException e) {

        }
        doPost("ECMobile/?url=/user/collect/create", params);
    }

    /**
     * * 取消商品收藏
     */
    public void requestCancelStore(final String[] goods_id) {
        JSONObject params = new JSONObject();

        try {
            JSONArray array = new JSONArray();
            // A null array throws NullPointerException here, which the JSONException catch does
            // not handle; an empty array sends goods_id as [].
            int size = goods_id.length;
            for (int i = 0; i < size; i++) {
                // Putting by index i keeps the JSON array in the same order as the input.
                array.put(i, goods_id[i]);
            }
            params.put("goods_id", array);
        } catch (JSONException e) {

        }
        doPost("ECMobile/?url=/user/collect/delete", params);
    }

    /**
     * * 取消商品收藏
     */
    public void requestCancelStore(final JSONArray goods_id) {
        JSONObject params = new JSONObject();
        try {
            params.put("goods_id", goods_id);
        } catch (JSONException e) {

        }
        doPost("ECMobile/?url=/user/collect/delete", params);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        // The body is ignored, and the callback carries no data.
        if (Helper.isNotNull(mListener)) {
            mListener.onResponeOk();
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if (Helper.isNotNull(mListener)) {
            mListener.onResponeFail(msg, responseCode);
        }
    }

    public interface OnCollectListener {
        void onResponeOk();
        void onResponeFail(String msg, int responseCode);
    }
}
