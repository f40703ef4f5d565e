/*
 * Shows a paged, refreshable list of courses for the DELIVERY age tab and one category, and opens
 * a course's detail screen on tap. initData fixes the age tab and the ANTENATAL default category,
 * builds the loader once and starts the first load through onRefresh, which uses listView and so
 * needs initViews to have run. Each load sends the age tab, the category and pageIndex to
 * CourseListLoader; results come back to CourseDeliveryLoadCallback, which holds this fragment,
 * and stopLoading ends the list's busy states. setCategory switches category and reloads from page
 * 1, and an optional CourseListListener is told on the first load and on each category change.
 */
package com.go1233.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.chinaj.library.activity.BaseFragment;
import com.go1233.R;
import com.go1233.activity.CourseDetailActivity;
import com.go1233.adapter.CourseAdapter;
import com.go1233.app.ActivityRequestCode;
import com.go1233.bean.CourseCategory;
import com.go1233.bean.CourseInfo;
import com.go1233.bean.CourseTab;
import com.go1233.request.CourseListListener;
import com.go1233.request.CourseListLoader;
import com.go1233.widget.xlistview.XListView;
import com.go1233.widget.xlistview.XListViewListener;

import java.util.ArrayList;

public class CourseDeliveryFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListViewListener {

	private int ageTab;
	private int category;

	/**
	 * Set it before initData for the first load to be reported too.
	 */
	public final void setListener(CourseListListener listener) {
		this.listener = listener;
	}

	XListView listView;
	CourseAdapter adapter;
	private CourseListLoader loader;
	CourseListListener listener;
	/**
	 * Page sent with each load; reset to 1 by onRefresh and setCategory.
	 */
	int pageIndex = 1;
	/**
	 * Backing list handed to the adapter in setCategory; cleared on every reset.
	 */
	ArrayList<CourseInfo> courses = new ArrayList<CourseInfo>();

	@Override
	protected final View onCreateContentView(LayoutInflater inflater, ViewGroup vg) {
		return inflater.inflate(R.layout.fragment_course_list, vg, false);
	}

	@Override
	protected final void initViews() {
		listView = (XListView) findView(R.id.list_view);
		// The adapter is only built while the fragment is attached, as it needs the activity.
		if (isAdded()) {
			adapter = new CourseAdapter(getActivity());
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setListViewListener(this);
	}

	@Override
	protected final void initData() {
		ageTab = CourseTab.DELIVERY.getAgeTab();
		category = CourseCategory.ANTENATAL.getState();
		// An existing loader is kept, so a repeated initData does not build a second one.
		loader = loader != null ? loader : new CourseListLoader(getActivity(), new CourseDeliveryLoadCallback(
				CourseDeliveryFragment.this));
		onRefresh();
		if (listener != null) {
			listener.onReload();
		}
	}

	@Override
	public final void onRefresh() {
		// Load-more is switched back on for the fresh first page.
		listView.setLoadMoreEnabled(true);
		pageIndex = 1;
		courses.clear();
		loader.load(ageTab, category, pageIndex);
	}

	@Override
	public final void onLoadMore() {
		// Requests whatever page pageIndex holds; this method does not change it.
		loader.load(ageTab, category, pageIndex);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the course detail screen triggers a refresh; other codes are
		// ignored.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case ActivityRequestCode.COURSE_DETAIL_CODE:
				onRefresh();
				break;
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped row is passed on as a Parcelable under extra:course_info.
		CourseInfo item = (CourseInfo) parent.getItemAtPosition(position);
		Bundle bundle = new Bundle();
		bundle.putParcelable("extra:course_info", item);
		openActivityForResult(CourseDetailActivity.class, bundle, ActivityRequestCode.COURSE_DETAIL_CODE);
	}

	public final void setCategory(int category) {
		// Choosing the current category again does nothing.
		if (category != this.category) {
			pageIndex = 1;
			this.category = category;
			courses.clear();
			// The empty list goes to the adapter at once, so the old category's rows vanish before
			// the new page arrives.
			adapter.setData(courses);
			loader.load(ageTab, this.category, pageIndex);
			if (this.listener != null) {
				listener.onReload();
			}
		}
	}

	/** Ends the list's refresh and load-more states. */
	static void stopLoading(CourseDeliveryFragment fragment) {
		fragment.listView.stopRefresh();
		fragment.listView.stopLoadMore();
	}

}
