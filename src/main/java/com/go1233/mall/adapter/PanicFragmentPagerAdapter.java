/*
 * Serves a fixed four pages, each a PanicBuyFragment, and keeps every fragment it creates in
 * panicMap by position so later getItem calls return the same instance. A page gets a "type"
 * argument from typeList when typeList has an entry for it, and its title from dataList, or an
 * empty title otherwise.
 */
package com.go1233.mall.adapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.go1233.lib.help.Helper;
import com.go1233.mall.ui.PanicBuyFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 抢购时段
 *
 */
@SuppressLint("UseSparseArrays")
public class PanicFragmentPagerAdapter extends FragmentPagerAdapter {
	/**
	 * 已创建的抢购页面
	 */
	public  Map<Integer, PanicBuyFragment> panicMap;
	/**
	 * 时间
	 */
	private List<String> dataList;
	/**
	 * 分类的ID
	 */
	private List<String> typeList;

	/**
	 * The page count stays at 4 whatever the sizes of dataList and typeList.
	 */
	private static final int COUNT = 4;

	public PanicFragmentPagerAdapter(FragmentManager fm,List<String> dataList,List<String> typeList) {
		super(fm);
		this.dataList=dataList;
		this.typeList=typeList;
		panicMap = new HashMap<Integer, PanicBuyFragment>();
	}

	@Override
	public Fragment getItem(int position) {
		PanicBuyFragment mPanicBuyFragment;
		//判断加载过就不再加载
		if(Helper.isNotNull(panicMap)&&panicMap.containsKey(position)){
			mPanicBuyFragment = panicMap.get(position);
		}else{
			mPanicBuyFragment = new PanicBuyFragment();
			// Positions past the end of typeList produce a fragment with no arguments at all.
			if(Helper.isNotNull(typeList)&&position<typeList.size()){
				Bundle bundle = new Bundle();
				bundle.putString("type", typeList.get(position));
				mPanicBuyFragment.setArguments(bundle);
			}
			panicMap.put(position, mPanicBuyFragment);
		}
		return mPanicBuyFragment;
	}
	@Override
	public CharSequence getPageTitle(int position) {
		return Helper.isNotNull(dataList)&&position<dataList.size()?dataList.get(position):"";
	}
	@Override
	public int getCount() {
		return COUNT;
	}
}
