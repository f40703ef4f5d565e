// Stand-in for ViewPagerIndicator's IconPagerAdapter: a pager adapter whose tabs may carry an icon.
package com.viewpagerindicator;

public interface IconPagerAdapter {
    /** Drawable id of the tab icon, or 0 for none. */
    int getIconResId(int index);

    int getCount();
}
