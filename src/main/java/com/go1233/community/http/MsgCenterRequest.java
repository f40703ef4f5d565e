/*
 * Requests one page of messages for the type fixed at construction, sending session, type_id and
 * pagination, and parses the answer by hand into MsgCenter items. When a listener is set it gets
 * exactly one callback: onResponeFail for a status.succeed of 0 or any JSON error, otherwise
 * onResponeOk with the list, the more flag and three unread counters. Reading a different message
 * type needs a new instance, because type cannot be changed after construction.
 */
package com.go1233.community.http;

import com.go1233.app.App;
import com.go1233.bean.CommunityUser;
import com.go1233.bean.MsgCenter;
import com.go1233.bean.Pagination;
import com.go1233.common.HttpBiz2;
import com.go1233.lib.help.Helper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心
 *
 */
public class MsgCenterRequest extends HttpBiz2 {
    private OnMsgRequestListener listener;
    /**
     * Sent as type_id on every request; set only by the constructor.
     */
    private int type;

    public MsgCenterRequest(OnMsgRequestListener listener, int type) {
        this.listener = listener;
        this.type = type;
    }

    /**
     * The session is read from the App singleton each time this is called. A JSONException skips
     * the remaining puts, and the partly filled params are still posted.
     */
    public void request(int page, int count) {
        JSONObject params = new JSONObject();
        try {
            params.put("session", App.getInstance().getSession().toJson());
            params.put("type_id", type);
            params.put("pagination", new Pagination(page, count).toJson());
        } catch (JSONException e) {
        }
        doPost("ECMobile/?url=/user/messageList", params);
    }

    @Override
    public void onResponse(String result, int tag) {
        if (Helper.isNotNull(listener)) {
            List<MsgCenter> msgs = new ArrayList<>();
            boolean hasMore = false;
            int praise = 0;
            int attention = 0;
            int notify = 0;
            try {
                JSONObject obj = new JSONObject(result);
                JSONObject status = obj.getJSONObject("status");
                int succeed = status.getInt("succeed");
                // Only 0 counts as failure; any other succeed value goes on to parse paginated and
                // data.
                if (succeed == 0) {
                    int error_code = status.getInt("error_code");
                    String msg = status.getString("error_desc");
                    listener.onResponeFail(msg, error_code);
                    return;
                }
                JSONObject pinObj = obj.getJSONObject("paginated");
                // A more value of 1 means another page exists; any other value marks the last
                // page.
                hasMore = pinObj.getInt("more") == 1;
                JSONObject dataObj = obj.getJSONObject("data");
                // Unread counts are read before the list.
                praise = dataObj.getInt("praise_unRead");
                attention = dataObj.getInt("attention_unRead");
                notify = dataObj.getInt("system_unRead");
                JSONArray array = dataObj.getJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jobj = array.getJSONObject(i);
                    MsgCenter msg = new MsgCenter();
                    // Every key is required. A missing key or wrong type in any single item
                    // throws, and the whole page is reported as failed, not only that item.
                    msg.msg_id = jobj.getInt("msg_id");
                    msg.is_read = jobj.getInt("is_read");
                    msg.type = jobj.getInt("type");
                    msg.chat_id = jobj.getInt("chat_id");
                    msg.tid = jobj.getInt("tid");
                    msg.floor_pid = jobj.getInt("floor_pid");
                    msg.pid = jobj.getInt("pid");
                    msg.img = jobj.getString("img");
                    msg.title = jobj.getString("title");
                    msg.content = jobj.getString("content");
                    msg.created_time = jobj.getString("created_time");
                    msg.order_id = jobj.getString("order_id");
                    // The user object itself must be present even when its user_id is null, or the
                    // page fails to parse.
                    JSONObject userObj = jobj.getJSONObject("user");
                    // When user_id is null, msg.user is not assigned and nickname, portrait and
                    // rank are not read.
                    if (!userObj.isNull("user_id")) {
                        CommunityUser user = new CommunityUser();
                        user.id = userObj.getInt("user_id");
                        user.nickname = userObj.getString("nickname");
                        user.portrait = userObj.getString("portrait_parent_thumb");
                        user.rank_level = userObj.getInt("rank_level");
                        msg.user = user;
                    }
                    msgs.add(msg);
                }
            } catch (JSONException e) {
                // Parse errors use code -1, with the exception text as the message.
                listener.onResponeFail(e.getMessage(), -1);
                return;
            }
            // Reached only when the whole answer parsed.
            listener.onResponeOk(msgs, hasMore, praise, attention, notify);
        }
    }

    @Override
    public void onFailure(String info, int errorNo, int tag) {
        if (Helper.isNotNull(listener)) {
            listener.onResponeFail(info, errorNo);
        }
    }

    public interface OnMsgRequestListener {

        void onResponeOk(List<MsgCenter> msgs, boolean hasMore, int praise, int attention, int notify);

        void onResponeFail(String failMsg, int code);
    }
}
