/*
 * Lists the items of one category passed under extra:can_eat, in a paged list whose header holds a
 * search button. initData sets the title from the category and requests items; onRefresh resets
 * page to 1, clears items, re-enables load-more and requests again, while onLoadMore requests with
 * the current page value. Results come back through CanDoListCallback, and the static stopLoading
 * ends both list spinners on a given activity.
 */
package com.go1233.activity;

import android.view.View;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.bean.CanDoItem;
import com.go1233.bean.CanEat;
import com.go1233.widget.xlistview.XListView;
import com.go1233.widget.xlistview.XListViewListener;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class CanDoListActivity extends BaseProgressActivity implements
		View.OnClickListener, XListViewListener {
	private TextView titleView;
	XListView listView;
	com.go1233.adapter.CanDoListAdapter adapter;
	private com.go1233.request.CanDoListRequest listLoader;

	private CanEat canEat;

	/**
	 * Reset to 1 by onRefresh; onLoadMore sends whatever value it holds, and package access lets
	 * other code in the package change it.
	 */
	int page = 1;

	/**
	 * Cleared by onRefresh before the new request, so a refresh starts from an empty list.
	 */
	List<CanDoItem> items = new ArrayList<CanDoItem>();

	private com.go1233.request.CanDoRequest loader;

	// Ends the list's refreshing and loading-more states
	static void stopLoading(CanDoListActivity activity) {
		activity.listView.stopRefresh();
		activity.listView.stopLoadMore();
	}

	@Override
	protected final void initContentView() {
		setContentView(R.layout.act_can_do_list_layout);
		PushAgent.getInstance(this).onAppStart();
	}
	
	@Override
	protected final void initView() {
		super.initView();
		titleView = (TextView) findViewById(R.id.tv_comment_title);
		// The header is inflated without a parent and added to the list below, where its search
		// view sends taps to onClick.
		View headView = getLayoutInflater().inflate(R.layout.list_item_can_do_list_head_layout, null);
		View searchView = headView.findViewById(R.id.tv_search_can_do);
		searchView.setOnClickListener(this);
		listView = (XListView) findViewById(R.id.listview_list_can_eat);
		listView.addHeaderView(headView,null, false);
		adapter = new com.go1233.adapter.CanDoListAdapter(CanDoListActivity.this);
		listView.setAdapter(adapter);
		listView.setXListViewListener(CanDoListActivity.this);
	}

	@Override
	protected final void initData() {
		
		canEat =  getIntent().getParcelableExtra("extra:can_eat");
		if(canEat != null) {
			titleView.setText(canEat.title);
		}	
		requestItems();
		showLoading();
		
	}



	@Override
	protected final void onReload() {
		onRefresh();
		showLoading();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search_can_do:
			// Forwards this screen's own extras, including extra:can_eat, unchanged to the search
			// screen.
			openActivity(CanSearchActivity.class, getIntent().getExtras());
			break;
		default:
			break;
		}
	}

	@Override
	public final void onRefresh() {
		listView.setPullLoadEnable(true);
		page = 1;
		items.clear();
		requestItems();
	}

	@Override
	public final void onLoadMore() {
		requestItems();
	}
	private void requestItems() {
		if (loader == null) {
			listLoader = new com.go1233.request.CanDoListRequest(
					new CanDoListCallback(this));
		}
		// canEat comes from the intent in initData; the request sends its cat_id together with the
		// current page.
		listLoader.load(canEat.cat_id,page);
	}
}
