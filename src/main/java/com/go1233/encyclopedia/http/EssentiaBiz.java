/*
 * Posts the supplies category request with no parameters and without requiring login, then parses
 * the JSON reply into a list of EssentiaBeanResp and passes it to the listener given at
 * construction. A reply that does not parse into a list goes to onFail with the no-network string
 * and code 0. A transport failure passes its message and code through unchanged. When the listener
 * is null, both outcomes are dropped.
 */
package com.go1233.encyclopedia.http;

import android.content.Context;

import com.go1233.R;
import com.go1233.bean.resp.EssentiaBeanResp;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 请求必需品种类
 */
public class EssentiaBiz extends HttpBiz {

    // ----------------------------------
    // 监听器
    // ----------------------------------
    private EssentiaListener listener;

    /**
     * 请求必需品种类
     * @param context 上下文
     * @param listener 请求监听器
     */
    public EssentiaBiz(Context context, EssentiaListener listener) {
        super(context);
        // Marks this request as one that may be sent without a logged-in user.
        setNotneedLogin();

        this.listener = listener;
    }

    /**
     * 请求必需品种类
     */
    public void getEssentia() {
        // 组拼接口
        request();
    }

    /**
     * 组拼接口
     */
    private void request() {
        // 请求拼接
        String url = "ECMobile/?url=/home/suppliesCategoryNew";

        // 执行请求
        doPost(url, null);
    }

    @Override
    public void onResponse(String data, int requestCode) {
        // 解析数据
        List<EssentiaBeanResp> essentiaBeanRespList = parseList(data, new TypeToken<List<EssentiaBeanResp>>(){}.getType());

        // With no listener, the parsed list is discarded.
        if(Helper.isNotNull(listener)) {
            // 返回成功
            if(Helper.isNull(essentiaBeanRespList)) {
                // A reply that fails to parse is reported as a failure with response code 0, not
                // as an empty success.
                listener.onFail(mContext.getString(R.string.text_no_wifi), 0);
            } else {
                // An empty but non-null list still counts as success.
                listener.onSuccess(essentiaBeanRespList);
            }
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if(Helper.isNotNull(listener)) {
            listener.onFail(msg, responseCode);
        }
    }

    public interface EssentiaListener {

        /**
         * 请求必需品种类成功
         * @param essentiaBeanRespList 必需品种类
         */
        void onSuccess(List<EssentiaBeanResp> essentiaBeanRespList);

        /**
         * 请求必需品种类失败
         * @param msg 失败信息
         * @param responseCode 返回码
         */
        void onFail(String msg, int responseCode);
    }
}
