/*
 * Removes one cart record and returns the cart as it stands afterwards. request sends the record
 * id, the JSON array of selected record ids and a VersionInfoBeanReq to the cart delete path.
 * onResponse decodes the seller and topic arrays as ShoppingCar lists and the total object as
 * CartTotal. It swaps null lists for empty ones before calling onDeleteSuccess. A body that is not
 * a JSON object becomes onDeleteFail with code -1.
 */
package com.go1233.mall.http;

import android.content.Context;

import com.go1233.bean.CartTotal;
import com.go1233.bean.ShoppingCar;
import com.go1233.bean.req.VersionInfoBeanReq;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteCartGoodsBiz extends HttpBiz {
    private OnDeleteGoodsListener mListener;

    public DeleteCartGoodsBiz(Context context, OnDeleteGoodsListener l) {
        super(context);
        mListener = l;
    }

    public void request(int rec_id, JSONArray select_rec_ids) {
        try {
            JSONObject params = new JSONObject();
            params.put("select_rec_ids", select_rec_ids);
            params.put("rec_id", rec_id);
            params.put("version_info", new VersionInfoBeanReq().toJson());
            // doPost sits inside the try, so if building params throws, no request is sent and no
            // callback fires.
            doPost("ECMobile/?url=/cart/delete", params);
        } catch (JSONException e) {

        }
    }

    @Override
    public void onResponse(String response, int requestCode) {
        try {
            // With no listener nothing is parsed, and a malformed body is not reported.
            if (Helper.isNotNull(mListener)) {
                JSONObject jsonObject = new JSONObject(response);
                List<ShoppingCar> cartList = parseList(jsonObject.optString("seller"),
                        new TypeToken<List<ShoppingCar>>() {
                        }.getType());
                List<ShoppingCar> topic = parseList(jsonObject.optString("topic"),
                        new TypeToken<List<ShoppingCar>>() {
                        }.getType());
                // Unlike the two lists, cartTotal gets no fallback, so listeners must not assume
                // it is non-null.
                CartTotal cartTotal = parse(jsonObject.optString("total"), CartTotal.class);
                if (Helper.isNull(cartList)) {
                    cartList = new ArrayList<>();
                }
                if (Helper.isNull(topic)) {
                    topic = new ArrayList<>();
                }
                mListener.onDeleteSuccess(cartList, cartTotal, topic);
            }
        } catch (JSONException e) {
            // Routes the parse error through onFailure so the listener sees one failure path,
            // carrying the exception message and code -1.
            onFailure(e.getMessage(), -1, requestCode);
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if (mListener != null) {
            mListener.onDeleteFail(msg, responseCode);
        }
    }

    public interface OnDeleteGoodsListener {
        void onDeleteSuccess(List<ShoppingCar> cartList, CartTotal cartTotal, List<ShoppingCar> topic);

        void onDeleteFail(String msg, int responseCode);
    }
}
