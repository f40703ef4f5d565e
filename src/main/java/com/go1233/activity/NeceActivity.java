/*
 * Lists the entries under one NecessaryInfo passed in the intent. They are loaded page by page
 * through HomeMenuLoader, keyed by that info's id, with results going to NeceListListener. The
 * adapter calls onLoadingStart and onLoadingEnd to show and hide a loading dialog. Tapping an
 * entry opens ShopSaleActivity with that entry and the SHOP_NECE sale type.
 */
package com.go1233.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.adapter.NecessaryAdapterListener;
import com.go1233.adapter.NecessaryInfoAdapter;
import com.go1233.bean.NecessaryInfo;
import com.go1233.bean.ShopSaleType;
import com.go1233.task.HomeMenuLoader;
import com.go1233.widget.xlistview.XListView;
import com.go1233.widget.xlistview.XListViewListener;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class NeceActivity extends BaseProgressActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, NecessaryAdapterListener,
		XListViewListener {
	// Stops both loading indicators of the list
	static void stopListLoading(NeceActivity activity) {
		activity.listView.stopRefresh();
		activity.listView.stopLoadMore();
	}

	@Override
	protected final void initContentView() {
		setContentView(R.layout.activity_nece);

		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected final void initViews() {
		super.initViews();

		nameView = (TextView) findViewById(R.id.namen_id);
		listView = (XListView) findViewById(R.id.nece_list);
		necessaryAdapter = new NecessaryInfoAdapter(this);
		necessaryAdapter.setListener(this);

		listView.setAdapter(necessaryAdapter);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected final void initData() {

		// The extra is required: info.name here and info.id in the refresh handlers are read
		// without a null check.
		info = getIntent().getParcelableExtra("extra:nece_info");
		nameView.setText(info.name);

		// A new loader is built on each call, reload included.
		necessaryTask = new HomeMenuLoader(NeceActivity.this,
				new NeceListListener(this));
		onRefresh();
		showProgress();
	}

	@Override
	public final void onRefresh() {
		listView.setPullLoadEnable(true);

		// A refresh empties necessaryList and restarts at page 1; page is not advanced in this
		// class, so a load-more requests its current value.
		page = 1;
		necessaryList.clear();
		necessaryTask.load(info.id, page);
	}

	@Override
	protected final void reload() {
		initData();
	}

	@Override
	public final void onLoadMore() {
		necessaryTask.load(info.id, page);
	}

	@Override
	public final void onLoadingStart() {
		showLoadingDialog();
	}

	@Override
	public final void onLoadingEnd() {
		hideLoadingDialog();
	}

	int page = 1;

	NecessaryInfoAdapter necessaryAdapter;

	ArrayList<NecessaryInfo> necessaryList = new ArrayList<NecessaryInfo>();
	private HomeMenuLoader necessaryTask;
	private NecessaryInfo info;
	private TextView nameView;
	XListView listView;

	@Override
	public void onClick(View view) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NecessaryInfo item = (NecessaryInfo) parent.getItemAtPosition(position);

		Bundle bundle = new Bundle();
		// The tapped entry goes out under the same key this activity reads, so ShopSaleActivity
		// gets it together with the sale type.
		bundle.putParcelable("extra:nece_info", item);
		bundle.putInt("extra:shop_sale_type", ShopSaleType.SHOP_NECE.getType());

		openActivity(ShopSaleActivity.class, bundle);
	}
}
