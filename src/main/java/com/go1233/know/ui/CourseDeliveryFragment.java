/*
 * Shows a paged list of courses for the MOMMY age tab, fetched through GetCourseListBiz, with
 * pull-to-refresh and load-more from XListView. findView wires the list and adapter. initialize
 * then sets the age and the starting PROGESTATION category, builds the request helper and asks for
 * page 1. Each response appends to mCourseInfos, advances mPage and stops the list's loading
 * indicators. setCatory swaps the category and restarts from page 1. Tapping an item opens
 * CourseDetailActivity for a result, and a RESULT_OK reply reloads the list.
 */
package com.go1233.know.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.chinaj.library.activity.BaseFragment;
import com.chinaj.library.utils.CollectionUtil;
import com.chinaj.library.utils.ToastUtil;
import com.go1233.R;
import com.go1233.app.ActivityRequestCode;
import com.go1233.bean.CourseCategory;
import com.go1233.bean.CourseInfo;
import com.go1233.bean.CourseTab;
import com.go1233.interfaces.LoadingListener;
import com.go1233.know.adapter.CourseAdapter;
import com.go1233.know.http.GetCourseListBiz;
import com.go1233.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class CourseDeliveryFragment extends BaseFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener{

	private static final int PAGESIZE = 10;
	private CourseAdapter mAdapter;
	private XListView mListView;
	private LoadingListener mLoadingListener;
	private ArrayList<CourseInfo> mCourseInfos;
	private GetCourseListBiz mGetCourseListBiz;
	
	/**
	 * Next page to request, not the last one received. A response with items increments it, so
	 * after pages 1 and 2 have returned data it holds 3.
	 */
	private int mPage = 1; // 第一页开始
	/**
	 * Equals Activity.RESULT_OK (-1), so the case in onActivityResult can compare against it as a
	 * compile-time constant.
	 */
	private static final int RESULT_OK = -1;
	
	private int mAge;
	private int mCategory;
	
	public CourseDeliveryFragment(){
		mCourseInfos = new ArrayList<CourseInfo>();
	}
	
	public void setLoadingListener(LoadingListener listener){
		mLoadingListener = listener;
	}

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, String rootViewName) {
		return inflater.inflate(R.layout.activity_include_refresh_listview, container, false);
	}
	
	@Override
	protected void findView() {
		mListView = (XListView) findViewById(R.id.listView);
		// The adapter takes the host activity as its context, so it is only built while the
		// fragment is attached.
		if(isAdded()) mAdapter = new CourseAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setXListViewListener(this);
	}
	
	@Override
	protected void initialize() {
		mAge = CourseTab.DELIVERY.getAgeTab();
		mCategory = CourseCategory.ANTENATAL.getState();
		initBiz();
		
		// Must follow initBiz, because onRefresh calls request on mGetCourseListBiz.
		onRefresh();
		if(mLoadingListener != null) mLoadingListener.showProgress();
	}
	
	private void initBiz(){
		if(mGetCourseListBiz == null){
			mGetCourseListBiz = new GetCourseListBiz(getActivity(), new GetCourseListBiz.OnGetCourseListListener() {
				
				@Override
				public void onResponeOk(List<CourseInfo> list) {
					// An empty page marks the end of the data and turns load-more off until the
					// next refresh or category change. The "no more" toast appears only past page
					// 1, so an empty first page just leaves the list empty.
					if(CollectionUtil.isEmpty(list)){
						if(mPage > 1 && isAdded())ToastUtil.show(getActivity(), getString(R.string.no_more));
						mListView.setEnableLoadMore(false);
					}else{
						mPage++;
						mCourseInfos.addAll(list);
					}
					// The adapter is always given the whole accumulated list, not just the new
					// page.
					mAdapter.setDataSource(mCourseInfos);
					onStopLoad();
					if(mLoadingListener != null) mLoadingListener.hideProgress();
				}
				
				@Override
				public void onResponeFail(String msg, int code) {
					if(isAdded()) ToastUtil.show(getActivity(), msg);
					onStopLoad();
					if(mLoadingListener != null) mLoadingListener.hideProgress();
				}
			});
		}
	}
	
	/**
	 * Does nothing when the category is unchanged. Otherwise it empties the adapter at once, so
	 * the old category's items are not shown while the new page 1 loads.
	 */
	public void setCatory(int category){
		if(category != mCategory){
			mPage = 1;
			mCategory = category;
			mListView.setEnableLoadMore(true);
			mCourseInfos.clear();
			mAdapter.setDataSource(mCourseInfos);
			mGetCourseListBiz.request(mAge, mCategory, mPage, PAGESIZE);
			if(mLoadingListener != null) mLoadingListener.showProgress();
		}
	}

	@Override
	public void onRefresh() {
		mListView.setEnableLoadMore(true);
		mPage = 1;
		// Only the backing list is cleared here. The adapter keeps showing the old rows until the
		// response calls setDataSource.
		mCourseInfos.clear();
		mGetCourseListBiz.request(mAge, mCategory, mPage, PAGESIZE);
	}

	@Override
	public void onLoadMore() {
		// Reuses mPage, which the last non-empty response has already moved to the following page.
		mGetCourseListBiz.request(mAge, mCategory, mPage, PAGESIZE);
	}
	
	private void onStopLoad(){
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CourseInfo CourseInfo = (CourseInfo) parent.getItemAtPosition(position);
		Bundle bundle = new Bundle();
		bundle.putParcelable("extra:course_info", CourseInfo);
		startActivityForResult(CourseDetailActivity.class, bundle, ActivityRequestCode.COURSE_DETAIL_CODE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply to the detail request reloads from page 1. CourseDetailActivity
		// sets that result after a successful praise.
		switch(resultCode){
		case RESULT_OK:
			switch(requestCode){
			case ActivityRequestCode.COURSE_DETAIL_CODE:
				onRefresh();
				break;
			}
			break;
		}
	}

}
