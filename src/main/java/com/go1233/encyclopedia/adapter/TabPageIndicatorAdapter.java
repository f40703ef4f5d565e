/*
 * Fragment pager adapter that makes one EssentiaContentFragment per child category and takes tab
 * titles from the child names. Fragments are cached by position, so repeated getItem calls for a
 * position return the same instance. Each new fragment receives its child as the Parcelable
 * argument "essentia_content".
 */
package com.go1233.encyclopedia.adapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.go1233.bean.resp.EssentiaChildrenBeanResp;
import com.go1233.encyclopedia.ui.EssentiaContentFragment;
import com.go1233.lib.help.Helper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabPageIndicatorAdapter extends FragmentPagerAdapter {
    private List<EssentiaChildrenBeanResp> dataList;
    private EssentiaChildrenBeanResp essentiaChildrenBeanResp;
    /**
     * Cache of created fragments keyed by page position.
     */
    private Map<Integer, EssentiaContentFragment> essentiaMap;

    @SuppressLint("UseSparseArrays")
    public TabPageIndicatorAdapter(FragmentManager fm, List<EssentiaChildrenBeanResp> dataList) {
        super(fm);
        this.dataList = dataList;
        essentiaMap = new HashMap<Integer, EssentiaContentFragment>();
    }

    @Override
    public Fragment getItem(int position) {
        EssentiaContentFragment essentiaContentFragment;
        if (Helper.isNotNull(essentiaMap) && essentiaMap.containsKey(position)) {
            essentiaContentFragment = essentiaMap.get(position);
        } else {
            essentiaContentFragment = new EssentiaContentFragment();
            Bundle bundle = new Bundle();
            // Requires a position inside the list; getCount bounds the positions the pager asks
            // for.
            bundle.putParcelable("essentia_content", dataList.get(position));
            essentiaContentFragment.setArguments(bundle);
            essentiaMap.put(position, essentiaContentFragment);
        }

        return essentiaContentFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // For a position outside the list, the field keeps the last child looked up, and "" is
        // returned only if none has been looked up yet.
        if (Helper.isNotNull(dataList) && position < dataList.size()) {
            essentiaChildrenBeanResp = dataList.get(position);
        }
        return Helper.isNull(essentiaChildrenBeanResp) ? "" : essentiaChildrenBeanResp.name;
    }

    @Override
    public int getCount() {
        // A null list means zero pages.
        return Helper.isNull(dataList) ? 0 : dataList.size();
    }
}
