/*
 * Supplies a pager with two IntegralMallFragment pages. Each page gets an "integral_mall" boolean
 * argument taken from typeList and a title taken from dataList. Fragments are created once per
 * position and kept in panicMap, so later getItem calls for that position return the same
 * instance.
 */
package com.go1233.red.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.go1233.lib.help.Helper;
import com.go1233.red.ui.IntegralMallFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntegralAdapter extends FragmentPagerAdapter {

    /**
     * Fixed page count: list entries past index 1 are never read.
     */
    private static final int COUNT = 2;
    private List<Boolean> typeList;
    private List<String> dataList;
    private Map<Integer, IntegralMallFragment> panicMap;

    public IntegralAdapter(FragmentManager fm, List<String> dataList,List<Boolean> typeList) {
        super(fm);
        this.typeList=typeList;
        this.dataList=dataList;
        panicMap=new HashMap<Integer, IntegralMallFragment>();
    }

    @Override
    public Fragment getItem(int position) {
        IntegralMallFragment mallFragment;
        if (Helper.isNotNull(panicMap)&&panicMap.containsKey(position)){
            mallFragment=panicMap.get(position);
        }else {
            mallFragment=new IntegralMallFragment();
            // If typeList has no entry for this position, the fragment is created without any
            // arguments.
            if (Helper.isNotNull(typeList)&&position<typeList.size()){
                Bundle bundle=new Bundle();
                bundle.putBoolean("integral_mall", typeList.get(position));
                mallFragment.setArguments(bundle);
            }
            panicMap.put(position,mallFragment);
        }
        return mallFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null title list or a position past its end yields "" instead of throwing.
        return Helper.isNotNull(dataList)&&position<dataList.size()?dataList.get(position) : "";
    }

    @Override
    public int getCount() {
        return COUNT;
    }
}
