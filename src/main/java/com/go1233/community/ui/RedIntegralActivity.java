/*
 * Shows one message type as a paged list from MsgListBiz. reload starts over with a new list and
 * adapter and asks for page 1, pull-to-refresh asks for page 1 again, and scrolling to the last
 * row asks for the next page. isRequesting holds off a second request, isHasData turns false after
 * a short page, and isLoad marks the first load.
 */
package com.go1233.community.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.base.LoadActivity;
import com.go1233.bean.resp.MsgListItemResp;
import com.go1233.community.adapter.MsgListAdapter;
import com.go1233.community.http.MsgBiz;
import com.go1233.community.http.MsgListBiz;
import com.go1233.lib.help.Helper;
import com.go1233.lib.pulldown.RefreshBase;
import com.go1233.lib.pulldown.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心里一类消息 (订单, 红包积分, 优惠活动, 系统通知) 的分页列表; "type_id" 是类型, "title" 是标题
 */
public class RedIntegralActivity extends LoadActivity {
    private RefreshRecyclerView refreshRecyclerView;
    private RecyclerView recyclerView;
    private LinearLayoutManager manager;
    private ImageView loadAnim;
    private MsgListAdapter adapter;
    private ArrayList<MsgListItemResp> msgList;
    private MsgListBiz msgListBiz;
    private int type;
    private int page;
    private boolean isLoad;
    private boolean isHasData;
    private boolean isRequesting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_integral);
        initializationData();
    }

    @Override
    protected void getParams_2() {
        // Without a type_id the order type is listed.
        type = getIntent().getIntExtra("type_id", MsgBiz.TYPE_ORDER);
    }

    @Override
    protected void initViews() {
        loadAnim = (ImageView) findView(R.id.iv_sp_load_anim);
        refreshRecyclerView = (RefreshRecyclerView) findView(R.id.sp_list_view);
        recyclerView = refreshRecyclerView.getRefreshView();
        manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Asks for more only when paging has not ended, no request is running and the last
                // adapter row is visible; e.g. with getItemCount 11, reaching position 10
                // increments page and requests it.
                if (isHasData && !isRequesting && manager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    page++;
                    initData();
                }
            }
        });
        refreshRecyclerView.setOnRefreshListener(new RefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh turns paging back on, so a list ended by a short page can grow again.
                adapter.setFooterViewShow(true);
                isHasData = true;
                page = 1;
                initData();
            }
        });
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // doBack here reads neither argument and always finishes with RESULT_OK.
                doBack(RESULT_OK, null);
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
    }

    @Override
    protected void reload() {
        page = 1;
        isLoad = true;
        isHasData = true;
        // Each reload makes a new list and adapter; responses fill msgList and then notify this
        // adapter.
        msgList = new ArrayList<MsgListItemResp>();
        adapter = new MsgListAdapter(this, msgList, type);
        adapter.setFooterViewShow(true);
        recyclerView.setAdapter(adapter);
        noNetReload();
    }

    private void initData() {
        // The biz object and its listener are made once and reused for every page.
        if (Helper.isNull(msgListBiz)) {
            msgListBiz = new MsgListBiz(this, new MsgListBiz.OnRedIntegralListener() {
                @Override
                public void onResponeOk(List<MsgListItemResp> resp) {
                    isRequesting = false;
                    // isLoad stays true from reload until the first reply, so the load animation
                    // is cleared once.
                    if (isLoad) {
                        clearLoadAnim(refreshRecyclerView, loadAnim);
                        isLoad = false;
                    }
                    // Page 1 replaces the list, for first load and refresh alike; other pages
                    // append.
                    if (1 == page) {
                        msgList.clear();
                    }
                    // 每页 10 条, 不足 10 条即最后一页
                    if (10 > resp.size()) {
                        // e.g. 7 items end paging and show the footer; exactly 10 keep paging, and
                        // an empty next page then ends it.
                        isHasData = false;
                        adapter.setIsShowFoot(true);
                    } else {
                        adapter.setIsShowFoot(false);
                    }
                    msgList.addAll(resp);
                    refreshRecyclerView.refreshOver();
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onResponeFail(String failMsg, int code) {
                    isRequesting = false;
                    // Undoes the page step taken before the request, so the next scroll asks for
                    // the same page again.
                    page--;
                    refreshRecyclerView.refreshOver();
                    // Only a failed first load switches to the no-data view; later failures keep
                    // the rows already shown.
                    if (isLoad) {
                        noDataLoadAnim(refreshRecyclerView, loadAnim);
                    }
                }
            });
        }
        // Set before the call so scrolling cannot start another request until a callback clears
        // it.
        isRequesting = true;
        msgListBiz.request(type, page);
    }

    @Override
    protected void noNetReload() {
        page = 1;
        startLoadAnim(refreshRecyclerView, loadAnim);
        initData();
    }

    /**
     * 返回时让消息中心刷新未读数
     */
    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        setResult(RESULT_OK);
        finish();
    }
}
