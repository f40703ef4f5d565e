/*
 * Pulls search keyword lists for one of three sections: courses, can-eat and can-do. Each section
 * is fetched by posting with no body to its own endpoint. All three share one response path, which
 * parses the reply into a list of SearchKeyWords and ignores the request code, so the callback
 * does not say which search it answers.
 */
package com.go1233.know.http;

import android.content.Context;

import com.go1233.bean.SearchKeyWords;
import com.go1233.common.HttpBiz;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 搜索关键词拉取
 */
public class GetSearchKeywordsBiz extends HttpBiz {
    private OnGetSearchKeywordsListListener mListener;

    public GetSearchKeywordsBiz(Context _context, OnGetSearchKeywordsListListener _mListener) {
        super(_context);
        mListener = _mListener;
    }

    public void searchCourse() {
        // Passes null as the body, as do the other two searches.
        doPost("Education/?url=/searchKeywords", null);
    }

    public void searchCanEat() {
        doPost("Education/?url=/eatOrNot/searchKeywords", null);
    }

    public void searchCanDo() {
        doPost("Education/?url=/doOrNot/searchKeywords", null);
    }

    @Override
    public void onResponse(String response, int _requestCode) {
        if (mListener != null) {
            List<SearchKeyWords> data = parseList(response, new TypeToken<List<SearchKeyWords>>() {
            }.getType());
            // A null parse result is swapped for an empty list, so onResponeOk is never handed
            // null.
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

    public interface OnGetSearchKeywordsListListener {

        void onResponeOk(List<SearchKeyWords> _data);

        void onResponeFail(String _errorMsg, int _errorCode);
    }
}
