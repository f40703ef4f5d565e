/*
 * Loads the shopping cart and delivers seller groups, topic groups and totals to
 * OnGetCartsListener. request posts a VersionInfoBeanReq to the cart list path. onResponse decodes
 * the seller and topic arrays as ShoppingCar lists and the total object as CartTotal, replacing
 * null lists with empty ones. Parse errors are routed into onFailure with code -1. The overridden
 * finish hook forwards to the listener's finish.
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

import org.json.JSONException;
import org.json.JSONObject;

public class GetCartListBiz extends HttpBiz {
    private OnGetCartsListener mListener;

    public GetCartListBiz(Context context, OnGetCartsListener l) {
        super(context);
        mListener = l;
    }

    public void request() {
        JSONObject params = new JSONObject();
        try {
            params.put("version_info", new VersionInfoBeanReq().toJson());
        } catch (JSONException e) {

        }
        // Posted even if adding version_info failed, in which case the body is an empty object.
        doPost("ECMobile/?url=/cart/list", params);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        try {
            // Nothing is parsed when there is no listener; a body that is not JSON goes to
            // onFailure.
            if (Helper.isNotNull(mListener)) {
                JSONObject jsonObject = new JSONObject(response);
                List<ShoppingCar> cartList = parseList(jsonObject.optString("seller"),
                        new TypeToken<List<ShoppingCar>>() {
                        }.getType());
                List<ShoppingCar> topic = parseList(jsonObject.optString("topic"),
                        new TypeToken<List<ShoppingCar>>() {
                        }.getType());
                // cartTotal gets no fallback, so it may reach the listener as null.
                CartTotal cartTotal = parse(jsonObject.optString("total"), CartTotal.class);
                if (Helper.isNull(cartList)) {
                    cartList = new ArrayList<>();
                }
                if (Helper.isNull(topic)) {
                    topic = new ArrayList<>();
                }
                // Example: a body {"seller":[...],"total":{...}} without topic gives optString ""
                // for topic. If parseList returns null for that, the listener receives the seller
                // list, the total and an empty topic list.
                mListener.onResponeOk(cartList, cartTotal, topic);
            }
        } catch (JSONException e) {
            // The listener sees the JSON exception's message with code -1 through the same
            // callback as transport failures.
            onFailure(e.getMessage(), -1, requestCode);
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if (Helper.isNotNull(mListener)) {
            mListener.onResponeFail(msg, responseCode);
        }
    }

    @Override
    protected void finish() {
        if (Helper.isNotNull(mListener)) {
            mListener.finish();
        }
    }

    public interface OnGetCartsListener {
        void onResponeOk(List<ShoppingCar> cartList, CartTotal cartTotal, List<ShoppingCar> topic);

        void finish();

        void onResponeFail(String msg, int responseCode);
    }
}
