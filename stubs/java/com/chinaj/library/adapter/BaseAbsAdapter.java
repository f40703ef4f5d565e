// Stand-in for the outside helper library com.chinaj.library: a list adapter over a data source list; subclasses
// supply getView.
package com.chinaj.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseAbsAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mDataSource;

    public BaseAbsAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /** Keeps the given list itself (null means empty) and refreshes the view. */
    public void setDataSource(List<T> dataSource) {
        mDataSource = dataSource;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataSource == null ? 0 : mDataSource.size();
    }

    @Override
    public T getItem(int position) {
        return mDataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
