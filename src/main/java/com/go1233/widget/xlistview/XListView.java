package com.go1233.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-down-to-refresh header and a "load more" footer, both plain text rows made
 * in code. Pulling the top down past the threshold and releasing calls onRefresh; stopRefresh()
 * folds the header back. Load-more starts enabled; while it is, a tap on the footer or scrolling to
 * the end of a list longer than the screen calls onLoadMore once; stopLoadMore() allows the next one.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** Same callbacks under the name most screens implement. */
    public interface IXListViewListener extends XListViewListener {
    }

    private static final float PULL_RATIO = 1.8f;

    private XListViewListener listener;
    private OnScrollListener userScrollListener;
    private final TextView headerText;
    private final TextView footerText;
    private final int refreshHeight;
    private float lastY = -1;
    private boolean refreshing;
    private boolean loadMoreEnable;
    private boolean loadingMore;
    /** The row count when scrolling to the end last asked: an answer that adds no rows doesn't ask again. */
    private int lastLoadTotal;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());

        LinearLayout header = new LinearLayout(context);
        headerText = makeText(context);
        header.addView(headerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        footerText = makeText(context);
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(footerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, refreshHeight));
        addFooterView(footer, null, false);
        setPullLoadEnable(true);

        super.setOnScrollListener(this);
    }

    private static TextView makeText(Context context) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        return text;
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        loadMoreEnable = enable;
        loadingMore = false;
        footerText.setVisibility(enable ? VISIBLE : GONE);
        footerText.setText("点击加载更多");
    }

    public void setEnableLoadMore(boolean enable) {
        setPullLoadEnable(enable);
    }

    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loadingMore = false;
        if (loadMoreEnable) {
            footerText.setText("点击加载更多");
        }
    }

    private boolean startLoadMore() {
        if (!loadMoreEnable || loadingMore || refreshing) {
            return false;
        }
        loadingMore = true;
        footerText.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
        return true;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerText.getLayoutParams();
        lp.height = Math.max(height, 0);
        headerText.setLayoutParams(lp);
        if (!refreshing) {
            headerText.setText(height > refreshHeight ? "松开立即刷新" : "下拉刷新");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float deltaY = (ev.getRawY() - lastY) / PULL_RATIO;
                lastY = ev.getRawY();
                int height = headerText.getLayoutParams().height;
                if (!refreshing && getFirstVisiblePosition() == 0
                        && (height > 0 || deltaY > 0)) {
                    setHeaderHeight(height + (int) deltaY);
                    setSelection(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (!refreshing && headerText.getLayoutParams().height > refreshHeight) {
                    refreshing = true;
                    setHeaderHeight(refreshHeight);
                    headerText.setText("正在刷新...");
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (!refreshing) {
                    setHeaderHeight(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        userScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount != lastLoadTotal) {
            // Rows came or went (a page, a refresh): the end may ask again.
            lastLoadTotal = 0;
            // The footer is the last row: once the user has scrolled it into view (the top row out of
            // it), the next page is asked for. A list that fits on the screen asks by a tap on the footer.
            if (firstVisibleItem > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && startLoadMore()) {
                lastLoadTotal = totalItemCount;
            }
        }
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
