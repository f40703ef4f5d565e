/*
 * Looks up identity-card data for an address id. On a server reply it always hands the listener a
 * bean; on failure it passes the message and code.
 */
package com.go1233.setting.http;

import android.content.Context;

import com.go1233.bean.resp.SearchIdentityBeanResp;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchIdentityBiz extends HttpBiz {

    public interface SearchIdentityListener {
        void onAddFail(String msg, int code);

        void onAddSuccess(SearchIdentityBeanResp identityBeanResp);
    }

    private SearchIdentityListener mListener;

    public SearchIdentityBiz(Context context, SearchIdentityListener listener) {
        super(context);
        mListener = listener;
    }

    public void request(String address_id) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("address_id", address_id);
            // Inside the try, so nothing is posted if building the body fails.
            doPost("ECMobile/?url=/user/IDcards/search", jsonObj);
        } catch (JSONException e) {
        }
    }

    @Override
    public void onResponse(String content, int tag) {
        if (mListener != null) {
            // The whole reply is parsed. If parse yields null, an empty bean is sent instead, so
            // the listener never receives null from this path.
            SearchIdentityBeanResp identityBeanResp = parse(content, SearchIdentityBeanResp.class);
            if (Helper.isNull(identityBeanResp)) {
                identityBeanResp = new SearchIdentityBeanResp();
            }
            mListener.onAddSuccess(identityBeanResp);
        }
    }

    @Override
    public void onFailure(String msg, int code, int tag) {
        if (mListener != null) {
            mListener.onAddFail(msg, code);
        }
    }

}
