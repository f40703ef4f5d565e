/*
 * Serves a fixed list of prebuilt views as ViewPager pages. The same View objects are added and
 * removed as pages come and go, so each keeps its state. It uses the older View-container
 * callbacks and saves no pager state.
 */
package com.go1233.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	private List<View> views = new ArrayList<View>();

	public ViewPagerAdapter(View... views) {
		for (View view : views) {
			this.views.add(view);
		}
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position));
		// Returning the view itself makes it the page key for the identity test in
		// isViewFromObject.
		return views.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// The default returns POSITION_UNCHANGED, so notifyDataSetChanged leaves existing pages in
		// place.
		return super.getItemPosition(object);
	}

	@Override
	public void finishUpdate(View arg0) {

	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	@Override
	public Parcelable saveState() {
		// Null means nothing is saved, and restoreState above ignores its input.
		return null;
	}

	@Override
	public void startUpdate(View arg0) {

	}

}
