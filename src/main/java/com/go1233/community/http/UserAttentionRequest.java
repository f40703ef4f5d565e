/*
 * Loads a page of the user's attention list for one list type and passes the parsed entries to a
 * listener. The type given at construction is sent as type_id with the pagination on every
 * request. onResponse turns the data array into a flat, ordered list of Attention objects plus a
 * more-pages flag. Server-reported errors, transport failures and parse errors all go to
 * onResponeFail.
 */
package com.go1233.community.http;

import com.go1233.bean.Attention;
import com.go1233.bean.Pagination;
import com.go1233.common.HttpBiz2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户关注列表请求
 */
public class UserAttentionRequest extends HttpBiz2 {
    
    private OnUserAttentionListener listener;
    private int type;//列表类型，作为type_id提交
    
    /**
     * The type is fixed for the life of the object; a different list needs a new instance.
     */
    public UserAttentionRequest( OnUserAttentionListener listener, int type ) {
        super();
        this.listener = listener;
        this.type     = type;
    }

    public void request( int page, int count ) {
        JSONObject params = new JSONObject();
        try {
            // If either put throws, the exception is only printed and the post still goes out,
            // possibly without type_id or pagination.
            params.put("type_id", type);
            params.put("pagination",new Pagination(page, count).toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        } 
        doPost("ECMobile/?url=/user/attentionList", params);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        if(listener!=null){
            List<Attention> attentions = new ArrayList<Attention>();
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
                // Only a more value of 1 means further pages exist.
                if( obj.getJSONObject("paginated").getInt("more") == 1) {
                    hasMore = true;
                }else {
                    hasMore = false;
                }
                JSONArray array = obj.getJSONArray("data");
                for(int i=0;i<array.length();i++){
                    JSONObject jobj = array.getJSONObject(i);
                    Attention atten = new Attention();
                    atten.user_id = jobj.getInt("user_id");
                    atten.nickname = jobj.getString("nickname");
                    // The icon URL comes from portrait_parent_thumb; a missing field on any entry
                    // throws and fails the whole page with code -1.
                    atten.urlIcon = jobj.getString("portrait_parent_thumb");
                    atten.type = jobj.getInt("type");
                    atten.rank_level = jobj.getInt("rank_level");
                    attentions.add(atten);
                }
            } catch (JSONException e) {
                // Parse errors are reported through onResponeFail, and onResponeOk is not called.
                e.printStackTrace();
                listener.onResponeFail(e.getMessage(), -1);
                return;
            }
            // Reached only after the status check passed and the full data array parsed; an empty
            // array gives an empty list with hasMore as reported.
            listener.onResponeOk(attentions, hasMore);
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if(listener!=null){
            listener.onResponeFail(msg, responseCode);
        }
    }

    public interface OnUserAttentionListener {
        public void onResponeOk( List<Attention> attentions, boolean hasMore );
        public void onResponeFail( String msg, int errorCode );
    }
}
