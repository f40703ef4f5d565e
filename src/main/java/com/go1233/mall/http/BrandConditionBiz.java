/*
 * Queries the multi-search endpoint for brands matching a keyword and passes the decoded
 * BrandRespBean to OnGetBrandRespListener. The body nests a class_brand object holding the sort
 * type inside a multi_filter object, which also carries the keywords and the fixed class value. On
 * response, the status.succeed flag decides whether the data field is parsed. When it is not 1, or
 * the body is malformed, onResponeOk still fires, but with null.
 */
package com.go1233.mall.http;

import com.go1233.bean.resp.BrandRespBean;
import com.go1233.common.HttpBiz2;
import com.go1233.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandConditionBiz extends HttpBiz2 {
    /**
     * Fixed class value sent in every filter that requestBrandsList builds.
     */
    public static final int BRAND_CLASS = 4;
    /**
     * Package-private and may be null; both callbacks check it.
     */
    OnGetBrandRespListener listener;

    public BrandConditionBiz(OnGetBrandRespListener onGetBrandRespListener) {
        this.listener = onGetBrandRespListener;
    }

    public void requestBrandsList(String keywords, int sort_type) {
        JSONObject params = new JSONObject();
        try {
            JSONObject class_brand = new JSONObject();
            class_brand.put("sort_type", sort_type);

            JSONObject multi_filter = new JSONObject();
            multi_filter.put("keywords", keywords);
            multi_filter.put("class", BRAND_CLASS);
            multi_filter.put("class_brand", class_brand);

            params.put("multi_filter", multi_filter);
        } catch (JSONException e) {

        }
        doPost("ECMobile/?url=/multiSearch", params);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        if(Helper.isNotNull(listener)) {
            // Stays null unless status.succeed is 1 and data parses, so listeners must handle a
            // null bean in onResponeOk.
            BrandRespBean brandResp = null;
            try {
                JSONObject jobj = new JSONObject(response);
                JSONObject jstatus = jobj.getJSONObject("status");
                // getInt throws when status or succeed is missing; the empty catch then leaves
                // brandResp null.
                int succeed = jstatus.getInt("succeed");
                if(1 == succeed) {
                    brandResp = parse(jobj.getString("data"), BrandRespBean.class);
                }
            } catch (JSONException e) {
            }

            listener.onResponeOk(brandResp);
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if(Helper.isNotNull(listener)) {
            listener.onResponeFail(msg, responseCode);
        }
    }

    public interface OnGetBrandRespListener {
        public void onResponeOk(BrandRespBean brandResp);
        public void onResponeFail(String msg, int responseCode);
    }
}
