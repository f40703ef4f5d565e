/*
 * Fetches the brand list and delivers the brand_category array as BrandScreeningBeanResp items to
 * BrandDataListener. request wraps the time value in a SignField with id "9", serialises it into a
 * one-element JSON array under "field", and posts it to the brand path. onResponse reads
 * brand_category from the body. When that list comes back null, the listener gets the no-network
 * string with code 0. Transport failures instead pass the original message and code.
 */
package com.go1233.mall.http;

import android.content.Context;

import com.go1233.R;
import com.go1233.bean.SignField;
import com.go1233.bean.resp.BrandScreeningBeanResp;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌数据列表
 */
public class BrandDataBiz extends HttpBiz {
    private BrandDataListener mListener;

    public BrandDataBiz(Context context, BrandDataListener l) {
        super(context);
        mListener = l;
    }

    /**
     * * 品牌数据列表接口
     *  url=/brand
     */
    public void request(String time) {
        JSONObject params = new JSONObject();
        try {
            params.put("field", getStatus(time));
        } catch (JSONException e) {

        }
        // The post happens even when the field array could not be added, in which case the body is
        // an empty object.
        doPost("ECMobile/?url=/brand", params);
    }

    /**
     * Builds the "field" array. With the single entry here, the result is a one-element array
     * holding that SignField's toJson output for id "9" and the given time.
     */
    private JSONArray getStatus(String time) {
        List<SignField> signFields = new ArrayList<SignField>();
        SignField nickField = new SignField();
        nickField.id = "9";
        nickField.value = time;
        signFields.add(nickField);

        JSONArray jsonArray = new JSONArray();
        try {
            // If toJson throws, the loop stops and the array keeps the entries added so far, which
            // here may be none.
            for (SignField signField : signFields) {
                jsonArray.put(signField.toJson());
            }
        } catch (JSONException e) {

        }
        return jsonArray;
    }

    @Override
    public void onResponse(String response, int requestCode) {
        // A body that is not a JSON object is reported like a null list.
        try {
            JSONObject jobj = new JSONObject(response);
            // optString returns an empty string when brand_category is absent, so parseList
            // receives "" rather than null.
            List<BrandScreeningBeanResp> bean = parseList(jobj.optString("brand_category"), new TypeToken<List<BrandScreeningBeanResp>>() {
            }.getType());

            if (Helper.isNotNull(mListener) && Helper.isNotNull(bean)) {
                mListener.onResponeOk(bean);
            } else if (Helper.isNotNull(mListener)) {
                // The same no-network text and code 0 are used whether the list failed to parse or
                // the body was not JSON, so the listener cannot tell the two apart.
                mListener.onResponeFail(mContext.getString(R.string.text_no_wifi), 0);
            }
        } catch (JSONException e) {
            if (Helper.isNotNull(mListener)) {
                mListener.onResponeFail(mContext.getString(R.string.text_no_wifi), 0);
            }
        }

    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if (Helper.isNotNull(mListener)) {
            mListener.onResponeFail(msg, responseCode);
        }
    }

    public interface BrandDataListener {
        public void onResponeOk(List<BrandScreeningBeanResp> bean);

        public void onResponeFail(String msg, int responseCode);
    }
}
