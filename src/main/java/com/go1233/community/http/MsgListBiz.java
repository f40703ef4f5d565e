/*
 * Fetches a page of ten messages in one category and hands the parsed items to a listener. request
 * stores the type in a field before posting, and onResponse reads that field to pick which array
 * of the body to parse, so the most recent request call decides how every later response is read.
 * The server status is not checked: onResponeOk is called for every response, with an empty list
 * when the type matches no case or its array is missing.
 */
package com.go1233.community.http;

import android.content.Context;

import com.go1233.bean.Pagination;
import com.go1233.bean.req.VersionInfoBeanReq;
import com.go1233.bean.resp.MsgListItemResp;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取消息中心内容
 *
 */
public class MsgListBiz extends HttpBiz {

    private OnRedIntegralListener listener;
    /**
     * Written by request and read by onResponse. Its initial 0 matches no case, so a response that
     * arrives before any request call yields an empty list.
     */
    private int type;

    public MsgListBiz(Context context, OnRedIntegralListener listener) {
        super(context);
        setNotneedLogin();
        this.listener = listener;
    }

    public void request(int type, int page) {
        this.type = type;
        JSONObject params = new JSONObject();
        try {
            params.put("version_info", new VersionInfoBeanReq().toJson());
            params.put("type_id", type);
            // The page size is fixed at 10; only the page number comes from the caller.
            params.put("pagination", new Pagination(page, 10).toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doPost("ECMobile/?url=/user/message/list", params);
    }

    @SuppressWarnings("serial")
    @Override
    public void onResponse(String response, int requestCode) {
        // Stays this empty list when no case matches or a JSONException is thrown, so the listener
        // gets an empty list instead of a failure.
        List<MsgListItemResp> msgList = new ArrayList<MsgListItemResp>();
        try {
            JSONObject jsonObject = new JSONObject(response);

            // The cases differ only in the array key: TYPE_RED reads discount_msg_list,
            // TYPE_DISCOUNT reads act_msg_list, and TYPE_COMMUNITY has no case, so it falls
            // through to the empty list.
            switch (type) {
                case MsgBiz.TYPE_ORDER:
                    msgList = parseList(jsonObject.getJSONArray("order_msg_list").toString(),
                            new TypeToken<List<MsgListItemResp>>() {
                            }.getType());
                    break;
                case MsgBiz.TYPE_CUSTOMER:
                    msgList = parseList(jsonObject.getJSONArray("customer_msg_list").toString(),
                            new TypeToken<List<MsgListItemResp>>() {
                            }.getType());
                    break;
                case MsgBiz.TYPE_RED:
                    msgList = parseList(jsonObject.getJSONArray("discount_msg_list").toString(),
                            new TypeToken<List<MsgListItemResp>>() {
                            }.getType());
                    break;
                case MsgBiz.TYPE_DISCOUNT:
                    Type type = new TypeToken<List<MsgListItemResp>>() {
                    }.getType();
                    msgList = parseList(jsonObject.getJSONArray("act_msg_list").toString(),
                            type);
                    break;
                case MsgBiz.TYPE_NOTICE:
                    msgList = parseList(jsonObject.getJSONArray("platform_msg_list").toString(),
                            new TypeToken<List<MsgListItemResp>>() {
                            }.getType());
                    break;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (Helper.isNotNull(listener)) {
            listener.onResponeOk(msgList);
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if (Helper.isNotNull(listener)) {
            listener.onResponeFail(msg, responseCode);
        }
    }

    public interface OnRedIntegralListener {

        void onResponeOk(List<MsgListItemResp> resp);

        void onResponeFail(String failMsg, int code);

    }
}
