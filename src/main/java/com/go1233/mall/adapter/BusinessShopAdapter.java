/*
 * Pages through shop entries read from shared preferences under "business_data", one
 * BusinessShopFragment per entry, titled with the entry's name. Each fragment is created once per
 * position, gets its entry as the serializable "business_content" argument, and is cached in
 * essentiaMap.
 */
package com.go1233.mall.adapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.go1233.bean.resp.BusinessShopBeanResp;
import com.go1233.db.DaoSharedPreferences;
import com.go1233.lib.help.Helper;
import com.go1233.mall.ui.BusinessShopFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessShopAdapter extends FragmentPagerAdapter {
	
    private List<BusinessShopBeanResp> dataList ;
    private BusinessShopBeanResp businessShopBeanResp ;
    private Map<Integer, BusinessShopFragment> essentiaMap ;
    @SuppressLint("UseSparseArrays")
	public BusinessShopAdapter(FragmentManager fm) {
        super(fm);
        this.dataList = (List<BusinessShopBeanResp>) DaoSharedPreferences.getInstance().getObject("business_data");
        // A missing stored list becomes an empty one, so getCount returns 0 and no page is built.
        if(Helper.isNull(dataList)){
        	dataList = new ArrayList<BusinessShopBeanResp>();
        }
        essentiaMap = new HashMap<Integer, BusinessShopFragment>();
    }

    @Override
    public Fragment getItem(int position) {
        BusinessShopFragment businessShopFragment ;
        // Cached by position: repeated requests for the same page return the same instance with
        // the argument it was first given.
        if(Helper.isNotNull(essentiaMap) && essentiaMap.containsKey(position)){
        	businessShopFragment = essentiaMap.get(position);
        }else{
        	businessShopFragment = new BusinessShopFragment();
	        Bundle bundle = new Bundle();
	        bundle.putSerializable("business_content",dataList.get(position));
	        businessShopFragment.setArguments(bundle);
	    	essentiaMap.put(position, businessShopFragment);
        }
        return businessShopFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
    	if(Helper.isNotNull(dataList) && position < dataList.size()){
    		// An in-range position stores that entry in the field before its name is read.
    		businessShopBeanResp = dataList.get(position);
    	}
        // A null entry gives an empty title instead of failing.
        return Helper.isNull(businessShopBeanResp) ? "" : businessShopBeanResp.name;
    }

    @Override
    public int getCount() {
        return Helper.isNull(dataList) ? 0 : dataList.size();
    }

}
