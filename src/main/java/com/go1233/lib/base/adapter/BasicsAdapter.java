package com.go1233.lib.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter template. For each row getView calls getShowData(position) to pick the row's data,
 * then setViewHolder (new row) or getViewHolder (recycled row, when viewIsNull says the
 * convertView is usable) to get the row view and its holder, then setItemData(position) to fill it.
 * An adapter whose setIsTopView() is true gives its first row a view type of its own, so that row
 * (laid out differently) is never recycled into other rows.
 */
public abstract class BasicsAdapter<T> extends BaseAdapter {

    protected Context act;
    protected List<T> dataList;

    public BasicsAdapter(Context act) {
        this.act = act;
    }

    public BasicsAdapter(Context act, List<T> dataList) {
        this.act = act;
        this.dataList = dataList;
    }

    protected abstract void getShowData(int position);

    protected abstract View setViewHolder(View convertView);

    protected abstract View getViewHolder(View convertView);

    protected abstract void setItemData(int position);

    protected boolean viewIsNull(View convertView) {
        return convertView == null;
    }

    protected boolean setIsTopView() {
        return false;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList == null || position < 0 || position >= dataList.size() ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return setIsTopView() && position == 0 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        getShowData(position);
        View view = viewIsNull(convertView) ? setViewHolder(convertView) : getViewHolder(convertView);
        setItemData(position);
        return view;
    }
}
