/*
 * Shows a paged, pull-to-refresh list of videos and loads more pages as the user scrolls. reload()
 * builds a fresh list and adapter and starts the first request through noNetReload. initData()
 * sends the current page through one shared GetVideoListBiz, whose callbacks append or clear rows,
 * adjust page, isHasData and isRequesting, and end the refresh. The scroll listener reads those
 * flags to fetch the next page and toggles a back-to-top button.
 */
package com.go1233.video.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.base.LoadActivity;
import com.go1233.bean.resp.VideoBeanResp;
import com.go1233.lib.help.DeviceHelper;
import com.go1233.lib.help.Helper;
import com.go1233.lib.pulldown.RefreshBase;
import com.go1233.lib.pulldown.RefreshRecyclerView;
import com.go1233.video.adapter.ColdPlayListAdapter;
import com.go1233.video.http.GetVideoListBiz;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放
 */

public class ColdPlayActivity extends LoadActivity {
    /**
     * Backing list shared with the adapter; reload() replaces both together, and the callbacks
     * change it in place before notifyDataSetChanged.
     */
    private ArrayList<VideoBeanResp> notifys;//数据
    private RefreshRecyclerView refreshRecyclerView;//刷新加载控件
    private RecyclerView recyclerView;
    private ColdPlayListAdapter adapter;//列表适配器
    /**
     * 1-based page of the last request sent; it is raised before a load-more request and lowered
     * again if that request fails or returns no list.
     */
    private int page = 0;//页数
    private boolean isHasData;//是否有下一页
    private boolean isRequesting;//是否正在请求下一页
    private LinearLayoutManager manager;
    /**
     * Sum of the vertical scroll deltas since the last upTop(), used only to toggle ivUp.
     */
    private int totalDy;
    private ImageView ivUp;
    /**
     * Set by reload() and cleared when a successful response removes the loading animation; a
     * failure while it is set shows the no-data animation instead.
     */
    private boolean isLoad;//判断是否加载的动画
    private ImageView loadAnim;//加载动画层
    private GetVideoListBiz msgRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_integral);
        initializationData();
    }

    @Override
    protected void initViews() {
        refreshRecyclerView = (RefreshRecyclerView) findView(R.id.sp_list_view);
        loadAnim = (ImageView) findView(R.id.iv_sp_load_anim);
        recyclerView = refreshRecyclerView.getRefreshView();
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setOnScrollListener(onScrollListener);
        refreshRecyclerView.setOnRefreshListener(onRefreshListener);
        ivUp = (ImageView) findView(R.id.iv_up);
        ivUp.setVisibility(View.GONE);
        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
        ivUp.setOnClickListener(onClickListener);
        findViewById(R.id.vw_line_content).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.text_coldplay_title));
        findView(R.id.iv_share_img).setVisibility(View.INVISIBLE);
    }

    //刷新
    private RefreshBase.OnRefreshListener onRefreshListener = new RefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh restarts at page 1 and re-enables paging; the list is cleared only
            // when the page-1 response arrives.
            adapter.setFooterViewShow(true);
            isHasData = true;
            page = 1;
            initData();
        }
    };


    private void initData() {
        // The request object is created once and reused, so its listener reads the activity fields
        // at the time of each callback.
        if (Helper.isNull(msgRequest)) {
            msgRequest = new GetVideoListBiz(ColdPlayActivity.this, new GetVideoListBiz.OnListener() {
                @Override
                public void onResponeOk(List<VideoBeanResp> list) {
                    isRequesting = false;
                    if (isLoad) {
                        clearLoadAnim(refreshRecyclerView, loadAnim);
                        isLoad = false;
                    }
                    // Page 1 replaces the list instead of appending to it.
                    if (1 == page) {
                        notifys.clear();
                    }
                    if (Helper.isNotNull(adapter) && Helper.isNotNull(list)) {
                        // A page shorter than 10 ends paging. For example, page 1 with 10 items
                        // keeps isHasData true; if page 2 then returns 4, the footer is shown and
                        // no further page is requested.
                        if (10 > list.size()) {
                            adapter.setFooterViewShow(true);
                            adapter.setIsShowFoot(true);
                            isHasData = false;
                        } else {
                            adapter.setIsShowFoot(false);
                        }
                        notifys.addAll(list);
                    } else {
                        // With no adapter or no list, the page counter is rolled back and paging
                        // stops.
                        page--;
                        isHasData = false;
                    }
                    refreshRecyclerView.refreshOver();
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onResponeFail(String failCause, int statusCode) {
                    isRequesting = false;
                    if (1 == page) {
                        notifys.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // Unlike the no-list case, isHasData is left as it was, so the next scroll to
                    // the end retries the same page.
                    page--;
                    refreshRecyclerView.refreshOver();
                    if (isLoad) {
                        noDataLoadAnim(refreshRecyclerView, loadAnim);
                    }
                }
            });
        }
        // Set before sending, so the scroll listener does not fire a second request for the same
        // page.
        isRequesting = true;
        msgRequest.request(page);
    }


    @Override
    protected void endAnim() {
        // Swaps the list for the empty-notification image only when the data list exists and holds
        // no items.
        if (Helper.isNotNull(notifys) && notifys.size() == 0) {
            refreshRecyclerView.setVisibility(View.GONE);
            loadAnim.setVisibility(View.VISIBLE);
            loadAnim.setImageResource(R.drawable.button_xiaoxi_wutongzhi);
        }
    }

    @Override
    protected void reload() {
        page = 1;
        isLoad = true;
        isHasData = true;
        // A new list and adapter replace the old ones, so rows from before the reload are dropped.
        notifys = new ArrayList<VideoBeanResp>();
        adapter = new ColdPlayListAdapter(this, notifys);
        adapter.setFooterViewShow(true);
        recyclerView.setAdapter(adapter);
        noNetReload();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Helper.isNotNull(adapter)) {
            adapter.setPause();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void noNetReload() {
        page = 1;
        startLoadAnim(refreshRecyclerView, loadAnim);
        initData();
    }

    /**
     * recyclervew滑动状态监听
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // When the row at the adapter's static position leaves the visible range and has type
            // 2, which the adapter marks as click-to-play, that row is set back to type 0 and the
            // list is redrawn.
            if (Helper.isNotNull(adapter) && (ColdPlayListAdapter.position < manager.findFirstVisibleItemPosition() || ColdPlayListAdapter.position > manager.findLastVisibleItemPosition())) {
                if (adapter.getCount() >= ColdPlayListAdapter.position) {
                    if (adapter.getVideoList().get(ColdPlayListAdapter.position).getType() == 2) {
                        //表示点击播放
                        adapter.getVideoList().get(ColdPlayListAdapter.position).setType(0);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            totalDy = totalDy + dy;
            // ivUp appears once the accumulated scroll reaches one screen height and hides again
            // if the user scrolls back above it.
            if (totalDy >= DeviceHelper.getScreenHeight(ColdPlayActivity.this)) {
                ivUp.setVisibility(View.VISIBLE);
            } else {
                ivUp.setVisibility(View.GONE);
            }
            if (isHasData && !isRequesting) {
                // A scroll event with the last adapter position visible, while no page request is
                // pending, raises the page and sends a request.
                int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                // The last visible index reaching getItemCount() - 1 means the final adapter row
                // is on screen.
                if (lastVisibleItemPosition >= adapter.getItemCount() - 1) {
                    page++;
                    initData();
                }
            }
        }
    };


    /**
     * 事件监听
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_back:
                    doBack(RESULT_OK, null);
                    break;
                case R.id.iv_up:
                    upTop();
                    break;
            }
        }
    };

    private void upTop() {
        // Resets the scroll sum along with the jump, so ivUp's threshold is measured from the top
        // again.
        totalDy = 0;
        ivUp.setVisibility(View.GONE);
        recyclerView.scrollToPosition(0);
    }

    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        // Both parameters are ignored; the activity finishes with RESULT_OK and an empty intent.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && Helper.isNotNull(adapter)) {
            if (Helper.isNotNull(data)) {
                // A returned PLAY_POSITION extra resumes the adapter at that millisecond; with no
                // extra or no intent, it resumes at 0.
                adapter.reSume(data.getIntExtra(VideoViewActivity.PLAY_POSITION, 0));
            } else {
                adapter.reSume(0);
            }
        }
    }
}
