/*
 * Fetches a page of recommended nearby organizations from the family-activities endpoint and hands
 * the parsed list to a listener. requestRecommend fixes the recommend flag and delegates to
 * request, which builds the JSON body and posts it. The onResponse and onFailure overrides then
 * route the outcome to mListener, ignoring the request code.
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
 * Description: 推荐机构
 */
public class GetRecOrgnsBiz extends HttpBiz {
    /**
     * Set once in the constructor and may be null, in which case both callbacks drop the result
     * silently.
     */
    private OnGetRecOrgnListener mListener;

    public GetRecOrgnsBiz(Context _context, OnGetRecOrgnListener _mListener) {
        super(_context);
        mListener = _mListener;
    }

    /**
     * 推荐
     */
    public void requestRecommend(int _curPage, int _pageSize) {
        // For example, requestRecommend(1, 10) posts is_recommend set to the RECOMMEND state
        // value, plus pagination built from page 1 and size 10.
        request(_curPage, _pageSize, RecommentState.RECOMMEND.getState());
    }

    private void request(int _curPage, int _pageSize, int is_recommend) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("is_recommend", is_recommend);
            Pagination pagination = new Pagination(_curPage, _pageSize);
            jsonObject.put("pagination", pagination.toJson());
        } catch (JSONException e) {
            // The exception is only logged, so the post below still runs with whatever fields were
            // added before it.
            LogUtil.error(GetRecOrgnsBiz.class, e.getMessage());
        }
        doPost("Education/?url=/familyActivities/nearby/organization", jsonObject);
    }

    @Override
    public void onResponse(String response, int _requestCode) {
        if (mListener != null) {
            List<NearRecord> data = parseList(response, new TypeToken<List<NearRecord>>() {
            }.getType());
            // A null parse result becomes an empty list, so onResponeOk never receives null here.
            if (data == null) {
                data = new ArrayList<>();
            }
            mListener.onResponeOk(data);
        }
    }

    @Override
    public void onFailure(String _errorMsg, int _errorCode, int _requestCode) {
        if (mListener != null) {
            mListener.onResponeFail(_errorMsg, _errorCode);
        }
    }

    public interface OnGetRecOrgnListener {

        void onResponeOk(List<NearRecord> _data);

        void onResponeFail(String _errorMsg, int _errorCode);
    }
}
