package com.go1233.know.http;

import android.content.Context;

import com.go1233.bean.CanEat;
import com.go1233.common.HttpBiz;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * <dl>
 * <dd>描述: 能不能做首页的分类</dd>
 * </dl>
 */
public class GetCanDoBiz extends HttpBiz {
    private OnGetCanDoListener mListener;

    public GetCanDoBiz(Context context, OnGetCanDoListener listener) {
        super(context);
        mListener = listener;
    }

    public void request() {
        // The call sends no parameters; the endpoint path alone selects the data.
        doPost("Education/?url=/doOrNot/category", null);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        // Without a listener the response is dropped without being parsed.
        if (mListener != null) {
            List<CanEat> canDos = parseList(response, new TypeToken<List<CanEat>>() {
            }.getType());
            mListener.onResponeOk(canDos);
        }
    }

    /**
     * Only the message and response code reach the listener; requestCode is not passed on.
     */
    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if (mListener != null) {
            mListener.onResponeFail(msg, responseCode);
        }
    }

    public interface OnGetCanDoListener {
        void onResponeOk(List<CanEat> canDos);

        void onResponeFail(String msg, int responseCode);
    }
}
