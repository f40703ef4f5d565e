/*
 * Shows hot categories as a list of top labels beside a pager, with one page per category. reload
 * resets state, starts the load animation and asks GetHomeClassBiz for the hot data. On success
 * the "more" entries fill the label list, a pager adapter is built over that same list, and page 0
 * is shown. Tapping a label highlights it and moves the pager to the matching page.
 */
package com.go1233.search.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.go1233.R;
import com.go1233.activity.base.LoadFragment;
import com.go1233.bean.resp.HotBeanResp;
import com.go1233.bean.resp.HotClassBeanResp;
import com.go1233.lib.help.Helper;
import com.go1233.mall.http.GetHomeClassBiz;
import com.go1233.search.adapter.HotMoreFragmentPagerAdapter;
import com.go1233.search.adapter.TopCategoriesAdapter;
import com.go1233.widget.NoSlideViewPager;

import java.util.ArrayList;
import java.util.List;

public class HotMoreHomeFragment extends LoadFragment {

    private ListView topCategories;// 头部标签列表
    private NoSlideViewPager viewPager;// 分类详情显示
    private LinearLayout dataLayout;
    private ImageView loadAnim;
    /**
     * Index of the page last shown; -1 after reload means none, so the first showFragment(0) is
     * not skipped.
     */
    private int type;// 位置标识
    private TopCategoriesAdapter adapter;// 头部标签适配器
    private HotMoreFragmentPagerAdapter hotMoreFragmentPagerAdapter;// viewpager适配器
    private List<HotClassBeanResp> dataList;// 热门分类数据列表
    private GetHomeClassBiz getHomeClassBiz;// 获取首页分类

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_more);
        initializationData();
    }

    @Override
    protected void initViews() {
        topCategories = (ListView) findView(R.id.lv_top_categories);
        dataLayout = (LinearLayout) findView(R.id.ll_data);
        loadAnim = (ImageView) findView(R.id.iv_load_anim);
        viewPager = (NoSlideViewPager) findView(R.id.vp_categories);
        // Pages are switched from code through showFragment when a label is tapped.
        viewPager.setNoScroll();
        // The search box opens ShopSaleSearchActivity.
        findViewById(R.id.tv_search).setOnClickListener(onClickListener);
    }

    @Override
    protected void reload() {
        type = -1;
        // The label adapter and the pager adapter later share this one list, so a label position
        // is also a page index.
        dataList = new ArrayList<HotClassBeanResp>();
        adapter = new TopCategoriesAdapter(act, dataList);
        topCategories.setAdapter(adapter);
        topCategories.setOnItemClickListener(onItemClickListener);
        startLoadAnim(dataLayout, loadAnim);
        initHomeClassBiz();
    }

    private void initHomeClassBiz() {
        // Created once and reused, so reload and noNetReload share one request object and one
        // listener.
        if (Helper.isNull(getHomeClassBiz)) {
            getHomeClassBiz = new GetHomeClassBiz(act, new GetHomeClassBiz.GetHomeClassListener() {

                @Override
                public void onSuccess(HotBeanResp result) {
                    // If the result or its more list is null the old contents are kept, but the
                    // adapters are still refreshed and the pager rebuilt.
                    if (Helper.isNotNull(result) && Helper.isNotNull(result.more) && Helper.isNotNull(dataList)) {
                        dataList.clear();
                        dataList.addAll(result.more);
                    }
                    adapter.notifyDataSetChanged();
                    // Built only on success, since the pager has no adapter until category data is
                    // in.
                    hotMoreFragmentPagerAdapter = new HotMoreFragmentPagerAdapter(getFragmentManager(), dataList);
                    viewPager.setAdapter(hotMoreFragmentPagerAdapter);
                    // Moves to page 0 only if it is not already the current page; after reload
                    // type is -1, so it always moves.
                    showFragment(0);
                    clearLoadAnim(dataLayout, loadAnim);
                }

                @Override
                public void onFail(String msg, int responseCode) {
                    // Failure replaces the loading animation with the no-data state; noNetReload
                    // retries.
                    noDataLoadAnim(dataLayout, loadAnim);
                }
            });
        }
        // Runs on every call, including retries, while the biz object itself is created only once.
        getHomeClassBiz.getHot("1");
    }

    @Override
    protected void noNetReload() {
        startLoadAnim(dataLayout, loadAnim);
        initHomeClassBiz();
    }

    // listview控件点击事件
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (Helper.isNotNull(adapter)) {
                // Highlights the tapped label before switching, so the list and the pager stay in
                // step.
                adapter.setSelected(position);
                showFragment(position);
            }
        }
    };

    private void showFragment(int position) {
        // A repeat tap on the current label leaves the pager untouched.
        if (type != position) {
            type = position;
            viewPager.setCurrentItem(position, false);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_search:
                    startActivity(new Intent(act, ShopSaleSearchActivity.class));
                    break;
            }
        }
    };
}
