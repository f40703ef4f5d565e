/*
 * Shows paged course results for the keyword passed under "extra:search_key" and opens
 * CourseDetailActivity for a tapped course. CoursePresenter runs searchCourses and reports to a
 * CourseCallback bound to this activity, which can reach the list, adapter, courses, empty views
 * and pageIndex. stopListLoading ends the list's refresh and load-more indicators.
 */
package com.go1233.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.adapter.CourseAdapter;
import com.go1233.bean.CourseInfo;
import com.go1233.presenter.CoursePresenter;
import com.go1233.widget.xlistview.XListView;
import com.go1233.widget.xlistview.XListViewListener;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

/** 显示课程搜索结果 */
public class SearchResultActivity extends BaseProgressActivity implements
		AdapterView.OnItemClickListener, XListViewListener {

	String searchKey;

	View emptyView;
	TextView emptyText;

	CourseAdapter courseAdapter;

	XListView listView;

	/* 当前要请求第几页数据 */
	int pageIndex = 1;

	ArrayList<CourseInfo> courses = new ArrayList<CourseInfo>();

	private CoursePresenter coursePresenter;

	/** 结束列表的刷新和加载更多状态 */
	static void stopListLoading(SearchResultActivity activity) {
		activity.listView.stopRefresh();
		activity.listView.stopLoadMore();
	}

	@Override
	protected final void initLayout() {
		setContentView(R.layout.activity_search_result);
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected final void findViews() {
		super.findViews();

		emptyView = findViewById(R.id.course_list_empty);
		emptyText = (TextView) findViewById(R.id.course_list_empty_text);

		listView = (XListView) findViewById(R.id.listview);

		courseAdapter = new CourseAdapter(this);
		listView.setAdapter(courseAdapter);

		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
	}

	@Override
	protected final void loadData() {
		// The presenter is created once and reused, but the search key is read again from the
		// intent on every load.
		if (null == coursePresenter) {
			coursePresenter = new CoursePresenter(this, new CourseCallback(this));
		}

		Intent intent = getIntent();

		searchKey = intent.getStringExtra("extra:search_key");

		// Unlike onRefresh, this path neither resets pageIndex nor clears courses, so a reload
		// asks for whatever page is current.
		coursePresenter.searchCourses(searchKey, pageIndex);

		showLoading();
	}

	@Override
	public final void onRefresh() {
		// Re-enables load-more, returns to page 1 and empties the stored results before asking for
		// the first page again.
		listView.setLoadMoreEnabled(true);

		pageIndex = 1;
		courses.clear();

		coursePresenter.searchCourses(searchKey, pageIndex);
	}

	@Override
	protected final void reload() {
		loadData();
	}

	@Override
	public final void onLoadMore() {
		// Requests the page held in pageIndex; nothing in this class advances it.
		coursePresenter.searchCourses(searchKey, pageIndex);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CourseInfo info = (CourseInfo) parent.getItemAtPosition(position);

		Bundle b = new Bundle();
		b.putParcelable("extra:course_info", info);

		openActivity(CourseDetailActivity.class, b);
	}
}
