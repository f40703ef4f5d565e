/*
 * Paged list of near records in an XListView. Tapping one opens NearDetailActivity with the record
 * as a Parcelable under "extra:near_record". Pull-to-refresh and load-more both go through a
 * NearRecordLoader whose NearListCallback receives the pages.
 */
package com.go1233.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.adapter.NearRecordAdapter;
import com.go1233.bean.NearRecord;
import com.go1233.loader.NearRecordLoader;
import com.go1233.widget.xlistview.XListView;
import com.go1233.widget.xlistview.XListViewListener;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class MyActionActivity extends BaseProgressActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListViewListener {

	private NearRecordLoader recordLoader;

	XListView listView;
	/**
	 * Starts at 1. This class only resets it to 1 and never advances it, so onLoadMore requests
	 * whatever value it holds when called.
	 */
	int pageNumber = 1;
	ArrayList<NearRecord> records = new ArrayList<>();
	NearRecordAdapter recordAdapter;

	@Override
	protected final void initLayout() {
		setContentView(R.layout.activity_my_action);
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected final void findViews() {
		super.findViews();
		listView = (XListView) findViewById(R.id.listview);
		recordAdapter = new NearRecordAdapter(this);
		listView.setAdapter(recordAdapter);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected final void loadData() {
		recordLoader = new NearRecordLoader(this, new NearListCallback(this));
		// The loader has to exist before onRefresh, which uses it at once; reload runs this again
		// and builds a new loader.
		onRefresh();
		initListView();
	}

	@Override
	public final void onRefresh() {
		listView.showRefreshing(true);
		pageNumber = 1;
		// The old records are dropped before page 1 is requested.
		records.clear();
		recordLoader.loadPage(pageNumber);
	}

	@Override
	protected final void reload() {
		loadData();
	}

	@Override
	public final void onLoadMore() {
		recordLoader.loadPage(pageNumber);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		NearRecord record = (NearRecord) adapterView
				.getItemAtPosition(position);
		Bundle bundle = new Bundle();
		bundle.putParcelable("extra:near_record", record);
		openActivity(NearDetailActivity.class, bundle);
	}

}
