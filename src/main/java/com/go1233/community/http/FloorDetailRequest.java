/*
 * Loads one comment floor of a forum thread together with a page of its replies and hands them to
 * a listener. request fills the tid, pid and page placeholders of the reply-list path and posts it
 * with form fields. onResponse checks the state string, builds a CommentFloor from floor_detail
 * and a ReplyFloor for each replyList entry, and works out whether more pages remain. Each parsed
 * response ends in at most one listener call, and transport failures arrive in onFailure.
 */
package com.go1233.community.http;

import android.util.Log;

import com.go1233.bean.CommentFloor;
import com.go1233.common.HttpBiz2;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FloorDetailRequest extends HttpBiz2 {
    private static final String PID = "[pid]";
    private static final String TID = "[tid]";
    private static final String PAGE = "[page]";
    /**
     * -1 means no msg_id was given, and then the field is left out of the post.
     */
    private int msg_id = -1;
    OnFloorDetailListener listener;
    /**
     * Holds the page of the latest request call. onResponse compares it with pageCount, so it
     * matches the response only while one request per instance is pending.
     */
    private int page;

    public FloorDetailRequest(OnFloorDetailListener listener) {
        this.listener = listener;
    }

    public FloorDetailRequest(OnFloorDetailListener listener, int msg_id) {
        this.listener = listener;
        this.msg_id = msg_id;
    }

    public void request(int tid, int pid, int page) {
        this.page = page;
        String request = "bbs/index.php?m=native&c=post&a=replylist&tid=[tid]&pid=[pid]&page=[page]";
        // Each placeholder is replaced as plain text; for tid 5, pid 9 and page 2 the path ends in
        // tid=5&pid=9&page=2.
        request = request.replace(TID, String.valueOf(tid)).replace(PID, String.valueOf(pid))
                .replace(PAGE, String.valueOf(page));
        post(request);
    }

    private void post(String url) {
        List<NameValuePair> jsonParams = new ArrayList<NameValuePair>();
        // Every post carries _json=1, and msg_id is added only for instances built with the
        // two-argument constructor and a value other than -1.
        jsonParams.add(new BasicNameValuePair("_json", "1"));
        if (msg_id != -1) {
            jsonParams.add(new BasicNameValuePair("msg_id", String.valueOf(msg_id) + ""));
        }

        getHttpManager().doPost(getRawPathUrl(url), jsonParams);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        if (listener != null) {
            Log.i("Log", response);
            List<CommentFloor.ReplyFloor> result = new ArrayList<CommentFloor.ReplyFloor>();
            boolean hasMore = false;
            CommentFloor comFloor = null;
            try {
                JSONObject resultObj = new JSONObject(response);
                if (resultObj.getString("state").equals("success")) {
                    JSONObject dataObj = resultObj.getJSONObject("data");
                    // More pages exist only when pageCount exceeds the requested page: pageCount 3
                    // with page 2 gives true, and with page 3 gives false.
                    hasMore = dataObj.getInt("pageCount") > page ? true : false;
                    // The floor and every reply use strict getters, so any missing field sends the
                    // whole response to the JSONException branch with code -1 and drops the
                    // replies parsed so far.
                    JSONObject floorObj = dataObj.getJSONObject("floor_detail");
                    comFloor = new CommentFloor();
                    comFloor.pid = floorObj.getInt("pid");
                    comFloor.tid = floorObj.getInt("tid");
                    comFloor.user_id = floorObj.getInt("user_id");
                    comFloor.iconUrl = floorObj.getString("portrait_parent_thumb");
                    comFloor.name = floorObj.getString("nickname");
                    comFloor.floor = floorObj.getInt("lou");
                    comFloor.commentTime = floorObj.getString("created_time");
                    comFloor.descript = floorObj.getString("content");
                    comFloor.thumbnailExtraIcon = floorObj.getString("img_small");
                    comFloor.extraIcon = floorObj.getString("img_big");
                    comFloor.rank_level = floorObj.getInt("rank_level");
                    JSONArray dataArray = dataObj.getJSONArray("replyList");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject jobj = dataArray.getJSONObject(i);
                        CommentFloor.ReplyFloor floor = new CommentFloor.ReplyFloor();
                        floor.pid = jobj.getInt("pid");
                        floor.user_id = jobj.getInt("app_uid");
                        floor.iconUrl = jobj.getString("portrait_parent_thumb");
                        floor.name = jobj.getString("nickname");
                        floor.replyTime = jobj.getString("created_time");
                        floor.replyContent = jobj.getString("content");
                        floor.type = jobj.getInt("is_LZ");
                        result.add(floor);
                    }
                } else {
                    // A failure state reports the first message (empty if there is none) with
                    // code 0 and skips onResponeOk.
                    JSONArray array = resultObj.getJSONArray("message");
                    listener.onResponeFail(array.optString(0), 0);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onResponeFail(e.getMessage(), -1);
                return;
            }
            // Reached only on success with the floor and every reply parsed.
            listener.onResponeOk(result, comFloor, hasMore);
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {

    }

    public interface OnFloorDetailListener {
        void onResponeOk(List<CommentFloor.ReplyFloor> res, CommentFloor floor, boolean hasMore);

        void onResponeFail(String msg, int responseCode);
    }

}
