/*
 * Shows a paged list of search results for the keyword passed in the launching intent, and uses
 * that keyword as the title. initialize reads the keyword and asks GetCanDoListBiz for page 1.
 * Each reply is appended to mCanDoItems, advances pageNo, and the whole list is handed to the
 * adapter. Pull-to-refresh resets the page and the list, while load-more simply requests the
 * current pageNo. A connection failure is routed to connectFail; other failures only hide the
 * progress.
 */
package com.go1233.know.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.chinaj.library.utils.CollectionUtil;
import com.chinaj.library.utils.ToastUtil;
import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.bean.CanDoItem;
import com.go1233.know.adapter.CanDoAdapter;
import com.go1233.know.http.GetCanDoListBiz;
import com.go1233.widget.xlistview.XListView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以/可以吗 搜索结果列表页面
 * 
 */
public class CanDoSearchResultActivity extends BaseProgressActivity implements View.OnClickListener,
        XListView.IXListViewListener {

    private TextView mTitleTv;
    private XListView mXListView;
    private CanDoAdapter mAdapter;
    private GetCanDoListBiz mGetCanDoListBiz;
    private String mSearchKey; // 搜索关键词
    /**
     * Next page to request. It starts at 1 and only grows after a non-empty reply, so a failed or
     * empty request is retried at the same page.
     */
    private int pageNo = 1; // 页码
    /**
     * Holds every item received since the last refresh. The adapter is always given this
     * accumulated list, not just the newest page.
     */
    private List<CanDoItem> mCanDoItems = new ArrayList<CanDoItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState, String pageTag) {
        setContentView(R.layout.can_eat_list_activity);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void findView() {
        super.findView();
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mXListView = (XListView) findViewById(R.id.xlist);
        mAdapter = new CanDoAdapter(this);
        mXListView.setAdapter(mAdapter);
        mXListView.setXListViewListener(this);

    }

    @Override
    protected void initialize() {
        // Relies on findView having already bound mTitleTv.
        mSearchKey = getIntent().getStringExtra("extra:search_key");
        mTitleTv.setText(mSearchKey);
        getCanEatList();
        showProgress();
    }

    /**
     * 搜索结果
     */
    private void getCanEatList() {
        // The biz and its listener are built once and reused for every page, refresh and reload.
        if (mGetCanDoListBiz == null) {
            mGetCanDoListBiz = new GetCanDoListBiz(new GetCanDoListBiz.OnGetCanDoListListener() {

                @Override
                public void onResponeOk(final List<CanDoItem> canDoList) {
                    if (CollectionUtil.isEmpty(canDoList)) {
                        // An empty first page shows no toast, but an empty later page shows the
                        // no-more message, e.g. page 3 after two full pages. In both cases
                        // load-more stays off until the next refresh.
                        if (pageNo > 1) {
                            ToastUtil.show(CanDoSearchResultActivity.this,
                                    getString(R.string.no_more));
                        }
                        mXListView.setEnableLoadMore(false);
                    } else {
                        // Example: page 1 returns 10 items, so pageNo becomes 2 and the next
                        // load-more asks for page 2.
                        pageNo += 1;
                        mCanDoItems.addAll(canDoList);
                    }
                    mAdapter.setDataSource(mCanDoItems);
                    onStopLoad();
                    dismissProgress();
                }

                @Override
                public void onResponeFail(final String msg, final int responseCode) {
                    ToastUtil.show(CanDoSearchResultActivity.this, msg);
                    onStopLoad();
                    // Only these two exact message strings go to connectFail; any other failure
                    // text just hides the progress.
                    if (msg.equals("连接超时") || msg.equals("无法连接到网络")) {
                        connectFail();
                    } else {
                        dismissProgress();
                    }
                }
            });
        }
        mGetCanDoListBiz.searchCanDo(mSearchKey, pageNo);
    }

    /**
     * 停止加载
     */
    private void onStopLoad() {
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.search_rl:
                startIntent(CanSearchActivity.class);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // An earlier empty page may have switched load-more off, so it is turned back on before
        // starting again from page 1 with an emptied list.
        mXListView.setEnableLoadMore(true);
        pageNo = 1;
        mCanDoItems.clear();
        getCanEatList();
    }

    @Override
    public void onLoadMore() {
        getCanEatList();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each of these analytics calls is paired with its counterpart in onPause to time the
        // page, keyed by the simple class name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
        StatService.onResume(this);// 统计时长
        TCAgent.onResume(this);// tendcloud，统计时长
        com.tencent.stat.StatService.onResume(this);// 腾讯移动分析
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
        StatService.onPause(this);// 统计时长
        TCAgent.onPause(this);// tendcloud，统计时长
        com.tencent.stat.StatService.onPause(this);// 腾讯移动分析
    }

    @Override
    protected void reLoad() {
        // Restarts from page 1 and shows the progress indicator while the request is pending.
        onRefresh();
        showProgress();
    }
}
