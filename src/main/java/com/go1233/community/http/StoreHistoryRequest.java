/*
 * Fetches the user's browsed-goods history page by page and delivers it to a listener, grouped by
 * time label, with each item carrying its list of similar goods. request posts a pagination body
 * to the browseGoods endpoint. onResponse parses the reply into an insertion-ordered map from each
 * group's time string to its StoreHistory items, plus a more-pages flag. Server errors, transport
 * failures and JSON that does not match the expected shape are all reported through onResponeFail.
 */
package com.go1233.community.http;

import com.go1233.bean.Pagination;
import com.go1233.bean.StoreHistory;
import com.go1233.bean.StoreHistory.Similar;
import com.go1233.common.HttpBiz2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 商品历史请求
 */
public class StoreHistoryRequest extends HttpBiz2 {

    /**
     * When null, onResponse and onFailure do nothing at all.
     */
    private OnStoreHistoryListener listener;

    public StoreHistoryRequest( OnStoreHistoryListener listener ) {
        super();
        this.listener = listener;
    }

    /**
     * A JSONException while adding pagination is only printed; the request is posted regardless.
     */
    public void request( int page, int count ) {
        JSONObject params = new JSONObject();
        try {
            params.put("pagination",new Pagination(page, count).toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        } 
        doPost("ECMobile/?url=/user/browseGoods", params);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        if(listener!=null){
            // Keyed by the group's time string; groups keep server order, and a repeated time
            // overwrites the earlier group's list.
            Map<String, List<StoreHistory>> replys = new LinkedHashMap<String, List<StoreHistory>>();
            boolean hasMore = false;
            try {
                JSONObject obj = new JSONObject(response);
                JSONObject status = obj.getJSONObject("status");
                int succeed = status.getInt("succeed");
                if( succeed == 0 ) {//请求失败
                    int error_code = status.getInt("error_code");
                    String msg = status.getString("error_desc");
                    listener.onResponeFail(msg, error_code);
                    return;
                }
                // hasMore is true only for more == 1; any other integer gives false.
                if( obj.getJSONObject("paginated").getInt("more") == 1) {
                    hasMore = true;
                }else {
                    hasMore = false;
                }
                JSONArray array = obj.getJSONArray("data");
                for(int i=0;i<array.length();i++){
                    JSONObject jobj = array.getJSONObject(i);
                    String  key   = jobj.getString("time");
                    List<StoreHistory> value = new ArrayList<StoreHistory>();
                    JSONArray dataArray = jobj.getJSONArray("list");
                    for(int j=0;j<dataArray.length();j++){
                        JSONObject dataObj = dataArray.getJSONObject(j);
                        StoreHistory store = new StoreHistory();
                        store.goods_id = dataObj.getInt("goods_id");
                        store.goods_name = dataObj.getString("goods_name");
                        store.goods_thumb = dataObj.getString("goods_thumb");
                        store.original_img = dataObj.getString("original_img");
                        // create_time is taken from the enclosing group's time key, not from the
                        // item itself, so every item in a group shares it.
                        store.create_time = key;
                        JSONArray similarArray = dataObj.getJSONArray("similar");
                        int length = similarArray.length();
                        // With an empty similar array, similars is not assigned and keeps whatever
                        // value a new StoreHistory has; otherwise the array is sized exactly, e.g.
                        // three entries fill similars[0] to similars[2].
                        if( length > 0 ) {
                            store.similars = new Similar[length];
                            for( int k = 0; k < length; k ++ ) {
                                // A missing or non-integer key in any similar entry throws, which
                                // discards the whole page through the catch.
                                JSONObject similarObj = similarArray.getJSONObject(k);
                                Similar similar = new Similar();
                                similar.goods_id = similarObj.getInt("goods_id");
                                similar.goods_name = similarObj.getString("goods_name");
                                similar.goods_thumb = similarObj.getString("goods_thumb");
                                similar.original_img = similarObj.getString("original_img");
                                store.similars[k] = similar;
                            }
                        }
                        value.add(store);
                    }
                    replys.put(key, value);
                }
            } catch (JSONException e) {
                // Parse errors are reported through onResponeFail, and onResponeOk is not called.
                e.printStackTrace();
                listener.onResponeFail(e.getMessage(), -1);
                return;
            }
            listener.onResponeOk(replys,hasMore);
        }
    }

    /**
     * Transport failures pass the response code straight through as errorCode, while parse
     * failures use -1 and server failures use error_code.
     */
    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if(listener!=null){
            listener.onResponeFail(msg, responseCode);
        }
    }

    public interface OnStoreHistoryListener {
        public void onResponeOk( Map<String, List<StoreHistory>> replys, boolean hasMore );
        public void onResponeFail( String msg, int errorCode );
    }
}
