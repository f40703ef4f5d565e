/*
 * Deletes one message, identified by msg_id and type, for the current session. When a listener is
 * set it gets exactly one callback: a status.succeed of 0 gives onResponeFail with the server's
 * error_desc and error_code, and any other value gives onResponeOk.
 */
package com.go1233.community.http;

import com.go1233.app.App;
import com.go1233.common.HttpBiz2;
import com.go1233.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除消息
 *
 */
public class MsgDeleteRequest extends HttpBiz2 {
    private OnMsgDeleteListener listener;

    public MsgDeleteRequest(OnMsgDeleteListener listener) {
        this.listener = listener;
    }

    /**
     * The argument order is msg_id, then type. The type is sent as type_id, the same key
     * MsgCenterRequest uses.
     */
    public void request(int msg_id, int type) {
        JSONObject params = new JSONObject();
        try {
            params.put("session", App.getInstance().getSession().toJson());
            params.put("type_id", type);
            params.put("msg_id", msg_id);
        } catch (JSONException e) {
        }
        // If a put threw above, the later keys are missing from the posted params.
        doPost("ECMobile/?url=/user/messageDelete", params);
    }

    @Override
    public void onResponse(String result, int tag) {
        if (Helper.isNotNull(listener)) {
            // A body that cannot be parsed as JSON with a status object is reported through
            // onResponeFail.
            try {
                JSONObject obj = new JSONObject(result);
                JSONObject status = obj.getJSONObject("status");
                int succeed = status.getInt("succeed");
                // Only 0 is a failure, so a succeed of 1 or any other non-zero value is reported
                // as a successful delete.
                if (succeed == 0) {
                    int error_code = status.getInt("error_code");
                    String msg = status.getString("error_desc");
                    listener.onResponeFail(msg, error_code);
                } else {
                    listener.onResponeOk();
                }
            } catch (JSONException e) {
                // Parse errors use code -1, with the exception text as the message.
                listener.onResponeFail(e.getMessage(), -1);
            }

        }
    }

    @Override
    public void onFailure(String info, int errorNo, int tag) {
        if (Helper.isNotNull(listener)) {
            listener.onResponeFail(info, errorNo);
        }
    }

    public interface OnMsgDeleteListener {

        void onResponeOk();

        void onResponeFail(String failMsg, int code);

    }

}
