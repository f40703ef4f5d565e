/*
 * Shows a paged list of refund entries in a pull-to-refresh RecyclerView, fetching ten entries per
 * page through GetRefundListBiz. Scrolling to the last item requests the next page, while pulling
 * down or returning from another screen reloads from page 1. The shared page, isHasData and
 * isRequesting fields decide when another request may start. Each response clears the list if it
 * is for page 1, appends the entries, and rolls page back when a page yields nothing.
 */
package com.go1233.order.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.go1233.R;
import com.go1233.activity.base.LoadFragment;
import com.go1233.bean.resp.RefundListBeanResp;
import com.go1233.lib.help.Helper;
import com.go1233.lib.pulldown.RefreshBase;
import com.go1233.lib.pulldown.RefreshRecyclerView;
import com.go1233.order.adapter.SelectOrderAdapter;
import com.go1233.order.http.GetRefundListBiz;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的退款
 */
public class RefundSelectOrderFragment extends LoadFragment{

    private RefreshRecyclerView refreshRecyclerView;
    private LinearLayoutManager manager;
    private RecyclerView recyclerView;
    private ImageView loadAnim;
    private SelectOrderAdapter mAdapter;
    /**
     * Cleared when a page returns fewer than PAGESIZE entries, which stops scroll-triggered paging
     * until refresh sets it again.
     */
    private boolean isHasData;
    /**
     * One-based page number; it is advanced before a scroll request and moved back when that page
     * returns null or fails, so the next scroll retries the same page.
     */
    private int page;
    private static final int PAGESIZE = 10;
    private GetRefundListBiz getRefundListBiz;
    private List<RefundListBeanResp> dataList;
    /**
     * True only until the first non-empty response, so the full-screen load animation is cleared
     * once and failures show the no-data view only during that first load.
     */
    private boolean isLoad;
    /**
     * Set just before each request and cleared in both callbacks, so scrolling while a page is
     * loading never sends a second request.
     */
    private boolean isRequesting;

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (isHasData && !isRequesting) {
                int lastVisibleItemPosition = manager.findLastVisibleItemPosition();

                // Reaching the last adapter position asks for the next page, but only while
                // isHasData is true and no request is in flight.
                if (lastVisibleItemPosition >= (mAdapter.getItemCount() - 1)) {
                    page++;
                    initBiz();
                }
            }
        }

    };
    private RefreshBase.OnRefreshListener onRefreshListener = new RefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refresh();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.include_refresh_listview);
        initializationData();
    }
    @Override
    protected void initViews() {

        refreshRecyclerView = (RefreshRecyclerView) findView(R.id.rgv_mall_data);
        loadAnim = (ImageView) findView(R.id.iv_load_anim);
        recyclerView = refreshRecyclerView.getRefreshView();
        manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setOnScrollListener(onScrollListener);
        refreshRecyclerView.setOnRefreshListener(onRefreshListener);
    }

    @Override
    protected void reload() {
        page = 1;
        isLoad = true;
        isHasData = true;
        dataList = new ArrayList<RefundListBeanResp>();
        // These three empty entries are removed when the first page-1 response or failure clears
        // the list.
        dataList.add(new RefundListBeanResp());
        dataList.add(new RefundListBeanResp());
        dataList.add(new RefundListBeanResp());
        mAdapter = new SelectOrderAdapter(getActivity(), dataList);
        mAdapter.setFooterViewShow(true);
        recyclerView.setAdapter(mAdapter);
        startLoadAnim(refreshRecyclerView,loadAnim);
        initBiz();
    }

    private void initBiz() {

        if (Helper.isNull(getRefundListBiz)) {
            getRefundListBiz = new GetRefundListBiz(getActivity(), new GetRefundListBiz.GetRefundListListener() {
                @Override
                public void onResponeOk(List<RefundListBeanResp> refundListBeanResps) {
                    isRequesting = false;
                    if (1 == page) {
                        dataList.clear();
                    }
                    if (Helper.isNotNull(refundListBeanResps)) {
                        // For example, a page of 7 entries hides the footer and ends paging; a
                        // full page of 10 keeps paging on, and if the next page then comes back
                        // empty, its size of 0 also ends it.
                        if (PAGESIZE > refundListBeanResps.size()) {
                            mAdapter.setFooterViewShow(false);
                            isHasData = false;
                        }
                        dataList.addAll(refundListBeanResps);
                    } else {
                        page--;
                    }
                    // An empty list after the merge shows the no-orders image instead of content.
                    if (dataList.size() == 0) {
                        clearLoadAnimNoData(refreshRecyclerView, loadAnim, R.drawable.icon_wodedingdan_wudingdan);
                    } else if (isLoad) {
                        clearLoadAnim(refreshRecyclerView, loadAnim);
                        isLoad = false;
                    }
                    refreshRecyclerView.refreshOver();
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onResponeFail(String msg, int responseCode) {
                    isRequesting = false;

                    if (1 == page) {
                        dataList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    refreshRecyclerView.refreshOver();
                    // Page 1 is never decremented here, so a failed first page is retried as page
                    // 1.
                    if (page > 1) {
                        page--;
                    }
                    if (isLoad) {
                        noDataLoadAnim(refreshRecyclerView,loadAnim);
                    }
                }
            });
        }
        isRequesting = true;
        getRefundListBiz.request(page, PAGESIZE);
    }
    @Override
    protected void endAnim() {
        // The load animation's end state reuses the no-orders image.
        loadAnim.setImageResource(R.drawable.icon_wodedingdan_wudingdan);
    }
    @Override
    protected void noNetReload() {
        startLoadAnim(refreshRecyclerView,loadAnim);
        initBiz();
    }
    /**
     * Resets the paging state and requests page 1; the old entries stay visible until the response
     * clears them.
     */
    public void refresh() {
        mAdapter.setFooterViewShow(true);
        isHasData = true;
        page = 1;
        initBiz();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        refresh();
    }
}
