/*
 * Shows one seller's page: a grid of that seller's goods under a header that can carry the shop's
 * details, with paging by scrolling and a favourite toggle. noNetReload starts two independent
 * requests, one for shop details and one for the first goods page. The goods filter state (type,
 * order, sort, page) lives in fields that shopSelect resets and initGoods reads. Scrolling to the
 * last item raises page and asks for the next one, while isHasData and isRequesting stop further
 * calls once a short or empty page arrives or while a request is still out. The favourite icon
 * appears only after shop details load, and its state is re-read on resume when the user is logged
 * in.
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
import com.go1233.R;
import com.go1233.activity.base.LoadActivity;
import com.go1233.app.App;
import com.go1233.bean.ShopSaleType;
import com.go1233.bean.resp.GoodsBeanResp;
import com.go1233.bean.resp.SearchBeanResp;
import com.go1233.bean.resp.Seller;
import com.go1233.common.ToastUser;
import com.go1233.lib.help.Helper;
import com.go1233.lib.pulldown.RefreshBase;
import com.go1233.lib.pulldown.RefreshRecyclerView;
import com.go1233.mall.adapter.ShopSaleAdapter;
import com.go1233.mall.http.GetShopCollectBiz;
import com.go1233.mall.http.GetShopDetailBiz;
import com.go1233.search.http.GetGoodsSearchBiz;
import com.go1233.setting.http.CollectShopBiz;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺首页: 店铺信息、优惠券、按全部/新品/折扣与人气/销量/价格筛选的商品
 */
public class ShopSaleActivity extends LoadActivity {
    /**
     * Goods fill one grid cell each, so two per row; header and footer rows take the full COUNT.
     */
    private static final int COUNT = 2;
    private String sellerId;
    private int saleType;
    private TextView tvTitle;
    private ImageView ivCollect, loadAnim;
    private RefreshRecyclerView refreshRecyclerView;
    private RecyclerView recyclerView;
    private GridLayoutManager manager;
    private ShopSaleAdapter mAdapter;
    private List<GoodsBeanResp> dataList;
    private Seller seller;

    private GetShopDetailBiz mGetShopDetailBiz;
    private GetShopCollectBiz mGetShopCollectBiz;
    private CollectShopBiz mCollectShopBiz;
    private GetGoodsSearchBiz mGetGoodsSearchBiz;

