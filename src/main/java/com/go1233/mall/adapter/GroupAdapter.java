/*
 * Supplies one page per NavigationBeanResp tab to a ViewPager with an indicator, using the tab
 * name as the page title. A tab without a url gets a MallFragment. Any other tab gets a
 * WebViewFragment whose "web_url" argument is the tab url, with "&uid=" and the stored user id
 * appended when the user is logged in and the id is not empty. Each fragment is created once per
 * position and kept in panicMap.
 */
package com.go1233.mall.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.go1233.activity.base.WebViewFragment;
import com.go1233.app.App;
import com.go1233.bean.resp.NavigationBeanResp;
import com.go1233.db.DaoSharedPreferences;
import com.go1233.lib.help.Helper;
import com.go1233.mall.ui.MallFragment;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

    private List<NavigationBeanResp> dataList;

    /**
     * Fragments keyed by page position, so repeat getItem calls for a position return the same
     * instance.
     */
    private Map<Integer, Fragment> panicMap;

    public GroupAdapter(FragmentManager fm, List<NavigationBeanResp> dataList) {
        super(fm);
        this.dataList = dataList;
        panicMap = new HashMap<Integer, Fragment>();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (Helper.isNotNull(panicMap) && panicMap.containsKey(position)) {
            fragment = panicMap.get(position);

        } else {
                if (Helper.isEmpty(dataList.get(position).url)) {
                    // 推荐商品
                    fragment = new MallFragment();
                        } else {
                    fragment = new WebViewFragment();

                    Bundle bundle = new Bundle();
                    bundle.putString("web_url", dataList.get(position).url);

                    // Both conditions must hold for the uid to be added; e.g. url "a?x=1" with
                    // user id 42 gives "a?x=1&uid=42".
                    if (Helper.isNotEmpty(DaoSharedPreferences.getInstance().getUserId()) && App.getInstance().isLogined()) {
                        bundle.putString("web_url", dataList.get(position).url + "&uid="
                                + DaoSharedPreferences.getInstance().getUserId());
                    } else {
                        bundle.putString("web_url", dataList.get(position).url);
                    }
                    fragment.setArguments(bundle);
                    // 其它专场需要加载H5界面
                }

            // The cache key is the position, so a changed dataList does not replace fragments
            // already built for existing positions.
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
        // No tab has an icon; every index returns 0.
        return 0;
    }
}
