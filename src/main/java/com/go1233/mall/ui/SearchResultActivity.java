/*
 * Shows paged course search results for the term passed under extra:search_key. initialize creates
 * a single SearchCourseBiz on first use and requests page mPageNum with PAGE_SIZE courses. Each
 * non-empty response is appended to mCourseInfos, handed to the adapter and advances mPageNum.
 * Pull-to-refresh clears the list and restarts at page 1, load-more requests the current mPageNum,
 * and tapping a row opens CourseDetailActivity with that course. An empty first page shows a
 * not-found view with a recommendation text; an empty later page turns load-more off.
 */
package com.go1233.mall.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.chinaj.library.utils.CollectionUtil;
import com.chinaj.library.utils.ToastUtil;
import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.bean.CourseInfo;
import com.go1233.know.adapter.CourseAdapter;
import com.go1233.know.ui.CourseDetailActivity;
import com.go1233.mall.http.SearchCourseBiz;
import com.go1233.widget.xlistview.XListView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果页面
 * 
 */
public class SearchResultActivity extends BaseProgressActivity implements XListView.IXListViewListener,
        AdapterView.OnItemClickListener {

    private final static int PAGE_SIZE = 10;

    private String mSearchKey;
    private XListView mListView;
    private View mSearchNoFindView;
    private TextView mSearchTv;
    private SearchCourseBiz mSearchCourseBiz;
    /**
     * Next page to request. Only a non-empty response advances it, so a failed or empty load
     * repeats the same page; after pages 1 and 2 load, it is 3.
     */
    private int mPageNum = 1;
    private CourseAdapter mAdapter;
    /**
     * All courses loaded so far, in page order; the whole list is passed to the adapter after each
     * response.
     */
    private ArrayList<CourseInfo> mCourseInfos = new ArrayList<CourseInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState, String intentAction) {
        setContentView(R.layout.search_result_activity);
        // Registers the app start with the push agent.
        PushAgent.getInstance(this).onAppStart();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The String parameter activityName is called by Class.getSimpleName, The generated data is page name. We define the name here, prevent Non-confused to caused error.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
        StatService.onResume(this);
        TCAgent.onResume(this);
        com.tencent.stat.StatService.onResume(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // The String parameter activityName is called by Class.getSimpleName, The generated data is page name. We define the name here, prevent Non-confused to caused error.
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
        StatService.onPause(this);
        TCAgent.onPause(this);
        com.tencent.stat.StatService.onPause(this);
    }

    @Override
    protected void findView() {
        super.findView();
        mSearchNoFindView = findViewById(R.id.search_no_find_ll);
        mSearchTv = (TextView) findViewById(R.id.search_recommend_tv);
        mListView = (XListView) findViewById(R.id.listView);
        mAdapter = new CourseAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // The list reports pull-to-refresh and load-more to this activity.
        mListView.setXListViewListener(this);
    }

    @Override
    protected void initialize() {
        // The request object must exist before the call below; initBiz creates it only once, so
        // reLoad reuses it.
        initBiz();
        mSearchKey = getIntent().getStringExtra("extra:search_key");
        // mPageNum is not reset here, so a reLoad before any success still asks for page 1.
        mSearchCourseBiz.request(mSearchKey, mPageNum, PAGE_SIZE);
        showProgress();
    }

    private void initBiz() {
        if (mSearchCourseBiz == null) {
            mSearchCourseBiz = new SearchCourseBiz(this, new SearchCourseBiz.OnSearchCourseListListener() {

                @Override
                public void onResponeOk(List<CourseInfo> courses) {
                    dismissProgress();
                    // Hidden on every success, so a not-found view left from an earlier empty page
                    // is cleared once results arrive.
                    mSearchNoFindView.setVisibility(View.GONE);
                    if (CollectionUtil.isEmpty(courses)) {
                        if (mPageNum == 1) {
                            mSearchNoFindView.setVisibility(View.VISIBLE);
                            mSearchTv.setText(Html.fromHtml(getString(R.string.search_recommend, mSearchKey)));
                        } else {
                            ToastUtil.show(SearchResultActivity.this, getString(R.string.no_more));
                            // Load-more stays off until onRefresh turns it on again.
                            mListView.setEnableLoadMore(false);
                        }
                    } else {
                        mCourseInfos.addAll(courses);
                        mPageNum++;
                    }
                    mAdapter.setDataSource(mCourseInfos);
                    // Stops both the refresh and the load-more indicators, whichever one started
                    // the request.
                    onStopLoad();
                }

                @Override
                public void onResponeFail(String msg, int responseCode) {
                    ToastUtil.show(SearchResultActivity.this, msg);
                    // The same two failure messages as on the keyword screen switch to the
                    // connection-failure state; any other message just hides the progress.
                    if (msg.equals("\u8fde\u63a5\u8d85\u65f6") || msg.equals("\u65e0\u6cd5\u8fde\u63a5\u5230\u7f51\u7edc")) {
                        connectFail();
                    } else {
                        dismissProgress();
                    }
                    onStopLoad();
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CourseInfo courseInfo = (CourseInfo) parent.getItemAtPosition(position);
        Bundle bundle = new Bundle();
        // The tapped course is passed as a Parcelable under extra:course_info.
        bundle.putParcelable("extra:course_info", courseInfo);
        startIntent(CourseDetailActivity.class, bundle);
    }

    @Override
    public void onRefresh() {
        mListView.setEnableLoadMore(true);
        // Load-more is turned back on and the list emptied before page 1 is requested again.
        mPageNum = 1;
        mCourseInfos.clear();
        mSearchCourseBiz.request(mSearchKey, mPageNum, PAGE_SIZE);
    }

    @Override
    public void onLoadMore() {
        // Requests the page after the last one loaded; only the success callback advances
        // mPageNum.
        mSearchCourseBiz.request(mSearchKey, mPageNum, PAGE_SIZE);

    }

    private void onStopLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    protected void reLoad() {
        initialize();
    }
}
