package com.go1233.widget.xlistview;

/**
 * Callbacks of {@link XListView}: a pull-down refresh and a request for the next page.
 */
public interface XListViewListener {
    void onRefresh();

    void onLoadMore();
}
