/*
 * Shows one special topic: a header built from HomeSpecialNew above a two-column grid of goods
 * loaded page by page for topic_id. Overrides of the LoadActivity hooks read the intent
 * (getParams_2), wire the views (initViews) and start loading (reload and noNetReload call
 * initData), which sends the banner and goods requests independently. The flags page, isHasData,
 * isLoad and isRequesting are shared by scroll paging, pull-to-refresh and both network callbacks.
 * Sharing becomes available only after the banner response carries a ShareBeanResp.
 */
package com.go1233.mall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.example.lib_umeng_share_and_login.UmengShareHelp;
import com.go1233.R;
import com.go1233.activity.base.LoadActivity;
import com.go1233.bean.resp.HomeSpecialNew;
import com.go1233.bean.resp.ShareBeanResp;
import com.go1233.bean.resp.SimpleGoodsBeanResp;
import com.go1233.lib.help.Helper;
import com.go1233.lib.pulldown.RefreshBase;
import com.go1233.lib.pulldown.RefreshRecyclerView;
import com.go1233.mall.adapter.SpecialAdapter;
import com.go1233.mall.http.GetSpecialGoodsBiz;
import com.go1233.mall.http.GetSpecialTopicBannerBiz;

import java.util.ArrayList;
import java.util.List;

