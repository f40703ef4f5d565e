/*
 * Same paging list as the delivery fragment, but fixed to the MOMMY age tab, starting in the
 * PROGESTATION category.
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

public class CourseMommyFragment extends BaseFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener{

	/**
	 * Page size sent with every list request.
	 */
	private static final int PAGESIZE = 10;
	private CourseAdapter mAdapter;
	private XListView mListView;
	private LoadingListener mLoadingListener;
	private ArrayList<CourseInfo> mCourseInfos;
	private GetCourseListBiz mGetCourseListBiz;
	
	/**
	 * Holds the page the next request will ask for. Starting at 1, each non-empty response adds
	 * one, so two loaded pages leave it at 3.
	 */
	private int mPage = 1; // 第一页开始
	/**
	 * Has the value of Activity.RESULT_OK (-1), usable as a switch case label.
	 */
	private static final int RESULT_OK = -1;
	
	private int mAge;
	private int mCategory;
	
	public CourseMommyFragment(){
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
		if(isAdded()) mAdapter = new CourseAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setXListViewListener(this);
	}
	
	@Override
	protected void initialize() {
		mAge = CourseTab.MOMMY.getAgeTab();
		mCategory = CourseCategory.PROGESTATION.getState();
		initBiz();
		
		// initBiz has to run first, since onRefresh needs mGetCourseListBiz.
		onRefresh();
		if(mLoadingListener != null) mLoadingListener.showProgress();
	}
	
	private void initBiz(){
		if(mGetCourseListBiz == null){
			mGetCourseListBiz = new GetCourseListBiz(getActivity(), new GetCourseListBiz.OnGetCourseListListener() {
				
				@Override
				public void onResponeOk(List<CourseInfo> list) {
					// An empty response means no further data, so load-more stays disabled until a
					// refresh or category switch. The toast is skipped on page 1, leaving an empty
					// first page silent.
					if(CollectionUtil.isEmpty(list)){
						if(mPage > 1 && isAdded())ToastUtil.show(getActivity(), getString(R.string.no_more));
						mListView.setEnableLoadMore(false);
					}else{
						mPage++;
						mCourseInfos.addAll(list);
					}
					// The full accumulated list is handed to the adapter each time.
					mAdapter.setDataSource(mCourseInfos);
					onStopLoad();
					if(mLoadingListener != null) mLoadingListener.hideProgress();
				}
				
				@Override
				public void onResponeFail(String msg, int code) {
					// A failure leaves mPage unchanged, so the next load-more retries the same
					// page.
					if(isAdded()) ToastUtil.show(getActivity(), msg);
					onStopLoad();
					if(mLoadingListener != null) mLoadingListener.hideProgress();
				}
			});
		}
	}
	
	/**
	 * Ignores a repeated category. A new one clears the visible rows immediately and requests page
	 * 1 with load-more turned back on.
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
		// Clears only the backing list; the adapter is refreshed when the response arrives.
		mCourseInfos.clear();
		mGetCourseListBiz.request(mAge, mCategory, mPage, PAGESIZE);
	}

	@Override
	public void onLoadMore() {
		// mPage already points past the last page that returned items.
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
		// Refreshes only when the detail screen returns RESULT_OK for this request code, which it
		// sets after a successful praise.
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
