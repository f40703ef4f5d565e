/*
 * Shows one tab of the user's red packets, loads pages through UserRedBiz and keeps only the
 * packets whose derived category matches the tab's type. reload sets up the RecyclerView,
 * scroll-to-end paging and pull-to-refresh, then calls noNetReload for page 1. The scroll
 * listener, the refresh listener and the response callbacks share page, isHasData and
 * isRequesting. A request sets isRequesting, a failure or a null list steps page back, and a short
 * page clears isHasData to stop paging.
 */
package com.go1233.red.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.go1233.R;
import com.go1233.activity.base.LoadFragment;
import com.go1233.bean.resp.BonusDataBeanResp;
import com.go1233.bean.resp.BonusListBeanResp;
import com.go1233.lib.help.Helper;
import com.go1233.lib.pulldown.RefreshBase;
import com.go1233.lib.pulldown.RefreshRecyclerView;
import com.go1233.red.adapter.UserRedAdapter;
import com.go1233.red.http.UserRedBiz;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的红包的一页: 用户的红包列表中 RED_TYPE 那一类 (0 可使用, 1 已使用, 2 已过期), 下拉刷新, 滑到底加载下一页
 */
public class MyRedPackageFragment extends LoadFragment {
    public static final String RED_TYPE = "red_type";
    /**
     * Tab category read from RED_TYPE; it defaults to 0 when no arguments are given.
     */
    private int type;
    private ImageView loadAnim;
    private RefreshRecyclerView refreshRecyclerView;
    private LinearLayoutManager manager;
    private List<BonusListBeanResp> dataList;
    private UserRedAdapter userRedAdapter;
    private UserRedBiz userRedBiz;
    /**
     * 1-based number of the page last requested.
     */
    private int page;
    /**
     * isHasData means more pages may exist, isLoad means the first-load animation is still
     * showing, and isRequesting means a request is in flight, which blocks scroll paging.
     */
    private boolean isHasData, isLoad, isRequesting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_red_package);
        initializationData();
    }

    @Override
    protected void getParams() {
        type = Helper.isNull(getArguments()) ? 0 : getArguments().getInt(RED_TYPE, 0);
    }

    @Override
    protected void initViews() {
        loadAnim = findView(R.id.iv_load_anim);
        refreshRecyclerView = findView(R.id.rgv_mall_data);
    }

    @Override
    protected void reload() {
        RecyclerView recyclerView = refreshRecyclerView.getRefreshView();
        manager = new LinearLayoutManager(act);
        recyclerView.setLayoutManager(manager);
        dataList = new ArrayList<>();
        userRedAdapter = new UserRedAdapter(act, dataList, true);
        // The loading footer stays until a page comes back short or empty.
        userRedAdapter.setFooterViewShow(true);
        recyclerView.setAdapter(userRedAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // This fires when the last visible position reaches the final adapter item, footer
                // included; isRequesting stops repeated scroll events from requesting more pages
                // while one is in flight.
                if (isHasData && !isRequesting && manager.findLastVisibleItemPosition() >= userRedAdapter.getItemCount() - 1) {
                    page++;
                    getRed();
                }
            }
        });
        refreshRecyclerView.setOnRefreshListener(new RefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 and re-enables paging; the list is only cleared
                // when the response for page 1 arrives, so the old rows stay visible until then.
                userRedAdapter.setFooterViewShow(true);
                isHasData = true;
                page = 1;
                getRed();
            }
        });
        noNetReload();
    }

    @Override
    protected void noNetReload() {
        page = 1;
        isLoad = true;
        isHasData = true;
        startLoadAnim(refreshRecyclerView, loadAnim);
        getRed();
    }

    private void getRed() {
        // The biz and its listener are built once and reused for every page.
        if (Helper.isNull(userRedBiz)) {
            userRedBiz = new UserRedBiz(act, new UserRedBiz.GetUserRedListener() {
                @Override
                public void onSuccess(BonusDataBeanResp bonusDataBeanResp) {
                    isRequesting = false;
                    // Page 1 replaces the list, which covers both the first load and a refresh.
                    if (1 == page) {
                        dataList.clear();
                    }
                    if (Helper.isNotNull(bonusDataBeanResp.list)) {
                        // 不足一页就是最后一页
                        if (10 > bonusDataBeanResp.list.size()) {
                            userRedAdapter.setFooterViewShow(false);
                            isHasData = false;
                        }
                        // The size check above uses the raw page before filtering, so a full page
                        // of 10 with only 3 matches still allows another page.
                        for (BonusListBeanResp red : bonusDataBeanResp.list) {
                            // The category is 2 for an expired packet (is_expired 1) and is_used
                            // otherwise; for example, is_expired 0 with is_used 1 gives 1, so the
                            // packet shows on the tab whose type is 1.
                            if (type == (1 == red.is_expired ? 2 : red.is_used)) {
                                dataList.add(red);
                            }
                        }
                    } else {
                        // With no list, the page step is undone and paging stops.
                        page--;
                        isHasData = false;
                        userRedAdapter.setFooterViewShow(false);
                    }
                    // Emptiness is checked after filtering, so a page with items but none for this
                    // tab still shows the icon_zanwuhongbao empty state.
                    if (dataList.isEmpty()) {
                        clearLoadAnimNoData(refreshRecyclerView, loadAnim, R.drawable.icon_zanwuhongbao);
                    } else if (isLoad) {
                        clearLoadAnim(refreshRecyclerView, loadAnim);
                        isLoad = false;
                    }
                    refreshRecyclerView.refreshOver();
                    userRedAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFail(String msg, int responseCode) {
                    isRequesting = false;
                    // Undoing the increment makes the next scroll or refresh request the same page
                    // again; isHasData is unchanged, so scrolling can retry.
                    page--;
                    refreshRecyclerView.refreshOver();
                    // noDataLoadAnim is only called during the first load; later failures leave
                    // the rows already shown.
                    if (isLoad) {
                        noDataLoadAnim(refreshRecyclerView, loadAnim);
                    }
                }
            });
        }
        // The flag is set before the call, so the scroll listener ignores further triggers until a
        // callback clears it.
        isRequesting = true;
        userRedBiz.request(page);
    }
}
