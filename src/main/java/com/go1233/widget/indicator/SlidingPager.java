/*
 * Keeps a LinearLayout of TextView tabs inside a horizontal scroll view and follows a ViewPager
 * through pageListener. setViewPager has to be called after the pager has its adapter, since it
 * builds the tabs from it and registers the listener. Page scroll callbacks store the page index
 * and fraction in position and offset and redraw, and dispatchDraw paints the underline from them.
 * Page selection marks the tab and scrolls it to the middle, and every callback is then passed on
 * to the listener set through setOnPageChangeListener.
 */
package com.go1233.widget.indicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.go1233.lib.wiget.PagerSlidingTabStrip;

/**
 * A tab strip bound to a ViewPager: one tab per page (its page title, and its icon when the adapter
 * is a PagerSlidingTabStrip.IconPagerAdapter), with a line under the shown tab that slides along
 * while the pages are dragged. A tap on a tab shows its page. A few tabs share the width; many
 * tabs scroll.
 */
public class SlidingPager extends HorizontalScrollView {
    private static final int COLOR_SELECTED = 0xFFE65085;
    /**
     * The first state set holds selected tabs and the empty set holds all others; the first
     * matching set wins, so their order matters.
     */
    private static final ColorStateList TAB_COLORS = new ColorStateList(
            new int[][] { { android.R.attr.state_selected }, {} }, new int[] { COLOR_SELECTED, 0xFF666666 });

    private final LinearLayout tabs;
    private final Paint linePaint = new Paint();
    /**
     * 2 dp in pixels, so a density of 3 gives 6 px.
     */
    private final float lineHeight;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * The page at the left side of the current scroll; offset is the fraction, from 0 to 1, of the
     * way to the next page.
     */
    private int position;
    private float offset;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The qualified name is needed because the parameter hides the field.
            SlidingPager.this.position = position;
            offset = positionOffset;
            invalidate();
            if (listener != null) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
            if (listener != null) {
                listener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (listener != null) {
                listener.onPageScrollStateChanged(state);
            }
        }
    };

    public SlidingPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the tab row to the visible width when the tabs are narrower, so their weights
        // share out the width.
        setFillViewport(true);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        linePaint.setColor(COLOR_SELECTED);
        lineHeight = 2 * getResources().getDisplayMetrics().density;
    }

    /** Binds the strip to a pager that already has its adapter, and builds the tabs. */
    public void setViewPager(ViewPager viewPager) {
        if (pager != null) {
            // Detaches from the previous pager so it no longer drives this strip.
            pager.removeOnPageChangeListener(pageListener);
        }
        pager = viewPager;
        pager.addOnPageChangeListener(pageListener);
        tabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A missing adapter gives zero tabs.
        int count = adapter == null ? 0 : adapter.getCount();
        // 12 dp of side padding in pixels.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setTextColor(TAB_COLORS);
            tab.setPadding(padding, 0, padding, 0);
            if (adapter instanceof PagerSlidingTabStrip.IconPagerAdapter) {
                // The icon is drawn to the right of the title.
                tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, ((PagerSlidingTabStrip.IconPagerAdapter) adapter).getIconResId(i), 0);
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // index is a final copy of i, so each listener keeps its own page.
                    pager.setCurrentItem(index);
                }
            });
            // With wrap_content and weight 1, spare width is split evenly when fillViewport
            // stretches the row; when the tabs are wider than the view, they keep their own widths
            // and the strip scrolls.
            tabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        }
        position = pager.getCurrentItem();
        // offset 0 puts the line squarely under the current tab.
        offset = 0;
        selectTab(position);
    }

    /** Hears the page changes of the bound pager. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private void selectTab(int index) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Only the tab at index is selected, which switches its text to the selected color.
            tabs.getChildAt(i).setSelected(i == index);
        }
        final View tab = tabs.getChildAt(index);
        if (tab != null) {
            // Posted so that the positions and widths of tabs just added have been laid out first.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centres the tab. Example: with a view 1000 wide and a tab at left 1200 that
                    // is 200 wide, the strip scrolls to 800; HorizontalScrollView keeps the value
                    // within its range.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = tabs.getChildAt(position);
        if (tab == null) {
            // With no tab at position, such as when there are no tabs, no line is drawn.
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabs.getChildAt(position + 1);
        if (next != null && offset > 0) {
            // Slides the line toward the next tab. Example: tab 0..200, next tab 200..500, offset
            // 0.5 gives a line from 100 to 350.
            left += (next.getLeft() - left) * offset;
            right += (next.getRight() - right) * offset;
        }
        // Drawn after the children, so the line lies on top of them along the bottom edge.
        canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), linePaint);
    }
}
