/*
 * Wraps one child view, built by the subclass through createRefreshView, in a SwipeRefreshLayout
 * that fills the frame. It maps the library refresh callback onto its own listener interface, and
 * a flag can swallow every touch before the frame or child sees it.
 */
package com.go1233.lib.pulldown;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pull-down-to-refresh frame around one scrolling view, made in code. A pull from the top calls
 * the listener; refreshOver() ends the spinner. setCanScroll(false) blocks touches (pull and
 * scroll) until data is there.
 */
public abstract class RefreshBase<T extends View> extends SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final T refreshView;
    /**
     * Starts true, so touches pass through until setCanScroll(false) is called.
     */
    private boolean canScroll = true;

    public RefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // createRefreshView runs while the base constructor is still executing, so subclass
        // implementations cannot rely on their own instance fields being set yet.
        refreshView = createRefreshView(context);
        addView(refreshView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshView(Context context);

    public T getRefreshView() {
        return refreshView;
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        // A null listener clears the library callback; otherwise the given listener is wrapped, so
        // callers depend only on this nested interface.
        super.setOnRefreshListener(listener == null ? null : new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    public void refreshOver() {
        setRefreshing(false);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true without calling super marks the event consumed, so neither the pull
        // gesture nor the child receives it while canScroll is false.
        return canScroll ? super.dispatchTouchEvent(ev) : true;
    }
}
