/*
 * Lists the food items of one category, passed as "extra:can_eat", page by page. A header row
 * holds a button that opens the search screen. initData reads the category, sets the title and
 * requests page 1. Refresh and retry reset to page 1 and clear items, while load-more requests
 * again with the current page.
 */
package com.go1233.activity;

import android.view.View;
import android.widget.TextView;

import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.bean.CanEat;
import com.go1233.bean.CanEatItem;
import com.go1233.widget.xlistview.XListView;
import com.go1233.widget.xlistview.XListViewListener;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class CanEatListActivity extends BaseProgressActivity implements View.OnClickListener, XListViewListener {

    /**
     * Must be non-null before loadData runs, since its cat_id is sent with each request.
     */
    private CanEat category;

    private com.go1233.presenter.CanEatItemPresenter dataPresenter;

    XListView listView;

    com.go1233.adapter.CanEatItemAdapter adapter;

    /**
     * Sent with each request; onRefresh sets it back to 1.
     */
    int page = 1;

    List<CanEatItem> items = new ArrayList<CanEatItem>();

    private TextView titleView;

    // Ends both the pull-to-refresh and the load-more state of the list.
    static void stopListLoading(CanEatListActivity activity) {
        activity.listView.stopRefresh();
        activity.listView.stopLoadMore();
    }

    private void loadData() {
        if (dataPresenter == null) {
            dataPresenter = new com.go1233.presenter.CanEatItemPresenter(new CanEatListCallback(this));
        }
        dataPresenter.loadByCategory(category.cat_id, page);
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
        // The header is inflated on its own and added to the list before the adapter is set. Its
        // button is found inside the header, not in the activity layout.
        View headerView = getLayoutInflater().inflate(2130903068, null);
        headerView.findViewById(2131034304).setOnClickListener(this);
        listView = (XListView) findViewById(2131034302);
        listView.addHeaderView(headerView, null, false);
        adapter = new com.go1233.adapter.CanEatItemAdapter(this);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
    }

    @Override
    protected final void initData() {
        category = getIntent().getParcelableExtra("extra:can_eat");
        if (category != null) {
            titleView.setText(category.title);
        }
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
            case 2131034304:
                // Forwards this screen's own extras. CanSearchActivity reads only "extra:can_type"
                // from them and falls back to 0 when the starting intent had none.
                launchWithExtras(CanSearchActivity.class, getIntent().getExtras());
                break;
        }
    }
}
