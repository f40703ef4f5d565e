/*
 * Supplies a plain ListView to PullToRefreshBase and tells it whether the list sits at its top or
 * bottom edge, which decides whether a pull may start. An empty list counts as being at both
 * edges.
 */
package com.go1233.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * PullToRefreshBase around a ListView.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        View first = list.getChildAt(0);
        // At the top only when adapter position 0 is visible and its top is not above the top
        // padding; a first row scrolled partly out of view fails.
        return list.getCount() == 0 || (list.getFirstVisiblePosition() == 0 && first != null
                && first.getTop() >= list.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        View last = list.getChildAt(list.getChildCount() - 1);
        // At the bottom only when the last position is visible and its bottom lies within the
        // height minus the bottom padding. Example: with 10 items, the last visible position is 9
        // and a bottom of 800 fits a height of 820 minus 20.
        return list.getCount() == 0 || (list.getLastVisiblePosition() == list.getCount() - 1 && last != null
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom());
    }
}
