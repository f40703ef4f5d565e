/*
 * Requests the detail of one vaccine by id and delivers it, parsed as a VaccineItem, to a
 * listener. request posts {"id": id} to the vaccine detail endpoint. The callbacks forward success
 * or failure to mListener, and nothing is delivered when no listener was given.
 */
package com.go1233.know.http;

import android.content.Context;

import com.chinaj.library.utils.LogUtil;
import com.go1233.bean.VaccineItem;
import com.go1233.common.HttpBiz;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 疫苗详情
 */
public class GetVaccineDetailBiz extends HttpBiz {
    private OnGetVaccineDetailListener mListener;

    public GetVaccineDetailBiz(Context _context, OnGetVaccineDetailListener _mListener) {
        super(_context);
        mListener = _mListener;
    }

    public void request(String id) {
        JSONObject jsonObject = new JSONObject();
        try {
            // With org.json, a null id removes the key instead of storing it, which leaves the
            // body empty.
            jsonObject.put("id", id);
        } catch (JSONException e) {
            LogUtil.error(GetVaccineDetailBiz.class, e.getMessage());
        }
        doPost("Education/?url=/vaccine/detail", jsonObject);
    }


    @Override
    public void onResponse(String response, int _requestCode) {
        if (mListener != null) {
            // No fallback is applied here, so whatever parse returns, null included, reaches the
            // listener.
            VaccineItem data = parse(response, VaccineItem.class);
            mListener.onResponeOk(data);
        }
    }

    @Override
    public void onFailure(String _errorMsg, int _errorCode, int _requestCode) {
        if (mListener != null) {
            mListener.onResponeFail(_errorMsg, _errorCode);
        }
    }

    public interface OnGetVaccineDetailListener {

        void onResponeOk(VaccineItem _data);

        void onResponeFail(String _errorMsg, int _errorCode);
    }
}
