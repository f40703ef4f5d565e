package com.go1233.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.go1233.widget.refresh.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner: the given views as pages, with a row of dots at the bottom. It can turn the pages by
 * itself and report a tap on a page.
 */
public class AdBanner extends FrameLayout {
    private final AutoScrollViewPager pager;
    private final BannerTip tip;
    private final List<View> views = new ArrayList<View>();
    private OnItemClick onItemClick;

    public interface OnItemClick {
        /** position is the index of the tapped view in the given list. */
        void click(int position);
    }

    public AdBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new AutoScrollViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tip = new BannerTip(context);
        addView(tip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setBottomDistance((int) (6 * getResources().getDisplayMetrics().density));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tip.setCheckPosition(position);
            }
        });
    }

    /** Shows the views as pages that turn by themselves. */
    public void setViewPagerViews(List<View> views) {
        setViewPagerViews(views, true, null);
    }

    /** Shows the views as pages; autoRun turns them by themselves, onItemClick hears taps. */
    public void setViewPagerViews(List<View> views, boolean autoRun, OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
        this.views.clear();
        this.views.addAll(views);
        for (int i = 0; onItemClick != null && i < views.size(); i++) {
            final int position = i;
            views.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AdBanner.this.onItemClick != null) {
                        AdBanner.this.onItemClick.click(position);
                    }
                }
            });
        }
        pager.setAdapter(new BannerAdapter());
        tip.setCount(views.size());
        tip.setCheckPosition(0);
        tip.setVisibility(views.size() > 1 ? VISIBLE : GONE);
        pager.setAutoRun(autoRun);
    }

    /** Space between the dots and the bottom edge, in pixels. */
    public void setBottomDistance(int distance) {
        ((LayoutParams) tip.getLayoutParams()).bottomMargin = distance;
        tip.requestLayout();
    }

    /** Stops the turning and lets go of the pages. */
    public void onRemoveAll() {
        pager.setAutoRun(false);
        views.clear();
        onItemClick = null;
        pager.setAdapter(null);
        tip.setCount(0);
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
