/*
 * List adapter that shows each search keyword's title in a row, reusing recycled row views.
 */
package com.go1233.know.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chinaj.library.adapter.BaseAbsAdapter;
import com.go1233.R;
import com.go1233.bean.SearchKeyWords;

/**
 * 能不能吃/做搜索页的热门搜索词
 */
public class CaneatSearchAdapter extends BaseAbsAdapter<SearchKeyWords> {

	public CaneatSearchAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation happens only for new rows; recycled rows get only their text reset.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.caneat_search_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.keyword_tv)).setText(getItem(position).title);
		return convertView;
	}
}
