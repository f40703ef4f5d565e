/*
 * Shows goods for one child category in a two-column grid, searching on that child's description
 * text. It offers pull-to-refresh, paging triggered by scrolling, and a scroll-to-top button. The
 * child category comes from the fragment arguments as a Parcelable, and an empty instance replaces
 * it when absent. The scroll listener, refresh listener and search callbacks share page,
 * isRequesting, isHasData and isLoad. isRequesting prevents overlapping requests, isHasData stops
 * paging after an empty page, and isLoad limits animation changes to the first load.
 * setHeaderView, called from initViews, must set recyclerView and manager before reload attaches
 * the adapter.
 */
package com.go1233.encyclopedia.ui;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.go1233.R;
import com.go1233.activity.base.LoadFragment;
import com.go1233.bean.resp.EssentiaChildrenBeanResp;
import com.go1233.bean.resp.GoodsBeanResp;
import com.go1233.bean.resp.SearchBeanResp;
import com.go1233.encyclopedia.adapter.EssentiaContentListAdapter;
import com.go1233.lib.help.Helper;
import com.go1233.lib.pulldown.RefreshBase;
import com.go1233.lib.pulldown.RefreshRecyclerView;
import com.go1233.search.http.GetGoodsSearchBiz;

import java.util.ArrayList;
import java.util.List;

public class EssentiaContentFragment extends LoadFragment {
    /**
     * Argument key holding the Parcelable EssentiaChildrenBeanResp that supplies the search text.
     */
    public static final String ESSENTIA_CONTENT = "essentia_content";
    /**
     * Grid column count, and the span given to non-goods rows.
     */
    private static final int COUNT = 2;

    // ----------------------------------
    // 网络请求
    // ----------------------------------
    private GetGoodsSearchBiz getGoodsSearchBiz;

    private DisplayImageOptions mOptions;

    // ----------------------------------
    // 数据
    // ----------------------------------
    private EssentiaChildrenBeanResp essentiaChildrenBeanResp;
    /**
     * 1-based page index sent with the search; rolled back when a page fails or returns null.
     */
    private int page;

    private List<GoodsBeanResp> merchandiseDataList;

    // ----------------------------------
    // 控件
    // ----------------------------------
    private ImageView loadAnim;
    private RefreshRecyclerView refreshRecyclerView;

    /**
     * Cleared when a page comes back empty or null, which stops scroll paging until refresh or
     * reload.
     */
    private boolean isHasData;
    /**
     * True until the first successful page, so only the first load changes the loading animation.
     */
    private boolean isLoad;
    /**
     * True between sending a search and its callback, which blocks scroll-triggered duplicates.
     */
    private boolean isRequesting;

    private RecyclerView recyclerView;
    private EssentiaContentListAdapter merchandiseDataAdapter;

    /**
     * Scroll-to-top button, shown only while the user scrolls up away from the top.
     */
    private ImageView ivUp;

