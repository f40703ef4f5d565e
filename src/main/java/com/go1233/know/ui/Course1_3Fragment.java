/*
 * Paged course list for the fixed ONE_TO_THREE age tab, starting on the BABY_STORY category until
 * the host picks another. initialize builds the GetCourseListBiz and then requests page 1. Each
 * non-empty response is appended to mCourseInfos and moves mPage on, and an empty one disables
 * load-more. Refresh, a new category and an OK result from CourseDetailActivity all restart at
 * page 1, while load-more requests the stored mPage. Progress goes to an optional LoadingListener:
 * it is shown when a first load or category change starts and hidden on every response.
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

public class Course1_3Fragment extends BaseFragment implements XListView.IXListViewListener,
        AdapterView.OnItemClickListener {
    private XListView mListView;
    private CourseAdapter mAdapter;

    private GetCourseListBiz mGetCourseListBiz;
    private static final int PAGESIZE = 10;
    /**
     * 1-based page to ask for next. For example, if the first page comes back non-empty, mPage
     * turns to 2 and load-more asks for page 2 of size 10. An empty reply leaves mPage unchanged.
     */
    private int mPage = 1;
    private int mAge;
    private int mCategory;
    /**
     * Accumulated courses from every loaded page; the whole list is handed to the adapter after
     * each response.
     */
    private ArrayList<CourseInfo> mCourseInfos = new ArrayList<CourseInfo>();
    private LoadingListener mLoadingListener;
    /**
     * Equals Activity.RESULT_OK; onActivityResult compares the detail screen's result against it.
     */
    private static final int RESULT_OK = -1;

    public void setLoadingListener(LoadingListener loadingListener) {
        this.mLoadingListener = loadingListener;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState,
            String entryName) {
        return inflater.inflate(R.layout.activity_include_refresh_listview, container, false);
    }

    @Override
    protected void findView() {
        mListView = (XListView) findViewById(R.id.listView);
        // CourseAdapter is given the host activity, so it is created only when the fragment is
        // attached.
        if (isAdded()) {
            mAdapter = new CourseAdapter(getActivity());
        }
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setXListViewListener(this);
    }

    @Override
    protected void initialize() {
        mAge = CourseTab.ONE_TO_THREE.getAgeTab();
        mCategory = CourseCategory.BABY_STORY.getState();

        // The helper has to exist before onRefresh, which sends the request through it without a
        // null check.
        initBiz();
        onRefresh();
        if (mLoadingListener != null) {
            mLoadingListener.showProgress();
        }
    }

    private void initBiz() {
        if (mGetCourseListBiz == null) {
            mGetCourseListBiz = new GetCourseListBiz(getActivity(), new GetCourseListBiz.OnGetCourseListListener() {

                @Override
                public void onResponeOk(List<CourseInfo> courseInfos) {
                    if (CollectionUtil.isEmpty(courseInfos)) {
                        // On the first page an empty reply shows no toast; past it, the user is
                        // told there is no more. getActivity and getString are called only while
                        // attached.
                        if (mPage > 1 && isAdded()) {
                            ToastUtil.show(getActivity(), getString(R.string.no_more));
                        }
                        mListView.setEnableLoadMore(false);
                    } else {
                        mPage++;
                        mCourseInfos.addAll(courseInfos);
                    }
                    mAdapter.setDataSource(mCourseInfos);
                    onStopLoad();
                    if (mLoadingListener != null) {
                        mLoadingListener.hideProgress();
                    }
                }

                @Override
                public void onResponeFail(String errorReason, int responeCode) {
                    if (isAdded()) {
                        ToastUtil.show(getActivity(), errorReason);
                    }
                    onStopLoad();
                    if (mLoadingListener != null) {
                        mLoadingListener.hideProgress();
                    }

                }
            });
        }
    }

    /**
     * A repeated category is ignored. A new one empties the adapter immediately, so the previous
     * category's rows disappear before page 1 of the new one loads.
     */
    public void setCatory(int category) {
        if (category == mCategory) {
            return;
        }
        mPage = 1;
        mCategory = category;
        mListView.setEnableLoadMore(true);
        mCourseInfos.clear();
        mAdapter.setDataSource(mCourseInfos);
        mGetCourseListBiz.request(mAge, mCategory, mPage, PAGESIZE);
        if (mLoadingListener != null) {
            mLoadingListener.showProgress();
        }
    }

    @Override
    public void onRefresh() {
        // The list is cleared here but not pushed to the adapter, so old rows remain visible until
        // the reply replaces them.
        mListView.setEnableLoadMore(true);
        mPage = 1;
        mCourseInfos.clear();

        mGetCourseListBiz.request(mAge, mCategory, mPage, PAGESIZE);
    }

    @Override
    public void onLoadMore() {
        mGetCourseListBiz.request(mAge, mCategory, mPage, PAGESIZE);
    }

    /**
     * Both refresh and load-more indicators are stopped because a reply can end either one.
     */
    private void onStopLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CourseInfo courseInfo = (CourseInfo) parent.getItemAtPosition(position);
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra:course_info", courseInfo);
        startActivityForResult(CourseDetailActivity.class, bundle, ActivityRequestCode.COURSE_DETAIL_CODE);
    }

    /**
     * The list reloads from page 1 only when CourseDetailActivity returns OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case ActivityRequestCode.COURSE_DETAIL_CODE:
                        onRefresh();
                        break;
                    default:
                        break;
                }
            default:
                break;
        }
    }
}
