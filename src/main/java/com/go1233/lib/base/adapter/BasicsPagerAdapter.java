package com.go1233.lib.base.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter template: getShowView gives the page view for a position. setType() 1 means one
 * page per item; any other type pages round without end (with more than one item).
 */
public abstract class BasicsPagerAdapter<T> extends PagerAdapter {

    protected List<T> dataList;

    public BasicsPagerAdapter(List<T> dataList) {
        this.dataList = dataList;
    }

    protected abstract View getShowView(ViewGroup container, int position);

    protected abstract int setType();

    private int size() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getCount() {
        return setType() != 1 && size() > 1 ? Integer.MAX_VALUE : size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getShowView(container, size() > 0 ? position % size() : position);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
