/*
 * Ties a RadioGroup of tabs to a ViewPager of fragments and to an underline cursor. addCursor must
 * come after addSlideRadioId, because it sizes the cursor from the stored ids; if called earlier,
 * the cursor keeps its layout width. buildViewPager sets the adapter and registers this object as
 * the page listener. A tab click reaches onCheckedChanged, which moves the pager. Page events move
 * the cursor, check the matching tab and record currentSelect, then pass each event on to the
 * optional outside listener.
 */
package com.go1233.common;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

/**
 * 一排单选按钮当标签，下面一个 ViewPager，外加一条跟着滑动的下划线（cursor）。
 * 点标签翻到对应页，翻页时选中对应标签；单选按钮 id 的顺序与页面顺序一致
 */
public class SlidePagerCommon implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    private final Activity act;
    private RadioGroup radioGroup;
    /**
     * Starts as an empty array so that length checks work before addSlideRadioId is called.
     */
    private int[] radioIds = new int[0];
    private ImageView cursor;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private int currentSelect;

    public SlidePagerCommon(Activity act) {
        this.act = act;
    }

    /**
     * 第一个按钮先选中
     */
    public void addSlideRadioId(RadioGroup radioGroup, int... radioIds) {
        this.radioGroup = radioGroup;
        this.radioIds = radioIds;
        radioGroup.setOnCheckedChangeListener(this);
        if (radioIds.length > 0) {
            // Checking the first button fires onCheckedChanged. If the pager is not built yet,
            // that call changes no page.
            radioGroup.check(radioIds[0]);
        }
    }

    /**
     * 下划线宽度为一个标签的宽度；须在 addSlideRadioId 之后调用
     */
    public void addCursor(ImageView cursor) {
        this.cursor = cursor;
        ViewGroup.LayoutParams params = cursor.getLayoutParams();
        if (params != null && radioIds.length > 0) {
            params.width = getTabWidth();
            cursor.setLayoutParams(params);
        }
    }

    public void buildViewPager(FragmentManager manager, ViewPager viewPager, final Fragment... fragments) {
        this.viewPager = viewPager;
        viewPager.setAdapter(new FragmentPagerAdapter(manager) {
            @Override
            public Fragment getItem(int position) {
                // Hands back the caller's fragment instances. FragmentPagerAdapter asks for an
                // item only when its fragment is not already in the manager.
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * 翻页事件在本类处理完后再转给 listener
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    /**
     * 当前页的序号，从 0 开始
     */
    public int getCurrentSelectId() {
        return currentSelect;
    }

    private int getTabWidth() {
        // Before layout the group's width is 0, so the screen width is used instead. For example,
        // 1080 px over 3 tabs gives tabs 360 px wide.
        int width = radioGroup.getWidth() > 0 ? radioGroup.getWidth() : act.getResources().getDisplayMetrics().widthPixels;
        return width / radioIds.length;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < radioIds.length; i++) {
            // Comparing with the current item breaks a loop: onPageSelected checks the tab, which
            // calls this method again, and here it finds the pager already on that page and stops.
            if (radioIds[i] == checkedId && viewPager != null && viewPager.getCurrentItem() != i) {
                viewPager.setCurrentItem(i);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (cursor != null && radioIds.length > 0) {
            // The cursor follows the drag by a fraction of a tab. With 360 px tabs, position 1 and
            // offset 0.5 put it at 540 px.
            cursor.setTranslationX((position + positionOffset) * getTabWidth());
        }
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentSelect = position;
        // The guard skips pages that have no matching button, when there are more fragments than
        // ids.
        if (radioGroup != null && position < radioIds.length) {
            radioGroup.check(radioIds[position]);
        }
        if (cursor != null && radioIds.length > 0) {
            // Snaps the cursor to the whole tab, with no offset, once the page settles.
            cursor.setTranslationX(position * getTabWidth());
        }
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only forwarded: this class does nothing itself on scroll-state changes.
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
