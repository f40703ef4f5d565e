/*
 * Supplies the pages of a fragment pager whose count and titles come from a string-array resource.
 * getItem first looks in a cache keyed by the page title; on a miss it builds the fragment for
 * that position, keeps it in a public field and stores it in the cache, so each page is created at
 * most once per adapter. Positions 0 to 4 get an AllOrderFragment whose "order_type" argument
 * differs per tab, and any other position gets one shared RefundSelectOrderFragment without
 * arguments.
 */
package com.go1233.order.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.go1233.R;
import com.go1233.app.App;
import com.go1233.lib.help.Helper;
import com.go1233.order.ui.AllOrderFragment;
import com.go1233.order.ui.RefundSelectOrderFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：订单列表适配器 <br/>
 */
public class OrderPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Read once when the adapter is built; its length is the page count and each entry is both a
	 * tab title and a cache key.
	 */
	private String[] dataList = App.getInstance().getResources().getStringArray(R.array.text_order_show);
	public RefundSelectOrderFragment refundsFragment;
	public AllOrderFragment mFragmentAll; // 所有订单的界面
	public AllOrderFragment mFragmentWaitPay; // 待付款订单的界面
	public AllOrderFragment mFragmentWaitSend; // 待配送订单的界面
	public AllOrderFragment mFragmentWaitRece; // 待签收订单的界面
	public AllOrderFragment mFragmentEvaluated; // 待评价订单的界面
 	/**
 	 * Cache of built pages keyed by title; two positions with the same title share one entry, so
 	 * the later position gets the fragment built for the earlier one.
 	 */
 	private Map<String,Fragment> orderMap = new HashMap<String,Fragment>();
	 
	public OrderPagerAdapter(FragmentManager fm) {
		super(fm);
		
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		// A position past the array end falls back to the empty key, so all such positions share
		// one cache entry.
		String showData = "";
		if (Helper.isNotNull(dataList) && position < dataList.length) {
			showData = dataList[position];
		}
		if(Helper.isNotNull(orderMap) && orderMap.containsKey(showData)){//判断缓存不为空，且缓存中存在，就不在初始化
			fragment = orderMap.get(showData);
		}else{
			Bundle bundle = new Bundle();
			// Position to "order_type": 0→3, 1→0, 2→1, 3→2, 4→7; the bundle is attached only when
			// the fragment is first created.
			switch (position) {
				case 0:
					if (Helper.isNull(mFragmentAll)) {
						mFragmentAll = new AllOrderFragment();
						bundle.putInt("order_type", 3);
						mFragmentAll.setArguments(bundle);
					}
					fragment = mFragmentAll;
					break;
				case 1:
					if (Helper.isNull(mFragmentWaitPay)) {
						mFragmentWaitPay = new AllOrderFragment();
						bundle.putInt("order_type", 0);
						mFragmentWaitPay.setArguments(bundle);
					}
					fragment = mFragmentWaitPay;
					break;
				case 2:
					if (Helper.isNull(mFragmentWaitSend)) {
						mFragmentWaitSend = new AllOrderFragment();
						bundle.putInt("order_type", 1);
						mFragmentWaitSend.setArguments(bundle);
					}
					fragment = mFragmentWaitSend;
					break;
				case 3:
					if (Helper.isNull(mFragmentWaitRece)) {
						mFragmentWaitRece = new AllOrderFragment();
						bundle.putInt("order_type", 2);
						mFragmentWaitRece.setArguments(bundle);
					}
					fragment = mFragmentWaitRece;
					break;
				case 4:
					if (Helper.isNull(mFragmentEvaluated)) {
						mFragmentEvaluated = new AllOrderFragment();
						bundle.putInt("order_type", 7);
						mFragmentEvaluated.setArguments(bundle);
					}
					fragment = mFragmentEvaluated;
					break;
				// Any position other than 0 to 4 reaches here and reuses the single refund
				// fragment.
				default:
	 				if (Helper.isNull(refundsFragment)){
	 					refundsFragment = new RefundSelectOrderFragment();
				}
				fragment = refundsFragment;
				break;
			}
			orderMap.put(showData, fragment);
		}
		return fragment;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// Out-of-range positions get an empty title instead of an exception.
		String showData = "";
		if (Helper.isNotNull(dataList) && position < dataList.length) {
			showData = dataList[position];
		}
		return showData;
	}

	@Override
	public int getCount() {
		return dataList.length;
	}
}
