/*
 * Shows a paged list of search results for the key passed in "extra:search_key". Results are
 * fetched through a search presenter that is created on the first load. initData reads the key,
 * shows it as the title and requests page 1. Pull-to-refresh and retry go back to page 1 and clear
 * items, while load-more asks again with the current page. The static stopListLoading ends both
 * list animations from outside an instance.
 */
package com.go1233.activity;

import android.view.View;
import android.widget.TextView;

import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.bean.CanDoItem;
import com.go1233.widget.xlistview.XListView;
import com.go1233.widget.xlistview.XListViewListener;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class CanDoSearchResultActivity extends BaseProgressActivity implements View.OnClickListener, XListViewListener {

    /**
     * Built on the first loadData call and then reused, so every later page request goes through
     * the same presenter and callback instance.
     */
    private com.go1233.presenter.CanDoSearchPresenter dataPresenter;

    XListView listView;

    com.go1233.adapter.CanDoItemAdapter adapter;

    /**
     * Page number sent with each request; it starts at 1 and onRefresh sets it back to 1.
     */
    int page = 1;

    List<CanDoItem> items = new ArrayList<CanDoItem>();

    private String searchKey;

    private TextView titleView;

    // Ends both the pull-to-refresh and the load-more state of the list.
    static void stopListLoading(CanDoSearchResultActivity activity) {
        activity.listView.stopRefresh();
        activity.listView.stopLoadMore();
    }

    /**
     * Needs searchKey already read, which initData does before its first call here.
     */
    private void loadData() {
        if (dataPresenter == null) {
            dataPresenter = new com.go1233.presenter.CanDoSearchPresenter(new CanDoSearchResultCallback(this));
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
        adapter = new com.go1233.adapter.CanDoItemAdapter(this);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
    }

    @Override
    protected final void initData() {
        // If the extra is absent the key is null, and it is still shown and sent unchanged.
        searchKey = getIntent().getStringExtra("extra:search_key");
        titleView.setText(searchKey);
        loadData();
        showLoading();
    }


    @Override
    public final void onRefresh() {
        // Re-enables pull-to-load-more, then starts again from page 1 with an empty item list.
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
            // Opens the search screen with no extras, so CanSearchActivity reads its type code as
            // the default 0.
            case 2131034304:
                launch(CanSearchActivity.class);
                break;
        }
    }
}