    private GridLayoutManager manager;

    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            if(Helper.isNotNull(merchandiseDataAdapter)) {
                int type = merchandiseDataAdapter.getItemViewType(position);
                // Goods cells (type 0) take one of the two columns; any other type fills the row.
                if (type != 0) {
                    return COUNT;
                }
            }
            return 1;
        }
    };
    /**
     * 滑动监听器
     * 用于接口分页
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            // Upward scrolling (dy < 0) shows the button unless position 0 is already fully
            // visible; downward scrolling or reaching the top hides it.
            if (dy < 0 && manager.findFirstCompletelyVisibleItemPosition() != 0) {
                ivUp.setVisibility(View.VISIBLE);
            } else {
                ivUp.setVisibility(View.GONE);
            }

            if(isHasData && !isRequesting) {
                int lastVisibleItem = manager.findLastVisibleItemPosition();
                // Requests the next page once the last adapter position becomes visible; with 8
                // items, position 7 triggers page 2.
                if (lastVisibleItem >= merchandiseDataAdapter.getItemCount() - 1) {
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
            // Refresh restarts at page 1 and turns paging and the footer back on; success then
            // replaces the list.
            merchandiseDataAdapter.setFooterViewShow(true);
            isHasData = true;
            page = 1;
            initGoodsBiz();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_essentia_content);

        // 初始化数据
        initializationData();
    }

    @Override
    protected void getParams() {
        Bundle mBundle = getArguments();
        if(Helper.isNotNull(mBundle) && mBundle.containsKey(ESSENTIA_CONTENT)) {
            // The whole child category arrives through the arguments, so no category request is
            // needed here.
            essentiaChildrenBeanResp = mBundle.getParcelable(ESSENTIA_CONTENT);
        }
        // Guarantees a non-null object so initGoodsBiz can read description; that description may
        // still be null.
        if(Helper.isNull(essentiaChildrenBeanResp))
            essentiaChildrenBeanResp = new EssentiaChildrenBeanResp();
    }

    @Override
    protected void initViews() {
        // 找出列表
        refreshRecyclerView = (RefreshRecyclerView) findView(R.id.rgv_mall_data);
        // 找出LoadAnim
        loadAnim = (ImageView) findView(R.id.iv_load_anim);
        ivUp = (ImageView) findView(R.id.iv_up);
        ivUp.setOnClickListener(onClickListener);

        // 设置头部
        setHeaderView();
    }

    @Override
    protected void reload() {
        page = 1;
        isLoad = true;
        isHasData = true;
        // 设置LoadAnim
        startLoadAnim(refreshRecyclerView, loadAnim);

        // Keeps the up button hidden until an upward scroll shows it.
        ivUp.setVisibility(View.GONE);

        // 加载默认图
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_ic)
                .showImageOnFail(R.drawable.default_ic)
                .showImageForEmptyUri(R.drawable.default_ic)
                .build();

        // The adapter keeps this list, and the callbacks change it in place before notifying.
        merchandiseDataList = new ArrayList<>();
        // 创建适配器
        merchandiseDataAdapter = new EssentiaContentListAdapter(act, merchandiseDataList, mOptions, true, essentiaChildrenBeanResp);
        merchandiseDataAdapter.setHeaderViewShow(true);
        merchandiseDataAdapter.setFooterViewShow(true);
        recyclerView.setAdapter(merchandiseDataAdapter);


        // 网络请求
        initGoodsBiz();
    }

    /**
     * 设置头部
     */
    private void setHeaderView() {
        // 内容列表
        recyclerView = refreshRecyclerView.getRefreshView();
        // 创建布局管理器
        manager = new GridLayoutManager(act, COUNT);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        manager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(manager);
        // 设置滑动监听器
        recyclerView.setOnScrollListener(onScrollListener);

        // 设置下拉刷新监听器
        refreshRecyclerView.setOnRefreshListener(onRefreshListener);
    }

    private void initGoodsBiz() {
        // Created once; its callbacks read page and the flags when the reply arrives.
        if(Helper.isNull(getGoodsSearchBiz)) {
            getGoodsSearchBiz = new GetGoodsSearchBiz(act, new GetGoodsSearchBiz.GetGoodsSearchListener() {
                @Override
                public void onSuccess(SearchBeanResp searchBeanResp) {
                    // Cleared first, so the rest of this callback runs with requests unblocked.
                    isRequesting = false;
                    if(isLoad) {
                        // 清除LoadAnim
                        clearLoadAnim(refreshRecyclerView, loadAnim);
                        isLoad = false;
                    }
                    // Page 1 replaces the list instead of appending, so refresh does not duplicate
                    // goods.
                    if(1 == page)
                        merchandiseDataList.clear();
                    if(Helper.isNotNull(searchBeanResp) && Helper.isNotNull(searchBeanResp.goods)) {
                        // An empty page ends paging and hides the footer without rolling page
                        // back.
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
                        Toast.makeText(act, getString(R.string.text_mall_no_merchandise), Toast.LENGTH_SHORT).show();
                    }
                    refreshRecyclerView.refreshOver();
                    merchandiseDataAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFail(String msg, int responseCode) {
                    isRequesting = false;
                    // Only a failed first page clears and redraws the list; a later failure keeps
                    // the goods already shown.
                    if(1 == page) {
                        merchandiseDataList.clear();
                        merchandiseDataAdapter.notifyDataSetChanged();
                    }
                    // Rolling back lets the next scroll retry the same page; a failed page 1
                    // leaves page at 0 until refresh or reload.
                    page --;
                    refreshRecyclerView.refreshOver();
                    if(isLoad) {
                        // 设置LoadAnim
                        noDataLoadAnim(refreshRecyclerView, loadAnim);
                    }
                }
            });
        }
        isRequesting = true;
        // The child's description is used directly as the search text, with no keyword joining.
        getGoodsSearchBiz.search(essentiaChildrenBeanResp.description, page);
    }

    @Override
    protected void noNetReload() {
        // Restarts at page 1 and shows the loading animation; isHasData and isLoad are left as
        // they are.
        page = 1;
        // 设置LoadAnim
        startLoadAnim(refreshRecyclerView, loadAnim);
        // 网络请求
        initGoodsBiz();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.iv_up:
                    // Hides the button at once, then scrolls smoothly back to the first position.
                    ivUp.setVisibility(View.GONE);
                    recyclerView.smoothScrollToPosition(0);
                    break;
            }
        }
    };
}
