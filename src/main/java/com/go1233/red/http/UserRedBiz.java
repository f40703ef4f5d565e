/*
 * Loads pages of the user's bonus list, either every bonus or only those usable for given orders
 * or cart records, and passes a BonusDataBeanResp to GetUserRedListener. Each request method
 * stores its kind in type before posting, and onResponse reads type to choose the parse. For
 * ALL_RED it parses a full BonusDataBeanResp; otherwise it wraps a bare list in a new one. type
 * holds only the latest request's kind, so each reply is parsed as that kind.
 */
package com.go1233.red.http;

import android.content.Context;

import com.go1233.R;
import com.go1233.bean.Pagination;
import com.go1233.bean.resp.BonusDataBeanResp;
import com.go1233.bean.resp.BonusListBeanResp;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRedBiz extends HttpBiz {
    private static final int ALL_RED = 1;
    private static final int USER_RED = 2;

    // kind of the last request; decides how the response is parsed
    private int type;

    private GetUserRedListener listener;

    public UserRedBiz(Context context, GetUserRedListener listener) {
        super(context);
        this.listener = listener;
    }

    public void request(int page) {
        JSONObject params = new JSONObject();
        try {
            // Pages here are built with a fixed 10, not with a shared constant like COUNT in the
            // other classes.
            params.put("pagination", new Pagination(page, 10).toJson());
        } catch (JSONException e) {
        }
        type = ALL_RED;
        doPost("ECMobile/?url=/user/bonusList", params);
    }

    public void requestOrder(int page, JSONArray order_id) {
        JSONObject params = new JSONObject();
        try {
            params.put("order_id", order_id);
            params.put("pagination", new Pagination(page, 10).toJson());
        } catch (JSONException e) {
        }
        // requestOrder and requestRec call the same bonusAvailableList endpoint and differ only in
        // sending order_id or rec_id.
        type = USER_RED;
        doPost("ECMobile/?url=/user/bonusAvailableList", params);
    }

    public void requestRec(int page, JSONArray rec_id) {
        JSONObject params = new JSONObject();
        try {
            params.put("rec_id", rec_id);
            params.put("pagination", new Pagination(page, 10).toJson());
        } catch (JSONException e) {
        }
        type = USER_RED;
        doPost("ECMobile/?url=/user/bonusAvailableList", params);

    }

    @Override
    public void onResponse(String response, int requestCode) {
        BonusDataBeanResp bonusDataBeanResp;
        switch (type) {
            case ALL_RED:
                bonusDataBeanResp = parse(response, BonusDataBeanResp.class);
                break;
            default:
                // These replies are parsed as a bare list, so only the list field is filled on a
                // fresh bean and the other fields keep their defaults.
                bonusDataBeanResp = new BonusDataBeanResp();
                bonusDataBeanResp.list = parseList(response, new TypeToken<List<BonusListBeanResp>>() {
                }.getType());
                break;
        }
        if (Helper.isNotNull(listener)) {
            // Only the ALL_RED branch can leave the bean null. The default branch always creates
            // one, so a null list from parseList still reaches onSuccess.
            if (Helper.isNull(bonusDataBeanResp)) {
                listener.onFail(mContext.getString(R.string.text_no_wifi), 0);
            } else {
                listener.onSuccess(bonusDataBeanResp);
            }
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if (Helper.isNotNull(listener)) {
            listener.onFail(msg, responseCode);
        }
    }

    public interface GetUserRedListener {
        void onSuccess(BonusDataBeanResp bonusDataBeanResp);

        void onFail(String msg, int responseCode);
    }
}
