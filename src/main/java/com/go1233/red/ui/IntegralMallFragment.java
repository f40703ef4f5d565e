/*
 * Shows a two-column, paged grid of points-redeemable goods that loads more as the user scrolls
 * and reloads on pull-to-refresh. The isZero argument is passed to both the adapter and every page
 * request. initGoods is the only request path, and its shared callback manages the page counter,
 * the more-data flag and the load animation. A broadcast receiver, registered in reload and
 * unregistered in onDestroy, marks the adapter's current item as converted after a redemption
 * succeeds elsewhere.
 */
package com.go1233.red.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.go1233.R;
import com.go1233.activity.base.LoadFragment;
import com.go1233.bean.resp.GoodsDataBeanResp;
import com.go1233.common.ToastUser;
import com.go1233.lib.help.Helper;
import com.go1233.lib.pulldown.RefreshBase;
import com.go1233.lib.pulldown.RefreshRecyclerView;
import com.go1233.red.adapter.IntegralGoodsAdapter;
import com.go1233.red.http.IntegralGoodsBiz;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分商城
 */
public class IntegralMallFragment extends LoadFragment {

    /**
     * 积分商城
     */
    public static final String INTEGRAL_MALL = "integral_mall";
    /**
     * 接收广播
     */
    private IntegralReceiver receiver;
    /**
     * 每行的列数
     */
    private static final int COUNT = 2;
    /**
     * 请求网络的方法
     */
    private IntegralGoodsBiz integralGoodsBiz;
    /**
     * 布居管理器
     */
    private GridLayoutManager manager;
    /**
     * 当前页码
     */
    private int page;
    /**
     * 是否还有更多数据
     */
    private boolean isHasData;
    /**
     * 显示数据的view
     */
    private RefreshRecyclerView refreshRecyclerView;
    /**
     * 列表
     */
    private RecyclerView recyclerView;
    /**
     * 请求过来的数据源
     */
    private List<GoodsDataBeanResp> dataList;
    /**
     * 商品适配器
     */
    private IntegralGoodsAdapter integralGoodsAdapter;
    /**
     * 网络加载图片资源
     */
    private DisplayImageOptions mOptions;
    /**
     * 是否初始化数据
     */
    private boolean isLoad;
    /**
     * 加载动画的iv 控件
     */
    private ImageView loadAnim;
    /**
     * 判断积分兑换的积分是否为0
     */
    private boolean isZero;
    /**
     * 是否正在加载下一页
     */
    private boolean isLoading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integtal_mall);
        initializationData();
    }

    @Override
    protected void getParams() {
        Bundle bundle = getArguments();
        isZero = true;
        // Without arguments, or without the INTEGRAL_MALL key, isZero stays true.
        if (Helper.isNotNull(bundle) && bundle.containsKey(INTEGRAL_MALL)) {
            isZero = bundle.getBoolean(INTEGRAL_MALL);
        }
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initViews() {
        refreshRecyclerView = (RefreshRecyclerView) findView(R.id.rgv_mall_data);
        loadAnim = (ImageView) findView(R.id.iv_load_anim);
        // recyclerView is assigned inside setHeaderView, so reload depends on this having run
        // first.
        setHeaderView();
    }

    /**
     * 初始化数据
     */
    @Override
    protected void reload() {
        page = 1;
        isHasData = true;
        isLoad = true;
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_ic)
                .showImageOnFail(R.drawable.default_ic)
                .showImageForEmptyUri(R.drawable.default_ic).build();
        dataList = new ArrayList<GoodsDataBeanResp>();
        integralGoodsAdapter = new IntegralGoodsAdapter(act, dataList, isZero,mOptions);
        // The footer starts visible and is hidden only once a short or final page arrives.
        integralGoodsAdapter.setFooterViewShow(true);
        recyclerView.setAdapter(integralGoodsAdapter);

        receiver = new IntegralReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("integral_goods");
        // The "integral_goods" action matches the broadcast IntegralRedeemActivity sends after a
        // successful redemption.
        act.registerReceiver(receiver,filter);

        noNetReload();
    }

    private void setHeaderView() {
        recyclerView = refreshRecyclerView.getRefreshView();
        manager = new GridLayoutManager(act, COUNT);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        manager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(manager);
        recyclerView.setOnScrollListener(onScrollListener);
        refreshRecyclerView.setOnRefreshListener(onRefreshListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(Helper.isNotNull(receiver)){
            // The null check covers a fragment destroyed before reload ever registered the
            // receiver.
            act.unregisterReceiver(receiver);
        }
    }

    /**
     * 初始化数据
     */
    private void initGoods() {
        // The request helper and its callback are created once and reused for every page, so the
        // callback always reads the current page and flags.
        if (Helper.isNull(integralGoodsBiz)) {
            integralGoodsBiz = new IntegralGoodsBiz(act, new IntegralGoodsBiz.IntegralMallListener() {
                @Override
                public void onSuccess(List<GoodsDataBeanResp> goodsDataBeanResps) {
                    // 第一次进入请求列表数据
                    if (isLoad) {
                        clearLoadAnim(refreshRecyclerView, loadAnim);
                        isLoad = false;
                    }
                    if (1 == page) {
                        // Page 1 replaces the list, which covers both the first load and a
                        // pull-to-refresh; later pages append.
                        dataList.clear();
                    }
                    if (Helper.isNotNull(goodsDataBeanResps)) {
                        // A page of fewer than 16 items is treated as the last one. For example,
                        // 10 items stop further scroll loads and hide the footer, while exactly 16
                        // leaves loading enabled.
                        if (16 > goodsDataBeanResps.size()) {
                            // 没有加载数据了
                            isHasData = false;
                            integralGoodsAdapter.setFooterViewShow(false);
                        }
                        dataList.addAll(goodsDataBeanResps);
                    } else {
                        // A null result undoes the page++ from the scroll listener, so the same
                        // page number is requested again later.
                        page -= 1;

                        isHasData = false;
                        // 没有加载数据了
                        ToastUser.showToast(R.string.text_mall_no_merchandise);
                    }
                    isLoading = false;
                    refreshRecyclerView.refreshOver();
                    integralGoodsAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFail(String msg, int responseCode) {
                    // On a failed first page the list is emptied, and page drops to 0, so the next
                    // scroll-triggered page++ requests page 1 again.
                    if (1 == page) {
                        dataList.clear();
                        integralGoodsAdapter.notifyDataSetChanged();
                    }
                    page -= 1;
                    // Clearing isLoading here and in onSuccess lets the scroll listener fire
                    // another request.
                    isLoading = false;
                    refreshRecyclerView.refreshOver();
                    if (isLoad) {
                        noDataLoadAnim(refreshRecyclerView, loadAnim);
                    }
                }
            });
        }
        // The first call arrives through noNetReload with page 1; scrolling and refresh set page
        // before calling this.
        integralGoodsBiz.request(isZero,page);
    }

    /**
     * 无网络重新加载数据
     */
    @Override
    protected void noNetReload() {
        startLoadAnim(refreshRecyclerView, loadAnim);
        page = 1;
        initGoods();
    }

    /**
     * 设置列表的item类型是几个一行
     */
    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // View type 0 takes one of the two columns; any other type spans the full row of COUNT
            // cells.
            if(Helper.isNotNull(integralGoodsAdapter)){
                int type = integralGoodsAdapter.getItemViewType(position);
                if (0 != type) {
                    return COUNT;
                }
            }
            return 1;
        }
    };
    /**
     * rv的滑动监听
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // isLoading blocks duplicate requests while one page is in flight, and isHasData stops
            // them after the last page.
            if (isHasData && !isLoading) {
                int lastItem = manager.findLastVisibleItemPosition();
                // The request fires when the last adapter position, including any footer, becomes
                // visible. With 16 items plus a footer (count 17), reaching position 16 requests
                // the next page.
                if (lastItem >= integralGoodsAdapter.getItemCount() - 1) {
                    page++;
                    isLoading = true;
                    initGoods();
                }
            }
        }
    };
    /**
     * 下拉刷新
     */
    private RefreshBase.OnRefreshListener onRefreshListener = new RefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Refresh re-enables the footer and paging, because an earlier short page may have
            // turned them off.
            integralGoodsAdapter.setFooterViewShow(true);
            isHasData = true;
            page = 1;
            initGoods();
        }
    };

    /**
     * 接收广播
     */
    class IntegralReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(Helper.isNotNull(intent) && intent.getAction().equals("integral_goods")){
                // Only the isZero variant reacts. It updates the item at the adapter's stored
                // position, and the bound check skips the update when that position is past the
                // current list.
                if(isZero && Helper.isNotNull(integralGoodsAdapter) && Helper.isNotNull(dataList)){
                    if(integralGoodsAdapter.position < dataList.size()){
                        dataList.get(integralGoodsAdapter.position).is_convert = 1;
                        integralGoodsAdapter.notifyItemChanged(integralGoodsAdapter.position);
                    }
                }
            }
        }
    }
}
