/*
 * Supplies three pages of MyRedPackageFragment, each told its page index through the RED_TYPE
 * argument. Every fragment it creates is kept in panicMap, so a repeat request for the same
 * position returns the same instance.
 */
package com.go1233.red.adapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.go1233.lib.help.Helper;
import com.go1233.red.ui.MyRedPackageFragment;

import java.util.HashMap;
import java.util.Map;

public class MyRedPackagePagerAdapter extends FragmentPagerAdapter {

    @SuppressLint("UseSparseArrays")
    public Map<Integer, MyRedPackageFragment> panicMap = new HashMap<Integer, MyRedPackageFragment>();

    public MyRedPackagePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        MyRedPackageFragment f ;
        // On a cache miss, position 0, 1 or 2 becomes the new fragment's RED_TYPE value before the
        // fragment is cached under that position.
        if (Helper.isNotNull(panicMap) && panicMap.containsKey(position)){
            f = panicMap.get(position);
        }else {
            f= new MyRedPackageFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(MyRedPackageFragment.RED_TYPE, position);
            f.setArguments(bundle);
            panicMap.put(position, f);
        }
        return f;
    }

    @Override
    public int getCount() {
        return 3;
    }

}
