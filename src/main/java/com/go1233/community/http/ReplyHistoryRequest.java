/*
 * Fetches the user's reply history one page at a time and hands it to a listener, grouped by time
 * label. request builds a pagination body and posts it to the replyList endpoint. onResponse
 * parses the JSON reply into a map from each group's "time" string to its ReplyHistory items, plus
 * a more-pages flag. Server errors, transport failures and malformed JSON all end in
 * onResponeFail, so a set listener gets one of its two callbacks per response.
 */
package com.go1233.community.http;

import com.go1233.bean.Pagination;
import com.go1233.bean.ReplyHistory;
import com.go1233.common.HttpBiz2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回复历史请求
 */
public class ReplyHistoryRequest extends HttpBiz2 {
    
    /**
     * May be null; then responses and failures are dropped without being parsed.
     */
    private OnReplyHistoryListener listener;
    
    public ReplyHistoryRequest( OnReplyHistoryListener listener ) {
        super();
        this.listener = listener;
    }

    /**
     * If building the pagination object throws, the error is only printed and the post is still
     * sent with whatever params holds.
     */
    public void request( int page, int count ) {
        JSONObject params = new JSONObject();
        try {
            params.put("pagination",new Pagination(page, count).toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        } 
        doPost("ECMobile/?url=/user/replyList", params);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        if(listener!=null){
            // LinkedHashMap keeps the groups in the order of the data array; if two groups share a
            // time string, the later list replaces the earlier one.
            Map<String, List<ReplyHistory>> replys = new LinkedHashMap<String, List<ReplyHistory>>();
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
                // Only more equal to 1 sets hasMore, so 0 or 2 both give false; a missing
                // paginated object throws and ends in the catch.
                if( obj.getJSONObject("paginated").getInt("more") == 1) {
                    hasMore = true;
                }else {
                    hasMore = false;
                }
                JSONArray array = obj.getJSONArray("data");
                for(int i=0;i<array.length();i++){
                    JSONObject jobj = array.getJSONObject(i);
                    String  key   = jobj.getString("time");
                    List<ReplyHistory> value = new ArrayList<ReplyHistory>();
                    JSONArray dataArray = jobj.getJSONArray("list");
                    for(int j=0;j<dataArray.length();j++){
                        JSONObject dataObj = dataArray.getJSONObject(j);
                        ReplyHistory reply = new ReplyHistory();
                        // Every field is read with a strict getter, so one missing or mistyped key
                        // in any item fails the whole page rather than skipping that item.
                        reply.floor_pid = dataObj.getInt("floor_pid");
                        reply.pid = dataObj.getInt("pid");
                        reply.tid = dataObj.getInt("tid");
                        reply.content = dataObj.getString("content");
                        reply.created_time = dataObj.getString("created_time");
                        reply.chat_id = dataObj.getInt("chat_id");
                        reply.img = dataObj.getString("img");
                        value.add(reply);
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

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if(listener!=null){
            listener.onResponeFail(msg, responseCode);
        }
    }

    public interface OnReplyHistoryListener {
        public void onResponeOk( Map<String, List<ReplyHistory>> replys, boolean hasMore );
        public void onResponeFail( String msg, int errorCode );
    }
}
