/*
 * Claims a bonus of the given type_id and reports the result as a SubmitRefundBeanResp parsed from
 * the whole response body. A body that does not parse is reported to the listener as a failure
 * with the no-network string and code 0. Transport failures pass the original message and code.
 */
package com.go1233.mall.http;

import android.content.Context;

import com.go1233.bean.resp.SubmitRefundBeanResp;
import com.go1233.R;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBusinessRedBiz extends HttpBiz {
    private GetBusinessRedListener mListener;

    public GetBusinessRedBiz(Context context, GetBusinessRedListener l) {
        super(context);
        mListener = l;
    }

    public void request(String type_id) {
        JSONObject params = new JSONObject();
        try {
            params.put("type_id", type_id);
        } catch (JSONException e) {

        }
        // Posted even if adding type_id failed, in which case the body is an empty object.
        doPost("ECMobile/?url=/bonus/receive", params);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        // The result is read with the SubmitRefundBeanResp type, and that bean is what the
        // listener receives.
        SubmitRefundBeanResp bean = parse(response, SubmitRefundBeanResp.class);
        if (Helper.isNotNull(mListener) && Helper.isNotNull(bean)) {
            mListener.onResponeOk(bean);
        } else if (Helper.isNotNull(mListener)) {
            mListener.onResponeFail(mContext.getString(R.string.text_no_wifi), 0);
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if (Helper.isNotNull(mListener)) {
            mListener.onResponeFail(msg, responseCode);
        }
    }

    public interface GetBusinessRedListener {
        public void onResponeOk(SubmitRefundBeanResp bean);
        public void onResponeFail(String msg, int responseCode);
    }
}
