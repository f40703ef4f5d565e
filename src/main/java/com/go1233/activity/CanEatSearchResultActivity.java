/*
 * Shows food items matching the key in "extra:search_key", page by page, through the search method
 * of the food item presenter. The presenter is made on the first load and reused. Refresh and
 * retry go back to page 1 with items cleared, and load-more asks again with the current page. The
 * static stopListLoading ends both list animations.
 */
package com.go1233.activity;

import android.view.View;
import android.widget.TextView;

import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.bean.CanEatItem;
import com.go1233.widget.xlistview.XListView;
import com.go1233.widget.xlistview.XListViewListener;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class CanEatSearchResultActivity extends BaseProgressActivity implements View.OnClickListener, XListViewListener {

    /**
     * Built on the first loadData call, so every page request after that uses the same callback
     * instance.
     */
    private com.go1233.presenter.CanEatItemPresenter dataPresenter;

    XListView listView;

    com.go1233.adapter.CanEatItemAdapter adapter;

    /**
     * Page sent with each search; onRefresh resets it to 1.
     */
    int page = 1;

    List<CanEatItem> items = new ArrayList<CanEatItem>();

    private String searchKey;

    private TextView titleView;

    // Ends both the pull-to-refresh and the load-more state of the list.
    static void stopListLoading(CanEatSearchResultActivity activity) {
        activity.listView.stopRefresh();
        activity.listView.stopLoadMore();
    }

    private void loadData() {
        if (dataPresenter == null) {
            dataPresenter = new com.go1233.presenter.CanEatItemPresenter(new CanEatSearchResultCallback(this));
        }
        dataPresenter.search(searchKey, page);
    }

    @Override
    protected final void initContentView() {
        setContentView(2130903066);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected final void initViews() {
        super.initViews();
        titleView = (TextView) findViewById(2131034182);
        listView = (XListView) findViewById(2131034302);
        adapter = new com.go1233.adapter.CanEatItemAdapter(this);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
    }

    @Override
    protected final void initData() {
        // A missing extra leaves the key null; it is shown and searched unchanged.
        searchKey = getIntent().getStringExtra("extra:search_key");
        titleView.setText(searchKey);
        loadData();
        showLoading();
    }


    @Override
    public final void onRefresh() {
        // Re-enables pull-to-load-more before restarting from page 1 with no items.
        listView.setPullLoadEnable(true);
        page = 1;
        items.clear();
        loadData();
    }

    @Override
    public final void onLoadMore() {
        loadData();
    }

    @Override
    protected final void onRetry() {
        onRefresh();
        showLoading();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131034304:
                // Starts the search screen with no extras, so its type code reads as 0.
                launch(CanSearchActivity.class);
                break;
        }
    }
}
