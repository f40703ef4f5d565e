/*
 * Fetches one page of shared goods for a top category and flattens it into a single list for the
 * listener. request sends the session, top_cat_id, an empty type and a Pagination built from pn
 * and ps. onResponse checks the status object, reads the more flag, then appends goods_buy entries
 * and after them goods_collect entries through resolveJsonArray. While a listener is set, each
 * reply produces exactly one callback: an error status, a missing key or a wrong type leads to
 * onResponeFail, and anything else leads to onResponeOk.
 */
package com.go1233.setting.http;

import com.go1233.app.App;
import com.go1233.bean.CommunityImage;
import com.go1233.bean.Pagination;
import com.go1233.common.HttpBiz2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBoxRequest extends HttpBiz2 {

    private OnMyBoxListener listener;
    /**
     * Sent as top_cat_id with every page request.
     */
    private int category_id;
    public interface OnMyBoxListener {
        void onResponeOk(List<CommunityImage.Goods> goods,boolean hasMore);

        void onResponeFail(String msg, int code);
    }

    public MyBoxRequest(OnMyBoxListener listener, int category_id) {
        this.listener = listener;
        this.category_id = category_id;
    }

    /**
     * pn and ps go straight into Pagination without checks.
     */
    public void request(int pn, int ps){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("session", App.getInstance().getSession().toJson());
            jsonObject.put("top_cat_id", category_id);
            // type is always sent as an empty string.
            jsonObject.put("type", "");
            Pagination pagination = new Pagination(pn, ps);
            jsonObject.put("pagination", pagination.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        doPost("Education/?url=/community/getShareGoods",jsonObject);
    }
   
    @Override
    public void onResponse(String data, int requestCode) {
        if(listener!=null){
            List<CommunityImage.Goods> goodses = new ArrayList<CommunityImage.Goods>();
            boolean hasMode = false;
            try {
                JSONObject jObject = new JSONObject(data);
                JSONObject statusObj = jObject.getJSONObject("status");
                int succeed = statusObj.getInt("succeed");
                // When succeed is 0, error_code and error_desc go to the listener and no goods are
                // delivered.
                if (succeed == 0) {
                    int error_code = statusObj.getInt("error_code");
                    String msg = statusObj.getString("error_desc");
                    listener.onResponeFail(msg, error_code);
                    return;
                }
                JSONObject paginationObj = jObject.getJSONObject("paginated");
                // Only more == 1 means further pages. Any other value, such as 0 or 2, ends
                // paging.
                if(paginationObj.getInt("more")==1){
                    hasMode = true;
                }else{
                    hasMode = false;
                }
                JSONObject dataObj = jObject.getJSONObject("data");
                JSONArray buy = dataObj.getJSONArray("goods_buy");
                JSONArray collect = dataObj.getJSONArray("goods_collect");
                // Bought goods come first, then collected ones, each in server order. An item
                // present in both arrays appears twice.
                resolveJsonArray(buy, goodses);
                resolveJsonArray(collect, goodses);
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onResponeFail(e.getMessage(), -1);
                return;
            }
            listener.onResponeOk(goodses, hasMode);
        }
        
    }

    /**
     * Maps each entry's fields onto a new Goods. A single entry with a missing or mistyped field
     * throws, and the whole page ends in onResponeFail.
     */
    private void resolveJsonArray(JSONArray jsonArray, List<CommunityImage.Goods> goodses) throws JSONException {
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            CommunityImage.Goods goods = new CommunityImage.Goods();
            goods.img = jsonObject.getString("goods_img");
            goods.goods_id = jsonObject.getInt("goods_id");
            goods.name = jsonObject.getString("goods_name");
            goods.price = jsonObject.getDouble("price");
            goods.cash_back = jsonObject.getInt("cash_back");
            goods.type = jsonObject.getInt("type");
            goodses.add(goods);
        }
    }


    @Override
    public void onFailure(String msg, int httpCode, int requestCode) {
        if(listener!=null){
            // The HTTP code is passed through as the error code.
            listener.onResponeFail(msg, httpCode);
        }
    }

}
