package com.go1233.lib.pulldown;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView inside a pull-down-to-refresh frame. Callers set the layout manager and
 * adapter on getRefreshView().
 */
public class RefreshRecyclerView extends RefreshBase<RecyclerView> {

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshView(Context context) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        return recyclerView;
    }
}
