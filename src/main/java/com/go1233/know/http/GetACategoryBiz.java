/*
 * Fetches category data for one category id and gives the listener a single parsed
 * EssentiaBeanResp. request posts the id, and the base class's parseList turns the reply into a
 * list of EssentiaBeanResp. onResponse then takes the first entry or reports failure. With a null
 * listener, replies are dropped without parsing.
 */
package com.go1233.know.http;

import android.content.Context;

import com.go1233.bean.resp.EssentiaBeanResp;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述: 获取分类
 */
public class GetACategoryBiz extends HttpBiz {

    private OnGetACategoryListener mListener;

    public GetACategoryBiz(Context context, OnGetACategoryListener listener) {
        super(context);
        mListener = listener;
    }

    /**
     * The argument is sent under the key cat_id, not category_id. A JSONException from put is
     * printed, and the post still goes out.
     */
    public void request(String category_id) {
        JSONObject params = new JSONObject();
        try {
            params.put("cat_id", category_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doPost("ECMobile/?url=/home/suppliesCategoryNew", params);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        if (Helper.isNotNull(mListener)) {
            List<EssentiaBeanResp> essentiaBeanResp = parseList(response, new TypeToken<List<EssentiaBeanResp>>() {
            }.getType());
            // Only the first element is delivered. If the list is null or empty, the failure
            // callback fires so the caller still gets an answer.
            if (Helper.isNotNull(essentiaBeanResp) && essentiaBeanResp.size() > 0) {
                mListener.onResponeOk(essentiaBeanResp.get(0));
            } else {
                // For example, a reply that parses to an empty list reaches onResponeFail with
                // this fixed message and code 0, not with a server status.
                mListener.onResponeFail("empty or unparsable category list", 0);
            }
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if (Helper.isNotNull(mListener)) {
            mListener.onResponeFail(msg, responseCode);
        }
    }

    public interface OnGetACategoryListener {
        void onResponeOk(EssentiaBeanResp essentiaBeanResp);

        void onResponeFail(String msg, int responseCode);
    }
}
