/*
 * Asks the server, through integralArea/exchangeCheck, whether a goods item with a chosen spec
 * combination can be exchanged. request posts goods_id, a fixed quantity and the spec ids. The
 * reply is parsed into IntegralGoodsDetailBeanResp for GetIntegralGoodsListener, and both parse
 * failures and transport failures end in onResponeFail.
 */
package com.go1233.red.http;

import android.content.Context;

import com.go1233.R;
import com.go1233.bean.resp.IntegralGoodsDetailBeanResp;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetIntegralGoodsBiz extends HttpBiz {

    private GetIntegralGoodsListener mListener;

    public GetIntegralGoodsBiz(Context context, GetIntegralGoodsListener mListener) {
        super(context);
        this.mListener = mListener;
    }

    public void request(String goods_id,JSONArray spec_value_id) {
        JSONObject params = new JSONObject();
        try {
            params.put("goods_id", goods_id);
            // The quantity is always sent as the string "1", so callers cannot ask for more than
            // one unit through this class.
            params.put("number", "1");
            params.put("spec_value_id", spec_value_id);
        } catch (JSONException e) {
        }
        doPost("ECMobile/?url=/integralArea/exchangeCheck", params);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        if (Helper.isNotNull(mListener)) {
            IntegralGoodsDetailBeanResp beanResp = parse(response, IntegralGoodsDetailBeanResp.class);
            if (Helper.isNull(beanResp)) {
                // Code 0 here marks a reply that arrived but produced no bean.
                mListener.onResponeFail(mContext.getString(R.string.text_no_wifi), 0);
            } else {
                mListener.onResponeOk(beanResp);
            }
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if (Helper.isNotNull(mListener)) {
            mListener.onResponeFail(msg, responseCode);
        }
    }

    public interface GetIntegralGoodsListener {
        void onResponeOk(IntegralGoodsDetailBeanResp beanResp);

        void onResponeFail(String msg, int responseCode);
    }
}
