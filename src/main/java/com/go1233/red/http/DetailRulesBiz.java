/*
 * Requests one page of the user's integral list from the server and passes the parsed
 * DetailRulesBeanResp to a DetailRulesListener. request builds the POST body, and HttpBiz delivers
 * the reply to onResponse or onFailure. Each of those forwards to the listener only when one was
 * supplied.
 */
package com.go1233.red.http;

import android.content.Context;

import com.go1233.R;
import com.go1233.bean.Pagination;
import com.go1233.bean.resp.DetailRulesBeanResp;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailRulesBiz extends HttpBiz {
    /**
     * Public, and used as the second Pagination argument for every page that request asks for.
     */
    public static final int COUNT = 16;

    private DetailRulesListener listener;

    public DetailRulesBiz(Context context, DetailRulesListener listener) {
        super(context);
        this.listener = listener;
    }

    public void request(int page) {
        JSONObject params = new JSONObject();
        try {
            // The body holds a single pagination object built from the caller's page and COUNT.
            params.put("pagination", new Pagination(page, COUNT).toJson());
        } catch (JSONException e) {
        }

        doPost("ECMobile/?url=/user/integralList", params);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        if (Helper.isNotNull(listener)) {
            DetailRulesBeanResp detailRulesBeanResp = parse(response, DetailRulesBeanResp.class);
            // A reply that parse cannot turn into a bean is reported as a failure with the
            // text_no_wifi string and code 0, which is the same listener path a transport error
            // takes.
            if (Helper.isNull(detailRulesBeanResp)) {
                listener.onFail(mContext.getString(R.string.text_no_wifi), 0);
            } else {
                listener.onSuccess(detailRulesBeanResp);
            }
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if (Helper.isNotNull(listener)) {
            listener.onFail(msg, responseCode);
        }
    }

    public interface DetailRulesListener {
        void onSuccess(DetailRulesBeanResp detailRulesBeanResp);

        void onFail(String msg, int responseCode);
    }
}
