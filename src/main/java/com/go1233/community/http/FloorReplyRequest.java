/*
 * Posts a reply to a forum thread or floor and returns the created entry to a listener. The type
 * given at construction picks the result shape: 0 builds a CommentFloor and calls
 * onLandlordResponseOk, while any other value builds a ReplyFloor and calls onFloorResponseOk.
 * post sends tid, pid, content and security key as form fields, plus uid and sid when the app
 * holds a session. onResponse maps the reply's state to a numeric code, and that code alone
 * chooses between the success callback and onResponeFail.
 */
package com.go1233.community.http;

import com.go1233.app.App;
import com.go1233.bean.CommentFloor;
import com.go1233.bean.Session;
import com.go1233.common.HttpBiz2;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FloorReplyRequest extends HttpBiz2 {
    private OnFloorReplyListener listener;
    /**
     * Fixed per instance. onResponse checks it both when parsing data and when picking the success
     * callback, so the two always agree.
     */
    private int type;

    public FloorReplyRequest(OnFloorReplyListener listener, int type) {
        this.listener = listener;
        this.type = type;
        setIsNeedSession(false);
    }

    public void request(int tid, int pid, String content, String securityKey) {
        String request = "bbs/index.php?m=native&c=post&a=doreply";
        post(request, content, tid, pid, securityKey);

    }

    private void post(String url, String content, int tid, int pid, String securityKey) {
        List<NameValuePair> jsonParams = new ArrayList<NameValuePair>();
        jsonParams.add(new BasicNameValuePair("_json", "1"));
        jsonParams.add(new BasicNameValuePair("tid", String.valueOf(tid) + ""));
        jsonParams.add(new BasicNameValuePair("pid", String.valueOf(pid) + ""));
        jsonParams.add(new BasicNameValuePair("atc_content", content));
        jsonParams.add(new BasicNameValuePair("securityKey", securityKey));
        // uid and sid come from the app-wide session only if one exists; without a session the
        // post goes out without them.
        Session user = App.getInstance().getSession();
        if (user != null) {
            jsonParams.add(new BasicNameValuePair("uid", user.uid));
            jsonParams.add(new BasicNameValuePair("sid", user.sid));
        }
        getHttpManager().doPost(getRawPathUrl(url), jsonParams);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        if (listener != null) {
            CommentFloor commentFloor = null;
            CommentFloor.ReplyFloor replyFloor = null;
            // msg starts as a fixed fallback text, used when a failed reply has no message and for
            // parse errors.
            String msg = "评论失败!...";
            // state 0 leads to a success callback; -1 and -2 become the code passed to
            // onResponeFail.
            int state = 0;
            int replyCount = 0;
            try {
                JSONObject resultObj = new JSONObject(response);
                if (resultObj.getString("state").equals("success")) {
                    JSONObject jobj = resultObj.getJSONObject("data");
                    // replies_total is read before the type branch, so it is required for both
                    // result shapes.
                    replyCount = jobj.getInt("replies_total");
                    if (type == 0) {
                        commentFloor = new CommentFloor();
                        commentFloor.pid = jobj.getInt("pid");
                        commentFloor.tid = jobj.getInt("tid");
                        commentFloor.user_id = jobj.getInt("app_uid");
                        commentFloor.iconUrl = jobj.getString("portrait_parent_thumb");
                        commentFloor.name = jobj.getString("nickname");
                        commentFloor.floor = jobj.getInt("lou");
                        commentFloor.type = jobj.getInt("is_LZ");
                        commentFloor.commentTime = jobj.getString("created_time");
                        commentFloor.descript = jobj.getString("content");
                        commentFloor.thumbnailExtraIcon = jobj.getString("img_small");
                        commentFloor.extraIcon = jobj.getString("img_big");
                        commentFloor.rank_level = jobj.getInt("rank_level");
                    } else {
                        replyFloor = new CommentFloor.ReplyFloor();
                        replyFloor.pid = jobj.getInt("pid");
                        replyFloor.user_id = jobj.getInt("app_uid");
                        replyFloor.iconUrl = jobj.getString("portrait_parent_thumb");
                        replyFloor.name = jobj.getString("nickname");
                        replyFloor.replyTime = jobj.getString("created_time");
                        replyFloor.replyContent = jobj.getString("content");
                        replyFloor.type = jobj.getInt("is_LZ");
                    }
                } else if (resultObj.getString("state").equals("fail")) {
                    // A fail state without a message array throws, and the catch then reports the
                    // fallback msg with -1.
                    JSONArray errorArray = resultObj.getJSONArray("message");
                    if (errorArray != null && errorArray.length() > 0) {
                        msg = errorArray.getString(0);
                    }
                    // Only a first message equal to that fixed text yields -2; any other failure
                    // message yields -1.
                    state = msg.equals("您的账号已过期") ? -2 : -1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                state = -1;
            }
            // state stays 0 for unknown states, so the success callbacks may then receive a null
            // object and a replyCount of 0. A parse error reports msg with -1.
            if (state == 0) {
                if (type == 0) {
                    listener.onLandlordResponseOk(commentFloor, replyCount);
                } else
                    listener.onFloorResponseOk(replyFloor, replyCount);
            } else {
                listener.onResponeFail(msg, state);
            }
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        // Transport failures bypass the state mapping and pass the base class's message and code
        // straight through.
        if (listener != null) {
            listener.onResponeFail(msg, responseCode);
        }
    }

    public interface OnFloorReplyListener {
        void onLandlordResponseOk(CommentFloor commentFloor, int replyCount);

        void onFloorResponseOk(CommentFloor.ReplyFloor replyFloor, int replyCount);

        void onResponeFail(String msg, int responseCode);
    }

}
