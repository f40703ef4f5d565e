/*
 * Declares a BasicsAdapter for String items whose hooks are all empty: no data is read, viewIsNull
 * always reports false, and both view hooks return null.
 */
package com.go1233.mall.adapter;

import android.content.Context;
import android.view.View;

import com.go1233.lib.base.adapter.BasicsAdapter;

/**
 * 商品详情
 */
public class GoodsDetailAdapter extends BasicsAdapter<String>{
    public GoodsDetailAdapter(Context act) {
        super(act);
    }

    @Override
    protected void getShowData(int position) {

    }

    @Override
    protected boolean viewIsNull(View convertView) {
        return false;
    }

    @Override
    protected View setViewHolder(View convertView) {
        return null;
    }

    @Override
    protected View getViewHolder(View convertView) {
        return null;
    }

    @Override
    protected void setItemData(int position) {

    }
}
