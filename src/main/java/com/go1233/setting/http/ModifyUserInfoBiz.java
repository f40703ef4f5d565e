/*
 * Posts changed user fields to the infoChange endpoint and passes the jump_notice object parsed
 * from the reply to the listener. Both request overloads send the fields as a JSON array under
 * field and differ only in their other keys. With no listener set, the reply is not parsed at all.
 */
package com.go1233.setting.http;

import android.content.Context;

import com.go1233.bean.SignField;
import com.go1233.bean.req.VersionInfoBeanReq;
import com.go1233.bean.resp.JumpNoticeBeanResp;
import com.go1233.common.HttpBiz;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyUserInfoBiz extends HttpBiz{
    
    public interface OnListener{
        void onResponeFail(String msg, int code);

        void onResponeOk(JumpNoticeBeanResp data);
    }

	private OnListener mListener;

	public ModifyUserInfoBiz(Context context, OnListener listener) {
		super(context);
		mListener = listener;
	}	
	/**
	 * This variant adds a code key and puts version info under version_info.
	 */
	public void request(List<SignField> signFieldLists, String vcode) {
	    JSONArray arrays = new JSONArray();
	    JSONObject jsonObj = new JSONObject();
	    try {
            for (SignField signField : signFieldLists) {
                arrays.put(signField.toJson());
            }
            jsonObj.put("field", arrays);
            jsonObj.put("code", vcode);
            jsonObj.put("version_info", new VersionInfoBeanReq().toJson());
        } catch (JSONException e) {
        }
	    doPost("ECMobile/?url=/user/infoChange", jsonObj);
	    
	}
	
	/**
	 * This variant sends no code key and puts the version object under android_build instead of
	 * version_info.
	 */
	public void request(List<SignField> signFieldLists) {
	    JSONArray arrays = new JSONArray();
        JSONObject jsonObj = new JSONObject();
        try {
            for (SignField signField : signFieldLists) {
                arrays.put(signField.toJson());
            }
            jsonObj.put("field", arrays);
            jsonObj.put("android_build", new VersionInfoBeanReq().toJson());
        } catch (JSONException e) {
        }
	    doPost("ECMobile/?url=/user/infoChange", jsonObj);
	    
	}


    @Override
    public void onResponse(String content, int tag) {
        if(mListener != null){
            try {
                JSONObject jsonObject = new JSONObject(content);
                // Only the jump_notice part of the reply is parsed. All other keys are ignored.
                JumpNoticeBeanResp noticeBeanResp = parse(jsonObject.opt("jump_notice").toString(), JumpNoticeBeanResp.class);
                mListener.onResponeOk(noticeBeanResp);
            } catch (JSONException e) {
                // A body that is not JSON is reported as failure with code -1 and the parser's
                // message.
                mListener.onResponeFail(e.getMessage(), -1);
            }
        }
    }

    @Override
    public void onFailure(String msg, int code, int tag) {
        if(mListener != null){
            // Transport failures pass their message and code through unchanged.
            mListener.onResponeFail(msg, code);
        }
    }

}