public class SpecialNewActivity extends LoadActivity {
    /**
     * intent字段
     */
    public static final String TOPIC_ID = "topic_id";
    public static final String SPECIAL = "special";
    /**
     * Stays 0 when the intent lacks TOPIC_ID, and that 0 is still sent in both requests.
     */
    private int topic_id;
    /**
     * Starts as an empty HomeSpecialNew only when no topic id was passed; a successful banner
     * response replaces it.
     */
    private HomeSpecialNew special;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_new);
        initializationData();
    }

    private DisplayImageOptions mOptions;

    @Override
    protected void getParams_2() {
        Intent intent = getIntent();
        if (Helper.isNotNull(intent) && intent.hasExtra(TOPIC_ID)) {
            topic_id = intent.getIntExtra(TOPIC_ID, 0);
        } else {
            special = new HomeSpecialNew();
        }
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_ic)
                .showImageOnFail(R.drawable.default_ic)
                .showImageForEmptyUri(R.drawable.default_ic)
                .build();
    }

    private TextView tvTitle;
    private UmengShareHelp mUmengShareHelp;
    private ShareBeanResp share;

    @Override
    protected void initViews() {
        tvTitle = (TextView) findView(R.id.tv_title);
        findViewById(R.id.iv_share_img).setOnClickListener(onClickListener);
        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
        loadAnim = (ImageView) findView(R.id.iv_sp_load_anim);
        refreshRecyclerView = (RefreshRecyclerView) findView(R.id.sp_list_view);
        setTop();
    }

    /**
     * 重新加载
     */
    @Override
    protected void reload() {
        // Goes back to page 1 with a new list and adapter, so earlier items are dropped; isLoad
        // makes the first callback clear the full-screen load animation.
        page = 1;
        isHasData = true;
        isLoad = true;
        goods = new ArrayList<>();
        adapter = new SpecialAdapter(this, goods, mOptions);
        adapter.setHeaderViewShow(true);
        adapter.setFooterViewShow(true);
        recyclerView.setAdapter(adapter);
        startLoadAnim(refreshRecyclerView, loadAnim);
        initData();
    }

    /**
     * 网络不给力点击重试
     */
    @Override
    protected void noNetReload() {
        // Keeps the current adapter and list; page 1 makes the goods callback clear the list
        // before adding the new result.
        page = 1;
        startLoadAnim(refreshRecyclerView, loadAnim);
        initData();
    }

    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Helper.isNotNull(adapter)) {
            // The adapter runs a countdown that must be cancelled here, or it keeps going after
            // the activity is gone.
            adapter.cancelCountdown();
        }
    }

    private SpecialAdapter adapter;
    private RecyclerView recyclerView;
    private GridLayoutManager manager;
    /**
     * count is the page size sent with every goods request; COUNT is the grid's span count.
     */
    public static final int count = 16;
    private static final int COUNT = 2;
    private int page;
    /**
     * isHasData stops paging once a page comes back empty, isLoad marks the first load that owns
     * the load animation, and isRequesting blocks a second goods request while one is in flight.
     */
    private boolean isHasData, isLoad, isRequesting;

    /**
     * 上拉加载更多
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Paging stops once no more data is expected or while a goods request is already
            // running.
            if (!isHasData || isRequesting) return;
            int lastVisibleItem = manager.findLastVisibleItemPosition();
            // With getItemCount 18, the next page is requested as soon as position 17 is visible;
            // isRequesting then blocks repeats until a callback clears it.
            if (lastVisibleItem >= adapter.getItemCount() - 1) {
                page++;
                initSpecial();
            }
        }
    };
    /**
     * 下拉刷新回调
     */
    private RefreshBase.OnRefreshListener onRefreshListener = new RefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Refresh reloads only the goods from page 1, which the callback clears before adding;
            // the banner is not requested again.
            adapter.setFooterViewShow(true);
            isHasData = true;
            page = 1;
            initSpecial();
        }
    };
    private RefreshRecyclerView refreshRecyclerView;
    private ImageView loadAnim;

    /**
     * 网格的切换布局管理器，非普通项占满一行,其他均分两列
     */
    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // If the adapter is still null, each position takes one column.
            if (Helper.isNotNull(adapter)) {
                int viewType = adapter.getItemViewType(position);
                if (viewType != 0) {
                    return COUNT;
                }
            }
            return 1;
        }
    };
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_back:
                    doBack(-1, null);
                    break;
                case R.id.iv_share_img:
                    // Both values are set only by a banner response that carried share data, so
                    // the button does nothing before that.
                    if (Helper.isNotNull(mUmengShareHelp) && Helper.isNotNull(share)) {

                        mUmengShareHelp.postShare(getWindow().getDecorView(), share.title, share.content, share.img, share.url);
                    }
                    break;

            }

        }
    };


    private void setTop() {
        recyclerView = refreshRecyclerView.getRefreshView();
        manager = new GridLayoutManager(this, COUNT);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        manager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(manager);
        // Paging and refresh can only start after these listeners are attached, which happens when
        // initViews calls setTop.
        recyclerView.setOnScrollListener(onScrollListener);
        refreshRecyclerView.setOnRefreshListener(onRefreshListener);
    }

    private void initData() {
        // The two requests complete in either order; each one clears the load animation when
        // isLoad is set.
        initSpecialTopicBanner();
        initSpecial();
    }

    private GetSpecialGoodsBiz getSpecialBiz;
    private List<SimpleGoodsBeanResp> goods;
    private GetSpecialTopicBannerBiz getSpecialTopicBannerBiz;

    private void initSpecialTopicBanner() {
        getSpecialTopicBannerBiz = new GetSpecialTopicBannerBiz(new GetSpecialTopicBannerBiz.OnGetSpecialTopicBannerListener() {
            @Override
            public void onResponeOk(HomeSpecialNew result) {

                // Only the goods callback resets isLoad, so a banner that arrives first leaves the
                // first-load state to the goods callback.
                if (isLoad) {
                    clearLoadAnim(refreshRecyclerView, loadAnim);
                }
                if (Helper.isNotNull(result)) {
                    special = result;
                    if (Helper.isNotNull(adapter)) {
                        adapter.setSpecial(special);
                    }
                    tvTitle.setText(special.title);
                }

                if (Helper.isNotNull(result) && Helper.isNotNull(result.share)) {
                    mUmengShareHelp = new UmengShareHelp(SpecialNewActivity.this);

                    share = result.share;
                }
                refreshRecyclerView.refreshOver();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onResponeFail(String errorMessage, int type) {
                refreshRecyclerView.refreshOver();
                if (isLoad) {
                    noDataLoadAnim(refreshRecyclerView, loadAnim);
                }
            }
        });
        getSpecialTopicBannerBiz.requestSpecialTopicBanner(topic_id);
    }

    private void initSpecial() {
        // The biz and its listener are created once and reused for every page; only
        // requestSpecialGoods runs on each call.
        if (Helper.isNull(getSpecialBiz)) {
            getSpecialBiz = new GetSpecialGoodsBiz(new GetSpecialGoodsBiz.OnGetSpecialGoodsListener() {
                @Override
                public void onResponeOk(List<SimpleGoodsBeanResp> result, boolean isHasMore) {
                    isRequesting = false;
                    if (isLoad) {
                        clearLoadAnim(refreshRecyclerView, loadAnim);
                        isLoad = false;
                    }
                    // A page-1 result replaces the list instead of appending, which is how refresh
                    // and reload drop old items.
                    if (1 == page) {
                        goods.clear();
                    }
                    if (Helper.isNotNull(goods) && Helper.isNotNull(result)) {
                        // An empty page ends paging: the footer is hidden and isHasData stops
                        // further scroll-triggered requests.
                        if (result.size() == 0) {
                            isHasData = false;
                            adapter.setFooterViewShow(false);
                        } else {
                            goods.addAll(result);
                        }
                    } else {
                        // A null result steps page back, so a later request asks for the same page
                        // again.
                        page--;
                        isHasData = false;
                        adapter.setFooterViewShow(false);
                    }
                    refreshRecyclerView.refreshOver();
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onResponeFail(String errorMessage, int type) {
                    isRequesting = false;
                    if (1 == page) {
                        goods.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // The failed page is undone: a failure on page 3 sets page to 2, and the next
                    // scroll increments it back to 3; a page-1 failure leaves page at 0, so the
                    // next scroll asks for page 1.
                    page--;
                    refreshRecyclerView.refreshOver();
                    if (isLoad) {
                        noDataLoadAnim(refreshRecyclerView, loadAnim);
                    }
                }
            });
        }
        // Set before sending, so scroll events that arrive during the request do not start a
        // second one.
        isRequesting = true;
        getSpecialBiz.requestSpecialGoods(topic_id, page, count);
    }
}
