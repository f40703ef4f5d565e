package com.go1233.know.http;

import android.content.Context;

import com.go1233.bean.CanEat;
import com.go1233.common.HttpBiz;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <dl>
 * <dd>描述: 能不能吃首页的分类: 能吃的分类(eat)和禁忌的分类(forbidden)</dd>
 * </dl>
 */
public class GetCanEatBiz extends HttpBiz {
    private OnGetCanEatListener mListener;

    public GetCanEatBiz(Context context, OnGetCanEatListener listener) {
        super(context);
        mListener = listener;
    }

    public void request() {
        doPost("Education/?url=/eatOrNot/category", null);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        if (mListener != null) {
            // The lists start empty, so a response that is not a JSON object still calls the
            // listener, with two empty lists.
            List<CanEat> canEats = new ArrayList<CanEat>();
            List<CanEat> forbiddens = new ArrayList<CanEat>();
            try {
                JSONObject data = new JSONObject(response);
                // A missing key falls back to "[]", so one missing array does not affect the
                // other.
                canEats = parseList(data.optString("eat", "[]"), new TypeToken<List<CanEat>>() {
                }.getType());
                forbiddens = parseList(data.optString("forbidden", "[]"), new TypeToken<List<CanEat>>() {
                }.getType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The listener is called in all cases, including after a JSONException.
            mListener.onResponeOk(canEats, forbiddens);
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if (mListener != null) {
            mListener.onResponeFail(msg, responseCode);
        }
    }

    public interface OnGetCanEatListener {
        void onResponeOk(List<CanEat> canEats, List<CanEat> forbiddens);

        void onResponeFail(String msg, int responseCode);
    }
}
