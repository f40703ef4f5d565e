/*
 * Fetches can-eat items page by page, by category in getCanEat or by keywords in searchCanEat,
 * with the page size fixed at 15. The two methods post to different paths and share the single
 * onResponse, so a reply carries no marker of which call produced it. onResponse parses the
 * envelope itself, reading status.succeed and then the data field. It extends HttpBiz2 and needs
 * no Context.
 */
package com.go1233.know.http;

import com.go1233.bean.CanEatItem;
import com.go1233.bean.Pagination;
import com.go1233.common.HttpBiz2;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <dl>
 * <dd>描述: 获取能吃清单</dd>
 * </dl>
 */
public class GetCanEatListBiz extends HttpBiz2 {
    private OnGetCanEatListListener mListener;

    public GetCanEatListBiz(OnGetCanEatListListener listener) {
        // With a null listener, mListener stays null and all later replies are ignored.
        if (null != listener) mListener = listener;
    }

    public void getCanEat(String cat_id, int page) {
        JSONObject params = new JSONObject();
        try {
            params.put("cat_id", cat_id);
            params.put("pagination", new Pagination(page, 15).toJson());
        } catch (JSONException e) {
        }
        doPost("Education/?url=/eatOrNot/list", params);
    }

    public void searchCanEat(String keywords, int page) {
        JSONObject params = new JSONObject();
        try {
            params.put("keywords", keywords);
            params.put("pagination", new Pagination(page, 15).toJson());
        } catch (JSONException e) {
        }
        doPost("Education/?url=/eatOrNot/search", params);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        if (mListener != null) {
            List<CanEatItem> items = new ArrayList<>();
            List<CanEatItem> canEatList;
            JSONObject jobj;
            try {
                jobj = new JSONObject(response);
                int succeed = jobj.getJSONObject("status").getInt("succeed");
                // For example, status.succeed of 0 leaves items empty, and the listener still gets
                // onResponeOk; only onFailure leads to onResponeFail. A JSONException from a
                // missing status or data key is printed and also yields the empty list.
                if (succeed == 1) {
                    String datas = jobj.getString("data");
                    canEatList = parseList(datas, new TypeToken<List<CanEatItem>>() {
                    }.getType());
                    items.addAll(canEatList);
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

    public interface OnGetCanEatListListener {
        void onResponeOk(List<CanEatItem> canEatList);

        void onResponeFail(String msg, int responseCode);
    }
}
