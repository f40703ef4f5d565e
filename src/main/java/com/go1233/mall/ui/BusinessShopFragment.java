/*
 * Lists the shops of one business in a pull-to-refresh vertical list, ten per request, for the
 * BusinessShopBeanResp passed in the fragment arguments. reload resets paging and starts the first
 * request. Scrolling to the last item asks for the next page, and pulling down asks for page 1
 * again. The shared page counter and the isHasData and isRequesting flags decide whether another
 * request may start. One GetShopListBiz callback merges each response into dataList, which the
 * adapter shows, and the first response swaps the loading animation for the list or a no-data
 * view.
 */
package com.go1233.mall.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.go1233.R;
import com.go1233.activity.base.LoadFragment;
import com.go1233.bean.resp.BusinessShopBeanResp;
import com.go1233.bean.resp.Seller;
import com.go1233.lib.help.Helper;
import com.go1233.lib.pulldown.RefreshBase;
import com.go1233.lib.pulldown.RefreshRecyclerView;
import com.go1233.mall.adapter.BusinessDataAdapter;
import com.go1233.mall.http.GetShopListBiz;

import java.util.ArrayList;
import java.util.List;

public class BusinessShopFragment extends LoadFragment {

    public static final String BUSINESS_CONTENT = "business_content";
    private RefreshRecyclerView refreshRecyclerView;
    private RecyclerView recyclerView;
    private BusinessDataAdapter businessAdapter;
    private LinearLayoutManager manager;
    /**
     * One-based number of the last requested page. It is stepped back after a failed or null
     * response so the same page can be asked for again.
     */
    private int page;
    /**
     * isHasData stops further paging once a short page arrives. isLoad stays true until the first
     * response. isRequesting blocks a scroll-triggered request while one is in flight.
     */
    private boolean isHasData, isLoad, isRequesting;
    private BusinessShopBeanResp businessShopBeanResp;
    private List<Seller> dataList;
    private DisplayImageOptions mOptions;
    private GetShopListBiz mGetShopListBiz;
    private ImageView loadAnim;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_shop);
        initializationData();
    }

    @Override
    protected void getParams() {
        Bundle bundle = getArguments();
        if (Helper.isNotNull(bundle) && bundle.containsKey(BUSINESS_CONTENT)) {
            businessShopBeanResp = (BusinessShopBeanResp) bundle.getSerializable(BUSINESS_CONTENT);
        }
        // Falls back to a new bean, so initShopBiz's null check passes and a request still goes
        // out with whatever id that bean holds.
        if (Helper.isNull(businessShopBeanResp)) {
            businessShopBeanResp = new BusinessShopBeanResp();
        }
    }

    @Override
    protected void initViews() {
        loadAnim = (ImageView) findView(R.id.iv_load_anim);
        refreshRecyclerView = (RefreshRecyclerView) findView(R.id.rgv_mall_data);
        recyclerView = refreshRecyclerView.getRefreshView();
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic).showImageOnFail(R.drawable.default_ic).showImageForEmptyUri(R.drawable.default_ic)
                .build();
        setTop();
    }

    @Override
    protected void reload() {
        // Each reload resets paging and builds a fresh adapter over an empty list before
        // noNetReload fires the first request.
        page = 1;
        isLoad = true;
        isHasData = true;
        dataList = new ArrayList<>();
        businessAdapter = new BusinessDataAdapter(getActivity(), dataList, mOptions);
        businessAdapter.setFooterViewShow(true);
        recyclerView.setAdapter(businessAdapter);
        noNetReload();
    }

    private void setTop() {
        manager = new LinearLayoutManager(act);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setOnScrollListener(onScrollListener);
        refreshRecyclerView.setOnRefreshListener(onRefreshListener);
    }

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (isHasData && !isRequesting) {
                int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                // Fires once the last visible row reaches the adapter's last item. initShopBiz
                // sets isRequesting, so later scroll events cannot pass the check above until the
                // response clears it.
                if (lastVisibleItemPosition >= businessAdapter.getItemCount() - 1) {
                    page++;
                    initShopBiz();
                }
            }
        }
    };

    /**
     * Pull-down restarts from page 1 and re-enables paging. The page-1 response clears dataList
     * before adding, so it replaces the rows rather than appending.
     */
    private RefreshBase.OnRefreshListener onRefreshListener = new RefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            businessAdapter.setFooterViewShow(true);
            isHasData = true;
            page = 1;
            initShopBiz();
        }
    };

    private void initShopBiz() {
        if (Helper.isNotNull(businessShopBeanResp)) {
            // The biz and its listener are created once and reused for every later page.
            if (Helper.isNull(mGetShopListBiz)) {
                mGetShopListBiz = new GetShopListBiz(act, new GetShopListBiz.OnGetShopsListener() {
                    @Override
                    public void onResponeOk(List<Seller> sellers) {
                        isRequesting = false;
                        if (isLoad) {
                            clearLoadAnim(refreshRecyclerView, loadAnim);
                            isLoad = false;
                        }
                        if (1 == page) {
                            dataList.clear();
                        }
                        if (Helper.isNotNull(sellers) && Helper.isNotNull(businessAdapter)) {
                            // A page shorter than the requested 10 is the last one. With 23 shops,
                            // pages 1 and 2 bring 10 each and page 3 brings 3, which hides the
                            // footer and ends paging.
                            if (10 > sellers.size()) {
                                businessAdapter.setFooterViewShow(false);
                                isHasData = false;
                            }
                            dataList.addAll(sellers);
                        } else {
                            // A null list is treated as no more data, and page is stepped back so
                            // it again names the last page that held rows.
                            page--;
                            isHasData = false;
                        }
                        refreshRecyclerView.refreshOver();
                        businessAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onResponeFail(String msg, int responseCode) {
                        isRequesting = false;
                        // A failed first page empties the list; page then drops to 0.
                        if (1 == page) {
                            dataList.clear();
                            businessAdapter.notifyDataSetChanged();
                        }
                        page--;
                        refreshRecyclerView.refreshOver();
                        // Only the very first load swaps to the no-data view; later failures keep
                        // the rows already shown.
                        if (isLoad) {
                            noDataLoadAnim(refreshRecyclerView, loadAnim);
                        }
                    }
                });
            }
            isRequesting = true;
            // The page size of 10 here must match the short-page test in the response handler.
            mGetShopListBiz.request(page, 10, businessShopBeanResp.id);
        }
    }

    @Override
    protected void noNetReload() {
        // Retries from page 1 (a failed first page left page at 0) with the loading animation shown.
        page = 1;
        startLoadAnim(refreshRecyclerView, loadAnim);
        initShopBiz();
    }

}
