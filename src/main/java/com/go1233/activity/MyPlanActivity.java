/*
 * Paged list of grow plans in an XListView. Tapping one opens GrowDetailActivity with the plan as
 * a Parcelable under "extra:grow_plan". Refresh and load-more both go through a GrowPlanLoader3
 * whose GrowPlanCallback receives the pages.
 */
package com.go1233.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.adapter.GrowPlanAdapter2;
import com.go1233.bean.GrowPlan;
import com.go1233.loader.GrowPlanLoader3;
import com.go1233.widget.xlistview.XListView;
import com.go1233.widget.xlistview.XListViewListener;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class MyPlanActivity extends BaseProgressActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListViewListener {

	private GrowPlanLoader3 planLoader;

	XListView listView;
	/**
	 * Starts at 1. This class only resets it to 1 and never advances it, so onLoadMore requests
	 * whatever value it holds when called.
	 */
	int pageNumber = 1;
	ArrayList<GrowPlan> plans = new ArrayList<>();
	GrowPlanAdapter2 planAdapter;

	@Override
	protected final void initLayout() {
		setContentView(R.layout.activity_my_plan);
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected final void findViews() {
		super.findViews();
		listView = (XListView) findViewById(R.id.listview);
		planAdapter = new GrowPlanAdapter2(this);
		listView.setAdapter(planAdapter);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected final void loadData() {
		planLoader = new GrowPlanLoader3(this, new GrowPlanCallback(this));
		// The loader has to exist before onRefresh, which uses it at once; reload runs this again
		// and builds a new loader.
		onRefresh();
		initListView();
	}

	@Override
	public final void onRefresh() {
		listView.showRefreshing(true);
		pageNumber = 1;
		plans.clear();
		planLoader.loadPage(pageNumber);
	}

	@Override
	protected final void reload() {
		loadData();
	}

	@Override
	public final void onLoadMore() {
		planLoader.loadPage(pageNumber);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		GrowPlan plan = (GrowPlan) adapterView.getItemAtPosition(position);
		Bundle bundle = new Bundle();
		bundle.putParcelable("extra:grow_plan", plan);
		openActivity(GrowDetailActivity.class, bundle);
	}

}
