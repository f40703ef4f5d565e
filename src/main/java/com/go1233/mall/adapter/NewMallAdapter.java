/*
 * Supplies one ViewPager page per navigation entry and gives the sliding tab strip its titles and
 * icons. An entry with an empty url gets a MallFragment; any other entry gets a WebViewFragment
 * whose "web_url" argument is the address that App resolves from that url. Fragments are cached by
 * position in panicMap, so getItem builds each position's fragment only once. Tab titles come from
 * name, and icons come from the hot code.
 */
package com.go1233.mall.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.go1233.R;
import com.go1233.activity.base.WebViewFragment;
import com.go1233.app.App;
import com.go1233.bean.resp.NavigationBeanResp;
import com.go1233.lib.help.Helper;
import com.go1233.lib.wiget.PagerSlidingTabStrip;
import com.go1233.mall.ui.MallFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewMallAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconPagerAdapter{
    private List<NavigationBeanResp> dataList;
    /**
     * Keyed by page position, and never cleared when dataList changes, so a position keeps its
     * first fragment.
     */
    private Map<Integer, Fragment> panicMap;


    public NewMallAdapter(FragmentManager fm, List<NavigationBeanResp> dataList) {
        super(fm);
        this.dataList =dataList;
        panicMap = new HashMap<>();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // A cache hit returns the stored fragment without reading dataList again.
        if (Helper.isNotNull(panicMap) && panicMap.containsKey(position)) {
            fragment = panicMap.get(position);
        } else {
            if (Helper.isEmpty(dataList.get(position).url)) {
                fragment = new MallFragment();
            } else {
                fragment = new WebViewFragment();
                Bundle bundle = new Bundle();
                // The stored value is the result of App.getUrl on the entry's url.
                bundle.putString("web_url", App.getInstance().getUrl(dataList.get(position).url));
                fragment.setArguments(bundle);
            }
            panicMap.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return dataList.get(position).name;
    }

    @Override
    public int getIconResId(int index) {
        return getIconRes(dataList.get(index).hot);
    }

    /**
     * hot 1 maps to the hot icon, 2 to the new icon and 3 to the best icon; any other code returns
     * 0, which is not a valid resource id.
     */
    private int getIconRes(int index){
        int resId=0;
        switch (index){
            case 1:
                resId = R.drawable.icon_hot20160705;
                break;
            case 2:
                resId = R.drawable.icon_new;
                break;
            case 3:
                resId = R.drawable.icon_best;
                break;
        }
        return resId;
    }
}
