/*
 * Gives a ViewPager one ImageLocalDetailFragment per IMG, built from its img path, while
 * FragmentStatePagerAdapter keeps only the saved state of pages out of range.
 */
package com.go1233.community.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.go1233.bean.IMG;
import com.go1233.community.ui.ImageLocalDetailFragment;

import java.util.ArrayList;

/**
 * 本地图片大图浏览, 每页一个 ImageLocalDetailFragment, 图片的 img 是文件路径
 */
public class FilePagerAdapter extends FragmentStatePagerAdapter {
	private ArrayList<IMG> files;

	public FilePagerAdapter(Context context, FragmentManager fm, ArrayList<IMG> files) {
		super(fm);
		// The list is kept by reference, so the pager sees changes to it only after
		// notifyDataSetChanged.
		this.files = files;
	}

	@Override
	public Fragment getItem(int position) {
		return ImageLocalDetailFragment.newInstance(files.get(position).img);
	}

	@Override
	public int getCount() {
		return files.size();
	}
}
