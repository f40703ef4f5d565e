/*
 * Grid adapter that shows each keyword's name in a recycled cell, painting every cell with the one
 * background resource and text color set on the adapter.
 */
package com.go1233.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chinaj.library.adapter.BaseAbsAdapter;
import com.go1233.R;
import com.go1233.bean.SearchKeyWordsChild;

/**
 * 搜索菜单里一类关键词的格子, 背景和字色由 SearchMenuAdapter 按行设置
 */
public class SearchItemAdapter extends BaseAbsAdapter<SearchKeyWordsChild> {
    /**
     * Both are read at bind time and default to 0, which means no background resource and a fully
     * transparent text color until set.
     */
    private int imgRes;
    private int textColor;

    public SearchItemAdapter(Context context) {
        super(context);
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_search_keyword, parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        tvName.setText(getItem(position).name);
        tvName.setBackgroundResource(imgRes);
        tvName.setTextColor(textColor);
        return convertView;
    }
}
