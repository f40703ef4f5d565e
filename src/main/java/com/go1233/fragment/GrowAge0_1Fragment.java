/*
 * Shows the paged list of grow plans for the zero-to-one age tab, with category switching,
 * pull-to-refresh and load-more all sent through one GrowPlanLoader2 with the current age tab,
 * category and page. initViews runs the base setup first, then wires the XListView and a
 * GrowPlanAdapter that reports back to this fragment. initData sets the default tab and category,
 * creates the loader once and refreshes. A grow detail screen closed with RESULT_OK triggers a
 * refresh. Unlike CourseMommyFragment, onRefresh here also notifies the listener.
 */
package com.go1233.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.go1233.R;
import com.go1233.activity.GrowDetailActivity;
import com.go1233.activity.base.BaseProgressFragment;
import com.go1233.adapter.GrowPlanAdapter;
import com.go1233.adapter.GrowPlanAdapterListener;
import com.go1233.app.ActivityRequestCode;
import com.go1233.bean.AgeCategory;
import com.go1233.bean.AgeTab;
import com.go1233.bean.GrowPlan;
import com.go1233.loader.CourseListListener;
import com.go1233.loader.GrowPlanLoader2;
import com.go1233.widget.xlistview.XListView;
import com.go1233.widget.xlistview.XListViewListener;

import java.util.ArrayList;

public class GrowAge0_1Fragment extends BaseProgressFragment implements
		AdapterView.OnItemClickListener, GrowPlanAdapterListener, XListViewListener {
	XListView listView;
	GrowPlanAdapter adapter;

	/**
	 * May be null; told through onReload by setCategory and by every onRefresh, including the one
	 * initData triggers.
	 */
	CourseListListener listener;

	public final void setListener(CourseListListener listener) {
		this.listener = listener;
	}

	/**
	 * Reset to 1 by setCategory and onRefresh; onLoadMore requests whatever value it holds.
	 */
	int page = 1;
	ArrayList<GrowPlan> plans = new ArrayList<GrowPlan>();

	// Ends the list's refresh and load-more states
	static void stopLoading(GrowAge0_1Fragment fragment) {
		fragment.listView.stopRefresh();
		fragment.listView.stopLoadMore();
	}

	@Override
	protected final View inflateContentView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(2130903142, container, false);
	}

	@Override
	protected final void initViews() {
		super.initViews();

		listView = (XListView) findView(R.id.listView);

		// Only when attached; otherwise the list gets a null adapter and no adapter callbacks
		// reach this fragment.
		if (isAdded()) {
			adapter = new GrowPlanAdapter(getActivity());
			adapter.setListener(this);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
	}

	private int ageTab;
	private int category;

	/**
	 * Choosing the current category again does nothing. Otherwise paging and the list reset before
	 * the new load. Both initViews and initData must already have run.
	 */
	public final void setCategory(int tab) {
		if (tab != category) {
			page = 1;
			category = tab;
			plans.clear();
			// The emptied list goes to the adapter so old rows disappear before the new category's
			// page arrives.
			adapter.setData(plans);
			loader.load(ageTab, category, page);
			if (listener != null) {
				listener.onReload();
			}
		}
	}

	private GrowPlanLoader2 loader;

	@Override
	protected final void initData() {
		ageTab = AgeTab.ZERO_TO_ONE.getAgeTab();
		category = AgeCategory.ZERO_MONTH.getState();
		// Created only once, so repeated initData calls reuse the same loader and listener.
		if (loader == null) {
			loader = new GrowPlanLoader2(getActivity(),
					new GrowAge0_1LoadListener(this));
		}

		// onRefresh uses listView and loader, so initViews and the loader must be ready here.
		onRefresh();

	}

	/**
	 * Left empty, so a retry requested through the base class does nothing here.
	 */
	@Override
	protected final void onRetry() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK for GROW_DETAIL_CODE refreshes; other results are ignored.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case ActivityRequestCode.GROW_DETAIL_CODE:
				onRefresh();
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		GrowPlan data = (GrowPlan) parent.getItemAtPosition(position);

		Bundle extras = new Bundle();
		extras.putParcelable("extra:grow_plan", data);
		// The request code ties the detail screen's result back to onActivityResult.
		openActivityForResult(GrowDetailActivity.class, extras, ActivityRequestCode.GROW_DETAIL_CODE);

	}

	@Override
	public final void onRefresh() {
		// Turns load-more back on before page 1 is requested again.
		listView.setPullLoadEnable(true);
		page = 1;
		// Only the backing list is cleared; unlike setCategory, the adapter is not given it here.
		plans.clear();
		loader.load(ageTab, category, page);
		// The listener is told after the request has been sent.
		if (listener != null) {
			listener.onReload();
		}
	}

	@Override
	public final void onLoadMore() {
		loader.load(ageTab, category, page);

	}

}
