/*
 * Lists shops matching a keyword and loads them a page at a time. Each request goes through
 * GetGoodsSearchBiz.searchShop(keyword, page), 16 per page. Scrolling to the end loads the next
 * page, and pull-to-refresh or a no-network retry starts again from page 1. Four shared flags
 * coordinate the callbacks: page, isRequesting (one request at a time), isHasData (whether paging
 * continues) and isLoad (whether the full-screen animation is still up).
 */
package com.go1233.search.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.go1233.R;
import com.go1233.activity.base.LoadActivity;
import com.go1233.bean.resp.SearchBeanResp;
import com.go1233.bean.resp.ShopsBeanResp;
import com.go1233.lib.help.Helper;
import com.go1233.lib.pulldown.RefreshBase;
import com.go1233.lib.pulldown.RefreshRecyclerView;
import com.go1233.search.adapter.MoreStoresAdapter;
import com.go1233.search.http.GetGoodsSearchBiz;

import java.util.ArrayList;
import java.util.List;

public class MoreStoresActivity extends LoadActivity {

    /**
     * Intent extra holding the search keyword.
     */
    public static final String KEYWORD = "keyword";
    private RefreshRecyclerView refreshRecyclerView;
    private RecyclerView recyclerView;
    private LinearLayoutManager manager;
    private MoreStoresAdapter moreStoresAdapter;// 更多店铺列表
    private GetGoodsSearchBiz getGoodsSearchBiz;
    private String keyword;// 查找关键字
    /**
     * Page number of the current or latest request; it is raised before a request and lowered
     * again when that request fails, so a retry asks for the same page.
     */
    private int page;
    private DisplayImageOptions mOptions;
    private List<ShopsBeanResp> shopsBeanResps;// 店铺列表
    private ImageView loadAnim;
    private boolean isHasData;// 是否加载完
    private boolean isLoad;//是否可以显示加载动画
    private boolean isRequesting;// 是否有请求未返回

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_stores);
        initializationData();
    }

    @Override
    protected void getParams_2() {
        Intent intent = this.getIntent();
        if (Helper.isNotNull(intent)) {
            if (intent.hasExtra(KEYWORD)) {
                keyword = intent.getStringExtra(KEYWORD);
            }
        }
        // A missing extra becomes "", so the request still sends a non-null keyword.
        if (Helper.isNull(keyword)) {
            keyword = "";
        }
    }

    @Override
    protected void initViews() {
        this.findViewById(R.id.tv_back).setOnClickListener(onClickListener);
        this.findViewById(R.id.iv_search).setOnClickListener(onClickListener);
        loadAnim = (ImageView) this.findView(R.id.iv_load_anim);
        refreshRecyclerView = (RefreshRecyclerView) this.findView(R.id.rgv_mall_data);
        recyclerView = refreshRecyclerView.getRefreshView();
        manager = new LinearLayoutManager(this.getApplicationContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The scroll listener drives paging, and the refresh listener restarts from page 1.
        recyclerView.setOnScrollListener(onScrollListener);
        refreshRecyclerView.setOnRefreshListener(onRefreshListener);
    }

    @Override
    protected void reload() {
        page = 1;
        // isLoad stays true until the first response, so the full-screen loading animation is
        // cleared or replaced only once. Paging is on until an empty page arrives.
        isLoad = true;
        isHasData = true;
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic)
                .showImageOnFail(R.drawable.default_ic).showImageForEmptyUri(R.drawable.default_ic).build();
        shopsBeanResps = new ArrayList<ShopsBeanResp>();
        moreStoresAdapter = new MoreStoresAdapter(MoreStoresActivity.this, shopsBeanResps, mOptions);
        // The footer stays visible until an empty page shows the list is complete.
        moreStoresAdapter.setFooterViewShow(true);
        recyclerView.setAdapter(moreStoresAdapter);
        startLoadAnim(refreshRecyclerView, loadAnim);
        initSearch();
    }

    private void initSearch() {
        // One biz and listener serve every page and refresh.
        if (Helper.isNull(getGoodsSearchBiz)) {
            getGoodsSearchBiz = new GetGoodsSearchBiz(this.getApplicationContext(),
                    new GetGoodsSearchBiz.GetGoodsSearchListener() {

                        @Override
                        public void onSuccess(SearchBeanResp result) {
                            isRequesting = false;

                            if (isLoad) {
                                clearLoadAnim(refreshRecyclerView, loadAnim);
                                isLoad = false;
                            }
                            // A page-1 response replaces the list, so a refresh does not append
                            // duplicates.
                            if (1 == page) {
                                shopsBeanResps.clear();
                            }

                            if (Helper.isNotNull(shopsBeanResps) && Helper.isNotNull(result) && Helper.isNotNull(result.shops)) {
                                // An empty page ends paging: the footer hides and scrolling stops
                                // asking for more until a refresh.
                                if (result.shops.size() == 0) {
                                    moreStoresAdapter.setFooterViewShow(false);
                                    isHasData = false;
                                } else {
                                    shopsBeanResps.addAll(result.shops);
                                }
                            } else {
                                // A null result or null shop list rolls page back and stops
                                // paging, e.g. a bad page 3 leaves page at 2.
                                page--;
                                isHasData = false;
                                Toast.makeText(MoreStoresActivity.this,
                                        MoreStoresActivity.this.getString(R.string.text_mall_no_merchandise), Toast.LENGTH_SHORT)
                                        .show();
                            }
                            refreshRecyclerView.refreshOver();
                            moreStoresAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFail(String msg, int responseCode) {

                            // A failed first page leaves an empty list rather than stale shops.
                            if (1 == page) {
                                shopsBeanResps.clear();
                                moreStoresAdapter.notifyDataSetChanged();
                            }
                            isRequesting = false;
                            // Rolls back the increment; when page 1 fails, page becomes 0, so the
                            // next scroll-triggered request asks for page 1 again.
                            page--;
                            refreshRecyclerView.refreshOver();
                            if (isLoad) {
                                // The no-data state appears only if nothing has loaded yet; later
                                // page failures leave the list visible.
                                noDataLoadAnim(refreshRecyclerView, loadAnim);
                            }
                        }
                    });
        }
        // Set before the call and cleared in both callbacks, which stops onScrolled from sending
        // overlapping page requests.
        isRequesting = true;
        getGoodsSearchBiz.searchShop(keyword, page);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_back:
                    doBack(-1, null);
                    break;
                case R.id.iv_search:
                    Intent intent = new Intent(MoreStoresActivity.this, ShopSaleSearchActivity.class);
                    // Opens the search screen with a data_type extra of 1.
                    intent.putExtra("data_type", 1);
                    startActivity(intent);
                    break;
            }
        }
    };

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // isHasData is set by reload and pull-to-refresh and cleared by an empty page.
            if (isHasData && !isRequesting) {
                int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                // Fires when the last visible position reaches the adapter's last item, e.g. with
                // 17 items a last visible position of 16 loads the next page.
                if (lastVisibleItemPosition >= moreStoresAdapter.getItemCount() - 1) {
                    page++;
                    initSearch();
                }
            }
        }

    };
    private RefreshBase.OnRefreshListener onRefreshListener = new RefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh() {

            // Refresh restores the footer and re-enables paging that an earlier empty page had
            // switched off.
            moreStoresAdapter.setFooterViewShow(true);
            isHasData = true;
            page = 1;
            initSearch();
        }
    };

    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        // Back only closes this screen.
        this.finish();
    }

    @Override
    protected void noNetReload() {
        // Retries from page 1; isLoad is left as it was, so the animation is only cleared if no
        // response has arrived yet.
        page = 1;
        startLoadAnim(refreshRecyclerView, loadAnim);
        initSearch();
    }
}
