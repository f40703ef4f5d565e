/*
 * Loads the user's own activity records page by page. request posts only a pagination object, and
 * onResponse parses the reply into NearRecord objects for the listener. Failures go to
 * onResponeFail unchanged.
 */
package com.go1233.know.http;

import android.content.Context;

import com.go1233.bean.NearRecord;
import com.go1233.bean.Pagination;
import com.go1233.common.HttpBiz;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <dl>
 * <dd>描述:获取我的活动列表</dd>
 * </dl>
 */
public class GetMyActionListBiz extends HttpBiz {

    private OnGetActionListListener mListener;

    public GetMyActionListBiz(Context context,
            OnGetActionListListener listener) {
        super(context);
        mListener = listener;
    }

    public void request(int page, int count) {
        JSONObject params = new JSONObject();
        try {
            // Page and count are passed to Pagination as given. A JSONException is dropped
            // silently, and the post is still sent.
            params.put("pagination", new Pagination(page, count).toJson());
        } catch (JSONException e) {
        }
        doPost("ECMobile/?url=/user/my_activity", params);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        if (mListener != null) {
            List<NearRecord> actionList = parseList(response,
                    new TypeToken<List<NearRecord>>() {
                    }.getType());
            // A null from parseList becomes an empty list here, so a null result and an empty page
            // look the same to the listener, which never receives null.
            if (null == actionList) {
                actionList = new ArrayList<>();
            }
            mListener.onResponeOk(actionList);
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if (mListener != null) {
            mListener.onResponeFail(msg, responseCode);
        }
    }

    public interface OnGetActionListListener {
        void onResponeOk(List<NearRecord> actionList);

        void onResponeFail(String msg, int responseCode);
    }
}
