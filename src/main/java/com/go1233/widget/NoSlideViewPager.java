package com.go1233.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swipe can be turned off; pages are then changed only by setCurrentItem.
 */
public class NoSlideViewPager extends ViewPager {
    private boolean noScroll;

    public NoSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Turns the swipe between pages off. */
    public void setNoScroll() {
        noScroll = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }
}
