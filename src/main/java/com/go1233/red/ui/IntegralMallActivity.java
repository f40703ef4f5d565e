/*
 * Hosts a two-tab points mall, with the zero-point mall at index 0 and the regular points mall at
 * index 1. Each tab is a fragment from IntegralAdapter, built from parallel title and type lists,
 * with the SlidingPager indicator bound to the pager. The Intent only decides which tab opens
 * first.
 */
package com.go1233.red.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.go1233.R;
import com.go1233.activity.base.AppFragmentActivity;
import com.go1233.lib.help.Helper;
import com.go1233.red.adapter.IntegralAdapter;
import com.go1233.widget.NoSlideViewPager;
import com.go1233.widget.indicator.SlidingPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 积分商城
 */
public class IntegralMallActivity extends AppFragmentActivity
{
    private NoSlideViewPager viewPager;
    private SlidingPager slidingPager;
    private IntegralAdapter integralAdapter;
    /**
     * True only when the Intent carries INTEGRAL_TYPE; the extra's value is never read.
     */
    private boolean isZero;
    /**
     * Extra key that callers add to open the zero-point tab first.
     */
    public static final String INTEGRAL_TYPE = "integral_type";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panic_buy);
        initializationData();
    }

    /**
     * 获取Intent传递过来的数据
     */
    @Override
    protected void getParams_2()
    {
        Intent intent = getIntent();
        isZero = false;
        if (Helper.isNotNull(intent) && intent.hasExtra(INTEGRAL_TYPE))
        {
            isZero = true;
        }
    }

    /**
     * 初始化其他数据
     */
    @Override
    protected void initViews()
    {
        slidingPager = (SlidingPager) findView(R.id.tpi_indicator);
        viewPager = (NoSlideViewPager) findView(R.id.vp_panic_buy);
        //返回
        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
    }

    /**
     * 重新加载数据
     */
    @Override
    protected void reload()
    {
        // Titles and types are parallel lists: index 0 is the zero-point mall with type true, and
        // index 1 is the points mall with type false.
        List<String> dataList = new ArrayList<>();
        dataList.add(getString(R.string.text_point_zero_mall));
        dataList.add(getString(R.string.text_point_mall));
        List<Boolean> typeList = new ArrayList<>();
        typeList.add(true);
        typeList.add(false);
        // The adapter must be set on the pager before slidingPager.setViewPager, so the indicator
        // can read the tab titles.
        integralAdapter = new IntegralAdapter(getSupportFragmentManager(), dataList, typeList);
        viewPager.setAdapter(integralAdapter);
        slidingPager.setViewPager(viewPager);
        // Jumps straight to the chosen tab without a smooth-scroll animation: 0 when isZero is
        // true, otherwise 1.
        viewPager.setCurrentItem(isZero ? 0 : 1, false);
    }

    /**
     * 返回
     */
    @Override
    protected void doBack(int keyCode, KeyEvent event)
    {
        finish();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {

                // The back button takes the same path as the hardware back key.
                case R.id.tv_back:
                    doBack(-1, null);
                    break;
            }
        }
    };
}
