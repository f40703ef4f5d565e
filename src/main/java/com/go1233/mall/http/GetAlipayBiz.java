/*
 * Requests Alipay prepayment data for an order and hands the parsed GetAlipayBeanResp to
 * GetAlipayListener. requestOrder posts the trade number, total fee and subject as strings.
 * onResponse parses the whole body; a null result is reported as failure with the no-network
 * string and code 0.
 */
package com.go1233.mall.http;

import android.content.Context;

import com.go1233.bean.resp.GetAlipayBeanResp;
import com.go1233.R;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAlipayBiz extends HttpBiz {
    private GetAlipayListener mListener;

    public GetAlipayBiz(Context context, GetAlipayListener l) {
        super(context);
        mListener = l;
    }

    /**
     * * 支付宝预支付请求
     */
    public void requestOrder(String out_trade_no, String total_fee, String subject) {
        JSONObject jobj = new JSONObject();

        try {
            jobj.put("out_trade_no", out_trade_no);
            // total_fee is sent as the caller's string unchanged; no number formatting happens
            // here.
            jobj.put("total_fee", total_fee);
            jobj.put("subject", subject);
        } catch (JSONException e) {

        }
        // Posted even if a put failed, leaving out the keys from the failing one onward.
        doPost("ECMobile/?url=/aliPrepay", jobj);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        GetAlipayBeanResp bean = parse(response, GetAlipayBeanResp.class);
        if (Helper.isNotNull(mListener) && Helper.isNotNull(bean)) {
            mListener.onResponeOk(bean);
        } else if (Helper.isNotNull(mListener)) {
            // A response that does not parse is reported with the no-network text, not with the
            // server's body.
            mListener.onResponeFail(mContext.getString(R.string.text_no_wifi), 0);
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if (Helper.isNotNull(mListener)) {
            mListener.onResponeFail(msg, responseCode);
        }
    }

    public interface GetAlipayListener {
        public void onResponeOk(GetAlipayBeanResp bean);

        public void onResponeFail(String msg, int responseCode);
    }
}