    /** 商品类型 0 全部 1 新品 2 折扣; 排序 1 人气 2 销量 3 价格; 价格方向 1 升序 0 降序 */
    private String goodsType, orderType, sort;
    private int page;
    /**
     * isHasData allows more pages, isLoad marks the first load that owns the full-screen
     * animation, and isRequesting blocks scroll paging while a goods request is out.
     */
    private boolean isHasData, isLoad, isRequesting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_sale);
        initializationData();
    }

    @Override
    protected void getParams_2() {
        Intent intent = getIntent();
        sellerId = intent.getStringExtra("extra:seller_id");
        // Defaults to SHOP_BANNER, the only type for which reload lets the header show shop
        // details.
        saleType = intent.getIntExtra("extra:shop_sale_type", ShopSaleType.SHOP_BANNER.getType());
    }

    @Override
    protected void initViews() {
        tvTitle = findView(R.id.tv_title);
        ivCollect = findView(R.id.iv_collect);
        loadAnim = findView(R.id.iv_load_anim);
        refreshRecyclerView = findView(R.id.rgv_mall_data);
        recyclerView = refreshRecyclerView.getRefreshView();
        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
        ivCollect.setOnClickListener(onClickListener);
    }

    @Override
    protected void reload() {
        DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic)
                .showImageOnFail(R.drawable.default_ic).showImageForEmptyUri(R.drawable.default_ic).build();
        dataList = new ArrayList<>();
        mAdapter = new ShopSaleAdapter(this, dataList, mOptions, shopSaleInterface);
        // 店铺信息只在店铺页显示
        mAdapter.setFlag(ShopSaleType.SHOP_BANNER.getType() == saleType);
        mAdapter.setHeaderViewShow(true);
        mAdapter.setFooterViewShow(true);
        manager = new GridLayoutManager(this, COUNT);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 头部和底部占两列
                return 0 == mAdapter.getItemViewType(position) ? 1 : COUNT;
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(onScrollListener);
        refreshRecyclerView.setOnRefreshListener(new RefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh passes empty type and order so the current filters stay, keeps
                // the sort, and starts again at page 1.
                shopSaleInterface.shopSelect("", "", sort, 1);
            }
        });
        // Hidden until shop details arrive, because collect needs seller to know the current
        // state.
        ivCollect.setVisibility(View.GONE);
        goodsType = GetGoodsSearchBiz.TYPE_ALL;
        orderType = GetGoodsSearchBiz.TYPE_POPILARITY;
        sort = GetGoodsSearchBiz.DESC;
        // The defaults are all goods, by popularity, descending, and they are set before the first
        // request reads them.
        noNetReload();
    }

    @Override
    protected void noNetReload() {
        isLoad = true;
        startLoadAnim(refreshRecyclerView, loadAnim);
        initShop();
        shopSaleInterface.shopSelect("", "", sort, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 登录回来后刷新收藏状态
        if (Helper.isNotNull(seller) && App.getInstance().isLogined()) {
            mGetShopCollectBiz.requestShopCollect(sellerId);
        }
    }

    private void initShop() {
        // The listener objects are made once; each later call, such as from noNetReload, only
        // sends a new detail request.
        if (Helper.isNull(mGetShopDetailBiz)) {
            mGetShopDetailBiz = new GetShopDetailBiz(this, new GetShopDetailBiz.OnGetShopDetailListener() {
                @Override
                public void onResponeOk(Seller seller) {
                    if (Helper.isNotNull(seller)) {
                        ShopSaleActivity.this.seller = seller;
                        tvTitle.setText(seller.shop_name);
                        ivCollect.setVisibility(View.VISIBLE);
                        setCollect(seller.collected);
                        mAdapter.setSeller(seller);
                        // Position 0 is the header, so only that row is redrawn with the seller
                        // data.
                        mAdapter.notifyItemChanged(0);
                    }
                }

                @Override
                public void onResponeFail(String msg, int responseCode) {
                    ToastUser.showToast(msg);
                }
            });
            mGetShopCollectBiz = new GetShopCollectBiz(this, new GetShopCollectBiz.OnGetShopCollectListener() {
                @Override
                public void onResponeOk(int collected) {
                    setCollect(collected);
                }

                @Override
                public void onResponeFail(String msg, int responseCode) {
                }
            });
        }
        mGetShopDetailBiz.request(sellerId);
    }

    private void setCollect(int collected) {
        if (Helper.isNotNull(seller)) {
            seller.collected = collected;
        }
        // collected 1 shows the stored icon and anything else the unstored one; seller is kept in
        // step so that collect picks the right request next time.
        ivCollect.setImageResource(1 == collected ? R.drawable.store_ic : R.drawable.unstore_ic);
    }

    /**
     * 收藏或取消收藏店铺
     */
    private void collect() {
        // Nothing happens before shop details load, or when App.isLoginedNotLogin returns false.
        if (Helper.isNull(seller) || !App.getInstance().isLoginedNotLogin()) {
            return;
        }
        if (Helper.isNull(mCollectShopBiz)) {
            mCollectShopBiz = new CollectShopBiz(this, new CollectShopBiz.OnCollectShopListener() {
                @Override
                public void onResponeOk(int result) {
                    dismissProgress();
                    // 0 是收藏, 1 是取消收藏
                    setCollect(0 == result ? 1 : 0);
                    ToastUser.showToast(0 == result ? R.string.text_setting_bookmarked : R.string.text_setting_cancel_bookmarked);
                }

                @Override
                public void onResponeFail(String msg, int code) {
                    dismissProgress();
                    ToastUser.showToast(msg);
                }
            });
        }
        // The current collected flag picks the request: 1 cancels, anything else collects.
        // Progress shows after sending, and each callback dismisses it.
        if (1 == seller.collected) {
            mCollectShopBiz.requestCancelCollect(new String[]{sellerId});
        } else {
            mCollectShopBiz.requestCollect(sellerId);
        }
        showProgress();
    }

    private void initGoods() {
        if (Helper.isNull(mGetGoodsSearchBiz)) {
            mGetGoodsSearchBiz = new GetGoodsSearchBiz(getApplicationContext(), new GetGoodsSearchBiz.GetGoodsSearchListener() {
                @Override
                public void onSuccess(SearchBeanResp result) {
                    if (isLoad) {
                        clearLoadAnim(refreshRecyclerView, loadAnim);
                        isLoad = false;
                    }
                    // Page 1 replaces the list, so a filter change or a refresh drops old goods;
                    // later pages append.
                    if (1 == page) {
                        dataList.clear();
                    }
                    if (Helper.isNotNull(result.goods)) {
                        // 不足一页就是最后一页
                        if (16 > result.goods.size()) {
                            // Fewer than 16 goods ends paging: if page 2 brings 10 goods, they are
                            // appended, isHasData turns false and the footer is hidden.
                            isHasData = false;
                            mAdapter.setFooterViewShow(false);
                        }
                        dataList.addAll(result.goods);
                    } else {
                        // A null goods list means the page held nothing, so page steps back to the
                        // last page that had goods, for example from 3 to 2.
                        page--;
                        isHasData = false;
                        mAdapter.setFooterViewShow(false);
                    }
                    // isRequesting is cleared only after the list and flags are updated, so
                    // onScrolled sees the final isHasData.
                    isRequesting = false;
                    refreshRecyclerView.refreshOver();
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFail(String msg, int responseCode) {
                    // page steps back and isHasData is left as it was, so the next scroll to the
                    // end asks for the same page again.
                    page--;
                    isRequesting = false;
                    refreshRecyclerView.refreshOver();
                    if (isLoad) {
                        // Only the first load switches to the no-data view; a failed later page
                        // keeps the goods already shown.
                        noDataLoadAnim(refreshRecyclerView, loadAnim);
                    }
                }
            });
        }
        // Set before sending, so a scroll event during the request does not send a second one.
        isRequesting = true;
        mGetGoodsSearchBiz.searchShop(sellerId, page, goodsType, orderType, sort);
    }

    /**
     * 头部的筛选: 空串表示该项不变, 每次从第一页开始
     */
    private ShopSaleAdapter.ShopSaleInterface shopSaleInterface = new ShopSaleAdapter.ShopSaleInterface() {
        @Override
        public void shopSelect(String type, String order_type, String sort, int page) {
            if (Helper.isNotEmpty(type)) {
                goodsType = type;
            }
            if (Helper.isNotEmpty(order_type)) {
                orderType = order_type;
            }
            // sort is always replaced, even with an empty value, unlike type and order.
            ShopSaleActivity.this.sort = sort;
            ShopSaleActivity.this.page = page;
            // Each filter change turns paging and the footer back on, undoing an earlier last-page
            // state.
            isHasData = true;
            mAdapter.setFooterViewShow(true);
            initGoods();
        }
    };

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Fires when the last position the adapter reports becomes visible; each trigger
            // raises page by one before initGoods asks for it.
            if (isHasData && !isRequesting && manager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 1) {
                page++;
                initGoods();
            }
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_back:
                    doBack(-1, null);
                    break;
                case R.id.iv_collect:
                    collect();
                    break;
            }
        }
    };

    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        // Every back action, whether the key or the title button, simply closes the page.
        finish();
    }
}
