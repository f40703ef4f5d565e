/*
 * Sets up the group-buy screen: title text, a hidden back button, and a NoSlideViewPager with tabs
 * from a TabPageIndicator. Its ten pages all come from identical NavigationBeanResp entries, each
 * pairing one fixed title with the text_help_web string.
 */
package com.go1233.mall.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.base.LoadFragment;
import com.go1233.bean.resp.NavigationBeanResp;
import com.go1233.mall.adapter.NewMallAdapter;
import com.go1233.widget.NoSlideViewPager;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * 团购首页
 */
public class GroupFragment extends LoadFragment {

    private NoSlideViewPager mNoSlideViewPager;
    private TabPageIndicator mTabPageIndicator;
    private TextView tv_title;

    private ArrayList<NavigationBeanResp> dataList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_group);
        initializationData();
    }

    @Override
    protected void initViews() {
        tv_title = (TextView) findView(R.id.tv_title);
        tv_title.setText(getString(R.string.text_title_groupon));
        mTabPageIndicator = (TabPageIndicator) findView(R.id.tpi_indicator);
        mNoSlideViewPager = (NoSlideViewPager) findView(R.id.vp_community);
        findView(R.id.tv_back).setVisibility(View.INVISIBLE);
        findView(R.id.iv_share_img).setOnClickListener(mOnClickListener);
    }

    @Override
    protected void reload() {
        // dataList is a field that is never cleared here, so each call adds ten more entries.
        for (int i = 0; i < 10; i++) {
            dataList.add(new NavigationBeanResp("团购页面", getString(R.string.text_help_web)));
        }
        mNoSlideViewPager.setAdapter(new NewMallAdapter(getChildFragmentManager(),
                dataList));
        // Bound after the adapter is set, because TabPageIndicator reads its tabs from the pager's
        // adapter.
        mTabPageIndicator.setViewPager(mNoSlideViewPager);
    }

    /**
     * Empty, so no request is retried here.
     */
    @Override
    protected void noNetReload() {

    }

    /**
     * Attached to the share image, but the switch has no cases, so taps do nothing.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

            }
        }
    };
}
