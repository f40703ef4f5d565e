/*
 * Feeds a fixed set of fragments to a ViewPager through FragmentPagerAdapter, where page i is the
 * i-th constructor argument.
 */
package com.go1233.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 使用了Fragment的ViewPager适配器
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	public FragmentViewPagerAdapter(FragmentManager fm, Fragment... fragments) {
		super(fm);
		// References are copied into the list in order; with no arguments the pager has zero
		// pages.
		for (Fragment fragment : fragments) {
			this.fragments.add(fragment);
		}
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
}
