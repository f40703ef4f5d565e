/*
 * Checks the chosen cart lines before settlement by posting their rec ids with version info, then
 * hands the parsed VerificationResultRespBean to a listener. onResponse reports success only when
 * it has a parsed bean. Otherwise, and in onFailure, the listener's failure callback fires.
 */
package com.go1233.mall.http;

import android.content.Context;

import com.go1233.bean.req.VersionInfoBeanReq;
import com.go1233.bean.resp.VerificationResultRespBean;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * Api接口: 购物车/cart/checkSettlement 描述：去结算前的校检接口
 *
 * 
 */
public class VerificationCheckOrderBiz extends HttpBiz {

    private VerificationCheckOrderListener mListener;

    public VerificationCheckOrderBiz(Context context, VerificationCheckOrderListener l) {
        super(context);
        mListener = l;
    }

    /**
     * rec_ids is embedded as given, and a fresh version-info object is built on each call.
     */
    public void request(JSONArray rec_ids) {
        JSONObject json = new JSONObject();
        try {
            json.put("rec_ids", rec_ids);
            json.put("version_info",new VersionInfoBeanReq().toJson());
        } catch (JSONException e) {

        }

        doPost("ECMobile/?url=/cart/checkSettlement", json);
    }

    @Override
    public void onResponse(String responseBody, int nowPage) {
        VerificationResultRespBean info = parse(responseBody, VerificationResultRespBean.class);
        // If parsing gives null, the caller is told the request failed.
        if(Helper.isNotNull(mListener)&&Helper.isNotNull(info)) {
            mListener.onResponeOk(info);
        } else if (Helper.isNotNull(mListener)) {
            // On this path the raw response body is passed as the error text with code -1, so the
            // failure callback's arguments differ from those onFailure forwards.
            mListener.onResponeFail(responseBody, -1);
        }
    }

    @Override
    public void onFailure(String error, int code, int nowPage) {
        if (Helper.isNotNull(mListener)) {
            mListener.onResponeFail(error, code);
        }
    }

    public interface VerificationCheckOrderListener {
        public void onResponeOk(VerificationResultRespBean info);

        public void onResponeFail(String error, int code);
    }
}
