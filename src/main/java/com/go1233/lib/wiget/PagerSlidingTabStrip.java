package com.go1233.lib.wiget;

import android.content.Context;
import android.util.AttributeSet;

import com.go1233.widget.indicator.SlidingPager;

/**
 * A tab strip for a ViewPager whose tabs can carry an icon next to the title.
 */
public class PagerSlidingTabStrip extends SlidingPager {

    /** A pager adapter that gives each tab an icon. */
    public interface IconPagerAdapter {
        /** Drawable id of the tab's icon, or 0 for none. */
        int getIconResId(int index);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
