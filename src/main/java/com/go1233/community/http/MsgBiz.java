/*
 * Loads the message-center summary, sending only version_info, and marks the request as not
 * needing a login. onResponse parses the whole body as a MessageModule list. A null result is
 * reported through onResponeFail with the no-network text and code 0; otherwise the list goes to
 * onResponeOk. The TYPE_ constants are shared with MsgListBiz, which compares against them to
 * choose which array of its response to read.
 */
package com.go1233.community.http;

import android.content.Context;

import com.go1233.R;
import com.go1233.bean.req.VersionInfoBeanReq;
import com.go1233.bean.resp.MessageModule;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心
 *
 */
public class MsgBiz extends HttpBiz {
    /**
     * Category ids that MsgListBiz switches on.
     */
    public static final int TYPE_ORDER = 1;// 订单信息
    public static final int TYPE_CUSTOMER = 2;// 客服咨询
    public static final int TYPE_RED = 3;// 红包&积分
    public static final int TYPE_DISCOUNT = 4;// 优惠活动
    public static final int TYPE_COMMUNITY = 5;// 社区活动
    public static final int TYPE_NOTICE = 6;// 系统通知

    private OnMsgListener listener;

    public MsgBiz(Context context, OnMsgListener listener) {
        super(context);
        // Set in the constructor so it is already in effect before request posts anything.
        setNotneedLogin();
        this.listener = listener;
    }

    public void request() {
        JSONObject params = new JSONObject();
        try {
            params.put("version_info", new VersionInfoBeanReq().toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doPost("ECMobile/?url=/user/message/center", params);
    }

    @SuppressWarnings("serial")
    @Override
    public void onResponse(String response, int requestCode) {
        // Parsing happens before the listener check, so it runs even when no listener was given.
        Type type = new TypeToken<List<MessageModule>>() {
        }.getType();
        List<MessageModule> messageModuleList = parseList(response, type);
        if (Helper.isNotNull(listener)) {
            // A null parse result is turned into a failure with code 0 instead of being passed on
            // as a list.
            if (Helper.isNull(messageModuleList))
                listener.onResponeFail(mContext.getString(R.string.text_no_wifi), 0);
            else
                listener.onResponeOk(messageModuleList);
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if (Helper.isNotNull(listener)) {
            listener.onResponeFail(msg, responseCode);
        }
    }

    public interface OnMsgListener {
        void onResponeOk(List<MessageModule> messageModuleList);

        void onResponeFail(String failMsg, int code);

    }
}
