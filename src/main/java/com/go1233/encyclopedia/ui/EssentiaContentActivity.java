/*
 * Shows the goods of one supplies category in a two-column grid, with pull-to-refresh and paging
 * triggered by scrolling. The category id comes from an intent extra. GetACategoryBiz fetches that
 * category; its name becomes the title, and its children's keywords are joined with " OR " into
 * one search string. GetGoodsSearchBiz then pages through results for that string. The scroll
 * listener, refresh listener and search callbacks share four flags. page is the page being
 * fetched. isRequesting blocks overlapping requests. isHasData stops paging once a page comes back
 * empty. isLoad makes only the first load switch the loading animation off or to its no-data
 * state.
 */
package com.go1233.encyclopedia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.go1233.R;
import com.go1233.activity.base.LoadActivity;
import com.go1233.bean.resp.EssentiaBeanResp;
import com.go1233.bean.resp.GoodsBeanResp;
import com.go1233.bean.resp.SearchBeanResp;
import com.go1233.encyclopedia.adapter.EssentiaContentDataAdapter;
import com.go1233.encyclopedia.http.GetACategoryBiz;
import com.go1233.lib.help.Helper;
import com.go1233.lib.pulldown.RefreshBase;
import com.go1233.lib.pulldown.RefreshRecyclerView;
import com.go1233.search.http.GetGoodsSearchBiz;

import java.util.ArrayList;
import java.util.List;

public class EssentiaContentActivity extends LoadActivity {

    /**
     * Intent extra key whose string value is sent as the category id to GetACategoryBiz.request.
     */
    public static final String ESSENTIA_CATEGORY_ID = "essentia_category_id";
    /**
     * Number of grid columns, and also the span given to every non-goods view type so it fills a
     * whole row.
     */
    private static final int COUNT = 2;
    /**
     * Separator placed between child keywords; keywords a, b, c produce the query "a OR b OR c".
     */
    private static final String OR = " OR ";

    // ----------------------------------
    // 网络请求
    // ----------------------------------
    private GetGoodsSearchBiz getGoodsSearchBiz;

    private DisplayImageOptions mOptions;

    // ----------------------------------
    // 数据
    // ----------------------------------
    private String category_id;
    /**
     * 1-based page index passed to the search; raised before a scroll load and lowered again when
     * a page fails or returns null.
     */
    private int page;

    /**
     * Category delivered by GetACategoryBiz; the adapter displays it and setKey reads its
     * children.
     */
    private EssentiaBeanResp essentiaBeanResp;
    private List<GoodsBeanResp> merchandiseDataList;

    // ----------------------------------
    // 控件
    // ----------------------------------
    private ImageView loadAnim;
    private RefreshRecyclerView refreshRecyclerView;

    /**
     * Cleared when a page returns no goods or a null result; scroll paging stays off until refresh
     * or reload sets it again.
     */
    private boolean isHasData;
    /**
     * True from reload until the first successful page, so only the first load clears or replaces
     * the loading animation.
     */
    private boolean isLoad;
    private GetACategoryBiz getACategoryBiz;
    /**
     * True while a goods page request is in flight; scrolling does not request another page then.
     */
    private boolean isRequesting;
    /**
     * Search query built by setKey; reload empties it first because setKey appends to it.
     */
    private String searchData;

    private RecyclerView recyclerView;
    private EssentiaContentDataAdapter merchandiseDataAdapter;

    private GridLayoutManager manager;

