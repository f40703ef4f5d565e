/*
 * Fetches recommended nearby family activities page by page. requestRecomend is the only public
 * entry and takes the is_recommend flag from RecommentState.RECOMMEND; the private request builds
 * the body and posts it. onResponse parses the reply into NearRecord objects, replaces a null
 * result with an empty list and passes it on. onFailure forwards the message and code.
 */
package com.go1233.know.http;

import android.content.Context;

import com.chinaj.library.utils.LogUtil;
import com.go1233.bean.NearRecord;
import com.go1233.bean.Pagination;
import com.go1233.bean.RecommentState;
import com.go1233.common.HttpBiz;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <dl>
 * <dd>描述:获取推荐活动</dd>
 * </dl>
 */
public class GetRecActivitysBiz extends HttpBiz {

    private OnGetRecActivityListener mListener;

    public GetRecActivitysBiz(Context context,
            OnGetRecActivityListener listener) {
        super(context);
        mListener = listener;
    }

    public void requestRecomend(int page, int count) {
        // Callers cannot pass another is_recommend value; only the RECOMMEND state is ever sent.
        request(page, count, RecommentState.RECOMMEND.getState());
    }

    /**
     * The flag is sent alongside the pagination object. A JSONException is logged, and the post
     * still goes out.
     */
    private void request(int page, int count, int is_recommend) {
        JSONObject params = new JSONObject();
        try {
            params.put("is_recommend", is_recommend);
            params.put("pagination", new Pagination(page, count).toJson());
        } catch (JSONException e) {
            LogUtil.error(GetRecActivitysBiz.class, e.getMessage());
        }
        doPost("Education/?url=/familyActivities/nearby/activitiy", params);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        if (mListener != null) {
            List<NearRecord> nearRecords = parseList(response,
                    new TypeToken<List<NearRecord>>() {
                    }.getType());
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

    public interface OnGetRecActivityListener {
        void onResponeOk(List<NearRecord> nearRecords);

        void onResponeFail(String msg, int responseCode);
    }
}
