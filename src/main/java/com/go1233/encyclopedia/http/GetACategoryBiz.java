package com.go1233.encyclopedia.http;

import android.content.Context;

import com.go1233.bean.resp.EssentiaBeanResp;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 切换分类
 */
public class GetACategoryBiz extends HttpBiz {

    private OnGetACategoryListener mListener;

    /**
     * 切换分类
     * @param context 上下文
     * @param listener 分类请求监听器
     */
    public GetACategoryBiz(Context context, OnGetACategoryListener listener) {
        super(context);

        mListener = listener;
    }

    /**
     * 切换分类
     * @param category_id 分类id
     */
    public void request(String category_id) {

        // Sends the category id as cat_id to the same path that EssentiaBiz posts to with no
        // parameters.
        JSONObject params = new JSONObject();
        try {
            params.put("cat_id", category_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 请求执行
        doPost("ECMobile/?url=/home/suppliesCategoryNew", params);
    }

    @Override
    public void onResponse(String data, final int requestCode) {
        // The body is parsed only when a listener is set.
        if(Helper.isNotNull(mListener)) {
            List<EssentiaBeanResp> essentiaBeanResp = parseList(data, new TypeToken<List<EssentiaBeanResp>>(){}.getType());
            // Only the first category is delivered. A null or empty list is reported through
            // the failure callback, so the caller always gets a reply.
            if(Helper.isNotNull(essentiaBeanResp) && essentiaBeanResp.size() > 0)
                mListener.onResponeOk(essentiaBeanResp.get(0));
            else
                mListener.onResponeFail(data, requestCode);
        }
    }

    @Override
    public void onFailure(String msg, final int responseCode, int requestCode) {
        if(Helper.isNotNull(mListener))
            mListener.onResponeFail(msg, responseCode);
    }

    public interface OnGetACategoryListener {
        /**
         * 请求成功
         * @param essentiaBeanResp 返回的一个Category
         */
        void onResponeOk(EssentiaBeanResp essentiaBeanResp);

        /**
         * 请求失败
         * @param msg 失败信息
         * @param responseCode 返回码
         */
        void onResponeFail(String msg, int responseCode);
    }
}
