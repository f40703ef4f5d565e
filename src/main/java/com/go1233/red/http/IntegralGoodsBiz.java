/*
 * Loads one page of goods for the integral area and delivers them as a list of GoodsDataBeanResp.
 * The boolean passed to request picks between two server lists, and the page and COUNT go into the
 * pagination body. A null list from parseList becomes a failure with the text_no_wifi string and
 * code 0, while HttpBiz failures pass through unchanged.
 */
package com.go1233.red.http;

import android.content.Context;

import com.go1233.R;
import com.go1233.bean.Pagination;
import com.go1233.bean.resp.GoodsDataBeanResp;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralGoodsBiz extends HttpBiz {
    /**
     * Private here, unlike the public COUNT in DetailRulesBiz, and used for every page requested.
     */
    private static final int COUNT = 16;

    private IntegralMallListener listener;

    public IntegralGoodsBiz(Context context, IntegralMallListener listener) {
        super(context);
        this.listener = listener;
    }

    public void request(boolean type, int page) {
        JSONObject params = new JSONObject();
        try {
            params.put("pagination", new Pagination(page, COUNT).toJson());
        } catch (JSONException e) {
        }

        // true posts to integralArea/exchange and false posts to integralArea/backIntegral. Both
        // replies go through the same list parsing below.
        doPost(type ? "ECMobile/?url=/integralArea/exchange" : "ECMobile/?url=/integralArea/backIntegral", params);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        if (Helper.isNotNull(listener)) {
            List<GoodsDataBeanResp> goodsDataBeanResps = parseList(response, new TypeToken<List<GoodsDataBeanResp>>() {
            }.getType());
            if (Helper.isNull(goodsDataBeanResps)) {
                listener.onFail(mContext.getString(R.string.text_no_wifi), 0);
            } else {
                listener.onSuccess(goodsDataBeanResps);
            }
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if (Helper.isNotNull(listener)) {
            listener.onFail(msg, responseCode);
        }
    }

    public interface IntegralMallListener {
        void onSuccess(List<GoodsDataBeanResp> goodsDataBeanResps);

        void onFail(String msg, int responseCode);
    }
}
