/*
 * Sets or clears the buySupplies mark for a category. buy posts cat_id to the yes endpoint and
 * unBuy posts it to the no endpoint. The response body is never read: any answer that reaches
 * onResponse counts as success, and only onFailure reports an error, with its message and code.
 */
package com.go1233.community.http;

import android.content.Context;

import com.chinaj.library.utils.LogUtil;
import com.go1233.common.HttpBiz;
import com.go1233.mall.http.GetHomeGoodsListBiz;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标记必备用品
 *
 */
public class NeceBuyBiz extends HttpBiz {
    private OnSetNeceStateListener mListener;

    public NeceBuyBiz(Context context, OnSetNeceStateListener l) {
        super(context);
        mListener = l;
    }

    /**
     * cat_id is passed on as a string, exactly as given.
     */
    public void buy(String cat_id) {
        JSONObject params = new JSONObject();
        try {
            params.put("cat_id", cat_id);
        } catch (JSONException e) {
            // A failed put is logged under the GetHomeGoodsListBiz class tag, and the request is
            // still posted without cat_id.
            LogUtil.error(GetHomeGoodsListBiz.class, e.getMessage());
        }
        doPost("ECMobile/?url=/user/buySupplies/yes", params);
    }

    public void unBuy(String cat_id) {
        JSONObject params = new JSONObject();
        try {
            params.put("cat_id", cat_id);
        } catch (JSONException e) {
            LogUtil.error(GetHomeGoodsListBiz.class, e.getMessage());
        }
        doPost("ECMobile/?url=/user/buySupplies/no", params);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        // No status check, so a server-side refusal that still arrives here is reported as
        // success.
        if (mListener != null)
            mListener.onResponeOk();
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if (mListener != null)
            mListener.onResponeFail(msg, responseCode);
    }

    public interface OnSetNeceStateListener {
        void onResponeOk();

        void onResponeFail(String failMsg, int code);

    }

}
