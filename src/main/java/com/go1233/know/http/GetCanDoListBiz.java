/*
 * Fetches pages of can-do items, either by category or by keyword search, fifteen items per page.
 * The two request methods post to different paths but share one onResponse, so the listener cannot
 * tell a listing reply from a search reply. onResponse reads the reply envelope itself: it checks
 * status.succeed and parses only the data field. The class extends HttpBiz2 and takes no Context.
 */
package com.go1233.know.http;

import com.go1233.bean.CanDoItem;
import com.go1233.bean.Pagination;
import com.go1233.common.HttpBiz2;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <dl>
 * <dd>描述:获取能做清单</dd>
 * </dl>
 */
public class GetCanDoListBiz extends HttpBiz2 {
    private OnGetCanDoListListener mListener;

    public GetCanDoListBiz(OnGetCanDoListListener listener) {
        // A null listener leaves mListener null, so every later reply and failure is dropped.
        if (null != listener) mListener = listener;
    }

    public void getCanDo(String cat_id, int page) {
        JSONObject params = new JSONObject();
        try {
            params.put("cat_id", cat_id);
            params.put("pagination", new Pagination(page, 15).toJson());
        } catch (JSONException e) {
        }
        doPost("Education/?url=/doOrNot/list", params);
    }

    public void searchCanDo(String keywords, int page) {
        JSONObject params = new JSONObject();
        try {
            params.put("keywords", keywords);
            params.put("pagination", new Pagination(page, 15).toJson());
        } catch (JSONException e) {
        }
        doPost("Education/?url=/doOrNot/search", params);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        if (mListener != null) {
            List<CanDoItem> items = new ArrayList<>();
            List<CanDoItem> canDoList;
            JSONObject jobj;
            try {
                jobj = new JSONObject(response);
                // A reply like {"status":{"succeed":0}} skips the data and still calls onResponeOk
                // with an empty list. A malformed reply, or one missing status, ends in the catch
                // below and also gives an empty list rather than onResponeFail.
                int succeed = jobj.getJSONObject("status").getInt("succeed");
                if (succeed == 1) {
                    String datas = jobj.getString("data");
                    canDoList = parseList(datas, new TypeToken<List<CanDoItem>>() {
                    }.getType());
                    items.addAll(canDoList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mListener.onResponeOk(items);
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if (mListener != null) {
            mListener.onResponeFail(msg, responseCode);
        }
    }

    public interface OnGetCanDoListListener {
        void onResponeOk(List<CanDoItem> canDoItems);

        void onResponeFail(String msg, int responseCode);
    }
}
