/*
 * Loads one nearby activity record by its id. request posts the id under record_id, and onResponse
 * uses the base class's parse to turn the reply into a NearRecord for the listener. onFailure
 * passes on the message and response code. No callback runs when the listener is null.
 */
package com.go1233.know.http;

import android.content.Context;

import com.chinaj.library.utils.LogUtil;
import com.go1233.bean.NearRecord;
import com.go1233.common.HttpBiz;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <dl>
 * <dd>描述:获取周边活动详情</dd>
 * </dl>
 */
public class GetNearDetailBiz extends HttpBiz {
    private OnGetNearDetailListener mListener;

    public GetNearDetailBiz(Context context,
            OnGetNearDetailListener listener) {
        super(context);
        mListener = listener;
    }

    public void request(String record_id) {
        JSONObject params = new JSONObject();
        try {
            params.put("record_id", record_id);
        } catch (JSONException e) {
            // This is only logged; the post below runs even if put failed.
            LogUtil.error(GetNearDetailBiz.class, e.getMessage());
        }
        doPost("Education/?url=/familyActivities/nearbyDetail", params);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        if (mListener != null) {
            // The result of parse is forwarded without a null check, so the listener decides how
            // to treat it.
            NearRecord nearRecord = parse(response, NearRecord.class);
            mListener.onResponeOk(nearRecord);
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if (mListener != null) {
            mListener.onResponeFail(msg, responseCode);
        }
    }

    public interface OnGetNearDetailListener {
        void onResponeOk(NearRecord nearRecord);

        void onResponeFail(String msg, int responseCode);
    }
}
