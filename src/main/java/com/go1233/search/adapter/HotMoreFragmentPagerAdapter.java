/*
 * Supplies one HotMoreFragment per hot category to a ViewPager. Each fragment gets its category
 * through a Bundle argument, and created fragments are kept in a map keyed by page position.
 */
package com.go1233.search.adapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.go1233.bean.resp.EssentiaChildrenBeanResp;
import com.go1233.bean.resp.HotClassBeanResp;
import com.go1233.lib.help.Helper;
import com.go1233.search.ui.HotMoreFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 热销页面ViewPager adapter
 */
public class HotMoreFragmentPagerAdapter extends FragmentPagerAdapter {
	private List<HotClassBeanResp> dataList;
	private Map<Integer, HotMoreFragment> hotMoreMap;

	@SuppressLint("UseSparseArrays")
	public HotMoreFragmentPagerAdapter(FragmentManager fm,
			List<HotClassBeanResp> dataList) {
		super(fm);
		this.dataList = dataList;
		hotMoreMap = new HashMap<Integer, HotMoreFragment>();
	}

	@Override
	public Fragment getItem(int position) {
		HotMoreFragment fragment;
		// A position already in the map returns the same fragment instance, so its arguments are
		// set only once per position.
		if (Helper.isNotNull(hotMoreMap) && hotMoreMap.containsKey(position)) {
			fragment = hotMoreMap.get(position);
		} else {
			fragment = new HotMoreFragment();
			Bundle bundle = new Bundle();
			bundle.putParcelable(
					"data_mark",
					Helper.isNotNull(dataList) && position < dataList.size() ? dataList.get(position)
							: new EssentiaChildrenBeanResp());
			fragment.setArguments(bundle);
			hotMoreMap.put(position, fragment);
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}
}
