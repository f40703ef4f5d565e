/*
 * Shows each search-history record as one row holding its keyword text, inflated from the record
 * item layout when the list has no old row to reuse.
 */
package com.go1233.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chinaj.library.adapter.BaseAbsAdapter;
import com.go1233.R;
import com.go1233.bean.SearchRecord;

/**
 * 搜索历史, 每行一个关键词
 */
public class SearchRecordAdapter extends BaseAbsAdapter<SearchRecord> {

    public SearchRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has the layout, so inflation happens only for a new row; the
        // keyword text is set again on every call either way.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_search_record, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_keyword)).setText(getItem(position).keyword);
        return convertView;
    }
}
