/*
 * Fetches nearby family activities one page at a time. request posts a pagination object built
 * from page and count, and onResponse parses the reply into NearRecord objects for the listener.
 * Failures pass the server message and response code through. With a null listener, replies are
 * not parsed at all.
 */
package com.go1233.know.http;

import android.content.Context;

import com.chinaj.library.utils.LogUtil;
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
 * <dd>描述:获取周边活动</dd>
 * </dl>
 */
public class GetNearBiz extends HttpBiz {

    private OnGetNearListener mListener;

    public GetNearBiz(Context context,
            OnGetNearListener listener) {
        super(context);
        mListener = listener;
    }

    public void request(int page, int count) {
        JSONObject params = new JSONObject();
        try {
            params.put("pagination", new Pagination(page, count).toJson());
        } catch (JSONException e) {
            // The exception is logged and the post is still sent, possibly without the pagination
            // entry.
            LogUtil.error(GetNearBiz.class, e.getMessage());
        }
        doPost("Education/?url=/familyActivities/nearby", params);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        if (mListener != null) {
            List<NearRecord> nearRecords = parseList(response,
                    new TypeToken<List<NearRecord>>() {
                    }.getType());
            // Swapping a null parse result for an empty list means onResponeOk always gets a
            // non-null list, for example zero records when the parse yields null.
            if (null == nearRecords) {
                nearRecords = new ArrayList<>();
            }
            mListener.onResponeOk(nearRecords);
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if (mListener != null) {
            mListener.onResponeFail(msg, responseCode);
        }
    }

    public interface OnGetNearListener {
        void onResponeOk(List<NearRecord> nearRecords);

        void onResponeFail(String msg, int responseCode);
    }
}
