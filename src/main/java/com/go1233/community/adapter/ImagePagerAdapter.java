/*
 * Gives a ViewPager one ImageDetailFragment per IMG, built on demand from the item's img value;
 * the page count is the list size at each call.
 */
package com.go1233.community.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.go1233.bean.IMG;
import com.go1233.community.ui.ImageDetailFragment;

import java.util.ArrayList;

/**
 * 网络图片大图浏览, 每页一个 ImageDetailFragment
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {
	private ArrayList<IMG> images;

	public ImagePagerAdapter(Context context, FragmentManager fm, ArrayList<IMG> images) {
		super(fm);
		// The caller's list is kept by reference, so editing it changes the pages after
		// notifyDataSetChanged.
		this.images = images;
	}

	@Override
	public Fragment getItem(int position) {
		return ImageDetailFragment.newInstance(images.get(position).img);
	}

	@Override
	public int getCount() {
		return images.size();
	}
}
