/*
 * Loads the vaccine home data with a body-less post and passes it, parsed as a VaccineHome, to the
 * listener; failures carry the error message and code through unchanged.
 */
package com.go1233.know.http;

import android.content.Context;

import com.go1233.bean.VaccineHome;
import com.go1233.common.HttpBiz;

/**
 * Description: 疫苗首页
 */
public class GetVaccineHomeBiz extends HttpBiz {
    private OnGetVaccineHomeListener mListener;

    public GetVaccineHomeBiz(Context _context, OnGetVaccineHomeListener _mListener) {
        super(_context);
        mListener = _mListener;
    }

    public void request() {
        // Takes no parameters, so the body is null.
        doPost("Education/?url=/vaccine/home", null);
    }


    @Override
    public void onResponse(String response, int _requestCode) {
        if (mListener != null) {
            // The parsed object goes straight to the listener with no null fallback, unlike the
            // list-returning requests in this package.
            VaccineHome data = parse(response, VaccineHome.class);
            mListener.onResponeOk(data);
        }
    }

    @Override
    public void onFailure(String _errorMsg, int _errorCode, int _requestCode) {
        if (mListener != null) {
            mListener.onResponeFail(_errorMsg, _errorCode);
        }
    }

    public interface OnGetVaccineHomeListener {

        void onResponeOk(VaccineHome _data);

        void onResponeFail(String _errorMsg, int _errorCode);
    }
}
