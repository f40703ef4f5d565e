/*
 * Requests the shop category list with no body. When the list parses, it is stored in shared
 * preferences under "business_data" for later reads; no listener is involved.
 */
package com.go1233.mall.http;

import android.content.Context;

import com.go1233.bean.resp.BusinessShopBeanResp;
import com.go1233.common.HttpBiz;
import com.go1233.db.DaoSharedPreferences;
import com.go1233.lib.help.Helper;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 更新商家分类数据并缓存
 */
public class BusinessShopBiz extends HttpBiz {

    public BusinessShopBiz(Context context) {
        super(context);
    }

    public void request() {
        doPost("ECMobile/?url=/shop/category", null);
    }

    @Override
    public void onResponse(final String response, int requestCode) {
        List<BusinessShopBeanResp> dataList = parseList(response, new TypeToken<List<BusinessShopBeanResp>>() {}.getType());
        // A failed parse leaves the previously cached list in place instead of overwriting it.
        if (Helper.isNotNull(dataList)) {
            DaoSharedPreferences.getInstance().putObject("business_data", dataList);
        }
    }

    /**
     * Failures are ignored, so the cache keeps its last value.
     */
    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
    }
}