    /**
     * 滑动监听器
     * 用于接口分页
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            // Loads the next page when the last visible position reaches the adapter's last
            // position; with getItemCount() of 12, position 11 triggers it.
            if(isHasData && !isRequesting) {
                int lastVisibleItem = manager.findLastVisibleItemPosition();
                if (lastVisibleItem >= merchandiseDataAdapter.getItemCount() - 1) {
                    // The page is advanced before the request; the failure paths roll it back.
                    page ++;
                    initGoodsBiz();
                }
            }
        }
    };

    /**
     * 下拉刷新监听器
     */
    private RefreshBase.OnRefreshListener onRefreshListener = new RefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Refresh turns paging and the footer back on and restarts at page 1, so success
            // replaces the list; it reuses the existing searchData and does not refetch the
            // category.
            merchandiseDataAdapter.setFooterViewShow(true);
            isHasData = true;
            page = 1;
            initGoodsBiz();
        }
    };

    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // Before setAdapter runs, every position gets one span.
            if(Helper.isNotNull(merchandiseDataAdapter)) {
                int type = merchandiseDataAdapter.getItemViewType(position);
                // View type 0 is a goods cell taking one column; any other type spans both
                // columns.
                if (type != 0) {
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
                    // The back control finishes the activity through doBack.
                    doBack(-1, null);
                    break;
                default:

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_essentia_content);

        // 初始化数据
        initializationData();
    }

    @Override
    protected void getParams_2() {
        Intent intent = getIntent();
        if(Helper.isNotNull(intent) && intent.hasExtra(ESSENTIA_CATEGORY_ID)) {
            // If the extra is absent, category_id stays null and is sent as it is.
            category_id = intent.getStringExtra(ESSENTIA_CATEGORY_ID);
        }
    }

    @Override
    protected void initViews() {

        // 找出列表
        refreshRecyclerView = (RefreshRecyclerView) findView(R.id.rgv_mall_data);
        // 找出LoadAnim
        loadAnim = (ImageView) findView(R.id.iv_load_anim);

        // 设置头部
        setHeaderView();

        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
    }

    @Override
    protected void reload() {
        // Resets the query, the paging state and the first-load flag before the adapter is rebuilt
        // and the category is requested.
        searchData = "";
        page = 1;
        isHasData = true;
        isLoad = true;

        // 设置LoadAnim
        startLoadAnim(refreshRecyclerView, loadAnim);

        // 加载默认图
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_ic)
                .showImageOnFail(R.drawable.default_ic)
                .showImageForEmptyUri(R.drawable.default_ic)
                .build();

        // Depends on recyclerView, which setHeaderView sets during initViews, and on mOptions
        // built just above.
        setAdapter();

        // 网络请求
        noNetReload();
    }

    /**
     * 创建适配器
     */
    private void setAdapter() {
        // The adapter keeps this list, and the search callbacks change it in place before calling
        // notifyDataSetChanged.
        merchandiseDataList = new ArrayList<>();
        // 创建适配器
        merchandiseDataAdapter = new EssentiaContentDataAdapter(this, merchandiseDataList, mOptions);
        merchandiseDataAdapter.setHeaderViewShow(true);
        merchandiseDataAdapter.setFooterViewShow(true);
        recyclerView.setAdapter(merchandiseDataAdapter);
    }

    /**
     * 设置头部
     */
    private void setHeaderView() {
        // 内容列表
        recyclerView = refreshRecyclerView.getRefreshView();
        // 创建布局管理器
        manager = new GridLayoutManager(this, COUNT);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        manager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(manager);
        // 设置滑动监听器
        recyclerView.setOnScrollListener(onScrollListener);

        // 设置下拉刷新监听器
        refreshRecyclerView.setOnRefreshListener(onRefreshListener);
    }

    private void initCategoryBiz() {
        // The biz and its listener are created once; later calls only send the request again.
        if(Helper.isNull(getACategoryBiz)) {
            getACategoryBiz = new GetACategoryBiz(this, new GetACategoryBiz.OnGetACategoryListener() {
                @Override
                public void onResponeOk(EssentiaBeanResp bean) {
                    // GetACategoryBiz delivers the first element of a non-empty list, so a null
                    // here means that element was null.
                    if(Helper.isNull(bean)) {

                        // 设置LoadAnim
                        noDataLoadAnim(refreshRecyclerView, loadAnim);
                    } else {
                        essentiaBeanResp = bean;
                        merchandiseDataAdapter.setEssentiaBeanResp(essentiaBeanResp);
                        ((TextView)findViewById(R.id.tv_title)).setText(essentiaBeanResp.name);

                        merchandiseDataAdapter.notifyDataSetChanged();

                        // setKey must run before initGoodsBiz because the search uses the keywords
                        // it builds.
                        setKey();
                        initGoodsBiz();

                    }
                }

                @Override
                public void onResponeFail(String msg, int responseCode) {
                    // Stops the refresh indicator in every case; the no-data animation is shown
                    // only during the first load.
                    refreshRecyclerView.refreshOver();
                    if(isLoad) {
                        // 设置LoadAnim
                        noDataLoadAnim(refreshRecyclerView, loadAnim);
                    }
                }
            });
        }
        getACategoryBiz.request(category_id);
    }

    private void setKey() {
        // A category without children leaves searchData unchanged, which is empty after reload.
        if(Helper.isNotNull(essentiaBeanResp.children)) {
            int size = essentiaBeanResp.children.size();
            for (int i = 0; i < size; i ++) {
                searchData += essentiaBeanResp.children.get(i).keyword;
                // The separator is skipped after the last keyword, so there is no trailing " OR ".
                if(size != i + 1)
                    searchData += OR;
            }
        }
    }

    private void initGoodsBiz() {
        // Created once; its callbacks read page and the flags as they are when the reply arrives.
        if(Helper.isNull(getGoodsSearchBiz)) {
            getGoodsSearchBiz = new GetGoodsSearchBiz(this, new GetGoodsSearchBiz.GetGoodsSearchListener() {
                @Override
                public void onSuccess(SearchBeanResp searchBeanResp) {
                    if(isLoad) {
                        // 清除LoadAnim
                        clearLoadAnim(refreshRecyclerView, loadAnim);
                        isLoad = false;
                    }
                    // Page 1 replaces the list rather than appending to it, so refresh and reload
                    // never duplicate goods.
                    if(1 == page)
                        merchandiseDataList.clear();
                    if(Helper.isNotNull(searchBeanResp) && Helper.isNotNull(searchBeanResp.goods)) {
                        // An empty page ends paging and hides the footer; page is not rolled back,
                        // since the page was valid.
                        if(searchBeanResp.goods.size() == 0) {
                            isHasData = false;
                            merchandiseDataAdapter.setFooterViewShow(false);
                        } else {
                            merchandiseDataList.addAll(searchBeanResp.goods);
                        }
                    } else {
                        // A null result rolls the page back, stops paging and shows the no-goods
                        // toast.
                        page --;
                        isHasData = false;
                        Toast.makeText(EssentiaContentActivity.this, getString(R.string.text_mall_no_merchandise), Toast.LENGTH_SHORT).show();
                    }
                    // isRequesting is cleared only after the list is updated, so scrolling cannot
                    // start another page while this one is being applied.
                    isRequesting = false;
                    refreshRecyclerView.refreshOver();
                    merchandiseDataAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFail(String msg, int responseCode) {
                    // A failed first page empties the list, so stale goods from an earlier load
                    // are not left on screen.
                    if(1 == page)
                        merchandiseDataList.clear();
                    // Rolling page back makes the next scroll retry the failed page; a failed page
                    // 1 leaves page at 0 until refresh, reload or a retry sets it to 1.
                    page --;
                    isRequesting = false;
                    refreshRecyclerView.refreshOver();
                    merchandiseDataAdapter.notifyDataSetChanged();
                    if(isLoad) {
                        // 设置LoadAnim
                        noDataLoadAnim(refreshRecyclerView, loadAnim);
                    }
                }
            });
        }
        // Set before sending so that scroll events arriving before the callback do not start a
        // second request.
        isRequesting = true;
        getGoodsSearchBiz.search(searchData, page);
    }

    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        finish();
    }

    @Override
    protected void noNetReload() {
        // Retries from page 1 and fetches the category again before searching.
        page = 1;
        // 设置LoadAnim
        startLoadAnim(refreshRecyclerView, loadAnim);
        initCategoryBiz();
    }
}
