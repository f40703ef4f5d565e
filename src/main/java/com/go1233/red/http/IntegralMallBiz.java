/*
 * Loads the integral mall data with one POST that has no body, parses it into IntegralMallBeanResp
 * and reports it to an IntegralMallListener. That interface is separate from the one of the same
 * name in IntegralGoodsBiz.
 */
package com.go1233.red.http;

import android.content.Context;

import com.go1233.R;
import com.go1233.bean.resp.IntegralMallBeanResp;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

public class IntegralMallBiz extends HttpBiz {
    private IntegralMallListener listener;

    public IntegralMallBiz(Context context, IntegralMallListener listener) {
        super(context);
        this.listener = listener;
    }

    public void request() {
        // null is passed as the params rather than an empty JSONObject, so how the body is sent
        // depends on HttpBiz.doPost.
        doPost("ECMobile/?url=/integralArea/mall", null);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        if (Helper.isNotNull(listener)) {
            IntegralMallBeanResp integralMallBeanResp = parse(response, IntegralMallBeanResp.class);
            if (Helper.isNull(integralMallBeanResp)) {
                listener.onFail(mContext.getString(R.string.text_no_wifi), 0);
            } else {
                listener.onSuccess(integralMallBeanResp);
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
        void onSuccess(IntegralMallBeanResp integralMallBeanResp);

        void onFail(String msg, int responseCode);
    }
}
