/*
 * Pages emoticon grids: exactly three pages, each inflated from the same layout. Each grid reports
 * clicks to an ExpressionItemListener that is given this adapter and the page index. The owner
 * sets the listener through setListener.
 */
package com.go1233.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.go1233.R;
import com.go1233.widget.GridLayout;

/**
 * 表情
 */
public class ExpressionAdapter extends PagerAdapter {

	Context context;
	LayoutInflater inflater;

	public ExpressionAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	ExpressionListener listener;
	public final void setListener(ExpressionListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Pages are not cached; each one is dropped here and inflated again when it comes back.
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View item = inflater.inflate(R.layout.layout_expression_item, null);
		GridLayout grid = (GridLayout) item.findViewById(R.id.grid);
		grid.setItemClickListener(new ExpressionItemListener(this,position));
		container.addView(item);
		// The inflated view is the page key that isViewFromObject compares by identity.
		return item;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}


}
