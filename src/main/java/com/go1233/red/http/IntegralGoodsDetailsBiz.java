/*
 * Fetches one exchangeable goods item and, alongside the parsed IntegralDetailBeanResp, builds a
 * list of GoodsStockMap entries from the reply's stock_map object. onResponse reads the reply
 * twice: first as a raw JSONObject to walk stock_map key by key, then through HttpBiz's parse for
 * the detail bean. A JSONException in either step sends onFail with code -1.
 */
package com.go1233.red.http;

import android.content.Context;

import com.go1233.bean.GoodsStockMap;
import com.go1233.bean.resp.IntegralDetailBeanResp;
import com.go1233.common.CommonMethod;
import com.go1233.common.HttpBiz;
import com.go1233.filter.GsonUtil;
import com.go1233.lib.help.Helper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralGoodsDetailsBiz extends HttpBiz {
    private IntegralGoodsDetailsListener listener;

    public IntegralGoodsDetailsBiz(Context context, IntegralGoodsDetailsListener listener) {
        super(context);
        this.listener = listener;
    }

    public void request(String goods_id) {
        JSONObject params = new JSONObject();
        try {
            params.put("goods_id", goods_id);
        } catch (JSONException e) {
        }

        doPost("ECMobile/?url=/integralArea/exchangeGoods", params);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optString yields an empty string when stock_map is absent. When isNotEmpty rejects
            // it, the listener still receives the empty list created below.
            String stockMap = jsonObject.optString("stock_map");
            List<GoodsStockMap> goodsStockMaps = new ArrayList<>();
            if (Helper.isNotEmpty(stockMap)) {
                JSONObject mapJson = new JSONObject(stockMap);
                Iterator<String> iter = mapJson.keys();
                while (iter.hasNext()) {
                    // keys are spec value ids joined by "|"
                    String key = String.valueOf(iter.next());
                    // Each value is serialised back to text and parsed by GsonUtil. A value that
                    // yields null is skipped, so the list can hold fewer entries than stock_map
                    // has keys.
                    GoodsStockMap goodsStockMap = GsonUtil.parse(mapJson.get(key).toString(), GoodsStockMap.class);
                    if (Helper.isNotNull(goodsStockMap)) {
                        // id_list is filled from the raw key with "|" as the separator, which ties
                        // each stock entry to its spec combination.
                        goodsStockMap.id_list = CommonMethod.getResolve(new StringBuffer(key), "|");
                        goodsStockMaps.add(goodsStockMap);
                    }
                }
            }
            // This parse runs before the listener check, and its result goes to onSuccess with no
            // null test.
            IntegralDetailBeanResp goodsDetail = parse(response, IntegralDetailBeanResp.class);
            if (Helper.isNotNull(listener)) {
                listener.onSuccess(goodsDetail, goodsStockMaps);
            }
        } catch (JSONException e) {
            onFailure(e.getMessage(), -1, requestCode);
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if (Helper.isNotNull(listener)) {
            listener.onFail(msg, responseCode);
        }
    }

    public interface IntegralGoodsDetailsListener {
        void onSuccess(IntegralDetailBeanResp goodsDetail, List<GoodsStockMap> goodsStockMaps);

        void onFail(String msg, int responseCode);
    }
}
