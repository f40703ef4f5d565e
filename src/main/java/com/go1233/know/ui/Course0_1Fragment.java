/*
 * Paged course list for the fixed ZERO_TO_ONE age tab, whose category the host can change.
 * initialize creates the GetCourseListBiz and then asks for page 1. The listener appends each
 * non-empty page to mCourseInfos and advances mPage, and an empty page turns off load-more.
 * Pull-to-refresh, a category change and an OK return from the course detail screen restart from
 * page 1, while load-more asks for the current mPage. The optional LoadingListener is told to show
 * progress when a first load or category change starts, and to hide it when any response arrives.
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

public class Course0_1Fragment extends BaseFragment implements XListView.IXListViewListener,
        AdapterView.OnItemClickListener {
    private XListView mListView;
    private CourseAdapter mAdapter;

    private GetCourseListBiz mGetCourseListBiz;
    private static final int PAGESIZE = 10;
    /**
     * Next page to request, counted from 1. For example, page 1 returns items, so mPage becomes 2
     * and the next onLoadMore requests page 2 with PAGESIZE 10. An empty page leaves it unchanged.
     */
    private int mPage = 1;
    private int mAge;
    private int mCategory;
    /**
     * All loaded courses, passed whole to the adapter after every response; it is cleared on
     * refresh and on category change.
     */
    private ArrayList<CourseInfo> mCourseInfos = new ArrayList<CourseInfo>();
    private LoadingListener mLoadingListener;
    /**
     * Same value as Activity.RESULT_OK, used to match the detail screen's result code.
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
        // The adapter needs the host activity, so it is built only while the fragment is attached.
        if (isAdded()) {
            mAdapter = new CourseAdapter(getActivity());
        }
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void initialize() {
        mAge = CourseTab.ZERO_TO_ONE.getAgeTab();
        mCategory = CourseCategory.DAILY_NURSE.getState();

        // initBiz must run first because onRefresh calls mGetCourseListBiz directly.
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
                        // The "no more" toast appears only when paging past the first page, so an
                        // empty first page just shows an empty list. isAdded guards getActivity
                        // and getString, which need an attached fragment.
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
     * Choosing the category already shown does nothing. Otherwise the emptied list reaches the
     * adapter at once, so old courses vanish before the new page 1 arrives.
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
        // Unlike setCatory, the cleared list reaches the adapter only when the response arrives,
        // so the old rows stay on screen during a refresh.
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
     * Called from both callbacks, because a response may end either a refresh or a load-more.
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
     * Only an OK result from the detail screen reloads the list from page 1, which picks up
     * changes made there.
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
