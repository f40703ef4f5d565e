/*
 * Shows the user's red packets on a non-swipeable pager with three tab labels above it. Tapping a
 * label and the pager's page-selected callback both go through select, which recolours every label
 * and sets its bottom indicator and right-hand divider. The three drawables are loaded in reload,
 * together with the pager adapter, and select relies on them. Tab index and pager position are the
 * same number, 0 to 2.
 */
package com.go1233.red.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.base.LoadFragmentActivity;
import com.go1233.red.adapter.MyRedPackagePagerAdapter;
import com.go1233.widget.NoSlideViewPager;

/**
 * 我的红包
 */
public class MyRedPackageActivity extends LoadFragmentActivity {

    private NoSlideViewPager mNoSlideViewPager;
    /**
     * The three slots hold the tab labels in pager order; their indices are the positions passed
     * to setCurrentItem and select.
     */
    private TextView[] mTextView = new TextView[3];
    private MyRedPackagePagerAdapter mMyRedPackagePagerAdapter;

    /**
     * iconCondition is the right-hand divider between labels; the other two are the bottom
     * indicator for the chosen and unchosen tabs. All are null until reload runs.
     */
    private Drawable iconCondition, iconCondition_selected, iconCondition_unselected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyRedPackageActivity.this.setContentView(R.layout.activity_myredpackage);
        initializationData();
    }

    @Override
    protected void initViews() {
        mTextView[0] = (TextView) findView(R.id.tv_popularity);
        mTextView[1] = (TextView) findView(R.id.tv_sales);
        mTextView[2] = (TextView) findView(R.id.tv_price);

        mNoSlideViewPager = (NoSlideViewPager) findView(R.id.vp_panic_buy);
        ((TextView) findViewById(R.id.tv_title)).setText(MyRedPackageActivity.this.getResources().getString(R.string.text_my_red));
        findViewById(R.id.iv_share_img).setVisibility(View.INVISIBLE);
        findViewById(R.id.tv_back).setOnClickListener(onClickListener);

        for (int i = 0; i < mTextView.length; i++) {
            mTextView[i].setOnClickListener(onClickListener);
        }
    }

    @Override
    protected void reload() {
        iconCondition = getResources().getDrawable(R.drawable.bg_right_line);
        iconCondition_selected = getResources().getDrawable(R.drawable.bg_dotted_line);
        iconCondition_unselected = getResources().getDrawable(R.drawable.bg_dotted_line_unselect);
        iconCondition_unselected.setBounds(0, 0, iconCondition_unselected.getMinimumWidth(), iconCondition_unselected.getMinimumHeight());
        iconCondition.setBounds(0, 0, iconCondition.getMinimumWidth(), iconCondition.getMinimumHeight());//一定要记得设置bounds,否则没有效果
        iconCondition_selected.setBounds(0, 0, iconCondition_selected.getMinimumWidth(), iconCondition_selected.getMinimumHeight());//一定要记得设置bounds,否则没有效果

        mMyRedPackagePagerAdapter = new MyRedPackagePagerAdapter(getSupportFragmentManager());

        mNoSlideViewPager.setAdapter(mMyRedPackagePagerAdapter);
        // Only onPageSelected is used. It keeps the labels in step when the page changes,
        // including through setCurrentItem.
        mNoSlideViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                select(arg0);
            }
        });
    }

    /**
     * Every label is restyled on each call. For position 1, label 1 gets the text_mall_price
     * colour and the selected indicator, and labels 0 and 2 get text_daily_hot and the unselected
     * one. Labels 0 and 1 also get the divider on their right, and label 2 does not.
     */
    private void select(int position) {
        Drawable select;

        for (int i = 0; i < mTextView.length; i++) {
            if (position == i) {
                mTextView[i].setTextColor(MyRedPackageActivity.this.getResources().getColor(
                        R.color.text_mall_price));
                select = iconCondition_selected;
            } else {
                mTextView[i].setTextColor(MyRedPackageActivity.this.getResources().getColor(
                        R.color.text_daily_hot));
                select = iconCondition_unselected;
            }

            // The last label gets no right-hand divider, so dividers appear only between labels.
            if(mTextView.length-1==i){
                mTextView[i].setCompoundDrawables(null, null, null, select);
            }else {
                mTextView[i].setCompoundDrawables(null, null, iconCondition, select);
            }
        }
    }

    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        this.finish();
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_back:
                    doBack(-1, null);
                    break;
                case R.id.tv_popularity:
                    // select is also called directly here. It only sets colours and drawables, so
                    // running it again from the page callback for the same position leaves the
                    // same result.
                    mNoSlideViewPager.setCurrentItem(0);
                    select(0);
                    break;
                case R.id.tv_sales:
                    mNoSlideViewPager.setCurrentItem(1);
                    select(1);
                    break;
                case R.id.tv_price:
                    mNoSlideViewPager.setCurrentItem(2);
                    select(2);
                    break;
                default:
                    break;
            }
        }
    };
}
