/*
 * Fetches the user's integral task list with a POST that has no body, and parses it with parseList
 * into IntegralTaskBeanResp items. The TypeToken subclass carries the generic List type to Gson,
 * which a plain class literal cannot express. A null list becomes onFail with the text_no_wifi
 * string and code 0, while transport failures keep HttpBiz's message and code.
 */
package com.go1233.red.http;

import android.content.Context;

import com.go1233.R;
import com.go1233.bean.resp.IntegralTaskBeanResp;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class IntegralTaskBiz extends HttpBiz {
    private IntegralTaskListener listener;

    public IntegralTaskBiz(Context context, IntegralTaskListener listener) {
        super(context);
        this.listener = listener;
    }

    public void request() {
        doPost("ECMobile/?url=/user/integralTask", null);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        if (Helper.isNotNull(listener)) {
            List<IntegralTaskBeanResp> integralTaskBeanRespList = parseList(response, new TypeToken<List<IntegralTaskBeanResp>>() {
            }.getType());
            // Parsing only runs when a listener exists, so without one the reply is dropped
            // unread.
            if (Helper.isNull(integralTaskBeanRespList)) {
                listener.onFail(mContext.getString(R.string.text_no_wifi), 0);
            } else {
                listener.onSuccess(integralTaskBeanRespList);
            }
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if (Helper.isNotNull(listener)) {
            listener.onFail(msg, responseCode);
        }
    }

    public interface IntegralTaskListener {
        void onSuccess(List<IntegralTaskBeanResp> integralTaskBeanRespList);

        void onFail(String msg, int responseCode);
    }
}
