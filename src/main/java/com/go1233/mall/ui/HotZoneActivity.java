/*
 * Lists the goods of one zone, milk powder or diapers, in a two-column, pull-to-refresh grid that
 * can be sorted by popularity, sales or price. getParams_2 picks the zone from the intent,
 * initViews wires the sort bar, and reload builds the icons, grid and adapters, then issues the
 * first search. Sort taps reach the search through setShow or setSearch, while refresh, selector
 * changes and scrolling call initGoods directly. initGoods sends the zone name plus the selector
 * choice, the page and the sort fields to GetGoodsSearchBiz. The shared fields page, isHasData and
 * isRequesting control paging; refresh, selector changes and sort taps restart from page 1.
 */
package com.go1233.mall.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.go1233.R;
import com.go1233.activity.base.LoadActivity;
import com.go1233.bean.resp.GoodsBeanResp;
import com.go1233.bean.resp.SearchBeanResp;
import com.go1233.common.ToastUser;
import com.go1233.lib.help.Helper;
import com.go1233.lib.pulldown.RefreshBase;
import com.go1233.lib.pulldown.RefreshRecyclerView;
import com.go1233.mall.adapter.HotZoneAdapter;
import com.go1233.mall.adapter.SelectorAdapter;
import com.go1233.search.http.GetGoodsSearchBiz;

import java.util.ArrayList;
import java.util.List;

/**
 * 热区Activity
 */
public class HotZoneActivity extends LoadActivity {

    /**
     * Intent extra holding MILK_POWDER or DIAPERS; any value other than MILK_POWDER is treated as
     * diapers in getParams_2.
     */
    public static final String STATUS_PREFECTURE = "status";
    /**
     * MILK_POWDER and DIAPERS double as indices 0 and 1 into drawables in reload.
     */
    public static final int MILK_POWDER = 0;
    public static final int DIAPERS = 1;
    /**
     * Grid column count; header and footer rows return it as their span so they fill a whole row.
     */
    private static final int COUNT = 2;
    private static final int TYPE_POPULARITY = 1;
    private static final int TYPE_SALES = 2;
    private static final int TYPE_PRICE = 3;
    /**
     * These price states also index drawables, so drawables[typePrice] gives the price tab's icon.
     */
    private static final int TYPE_PRICE_CONSTANT = 0;
    private static final int TYPE_PRICE_RISE = 1;
    private static final int TYPE_PRICE_DROP = 2;
    private String prefecture;
    /**
     * One-based page number; it is rolled back by one when a later page fails or comes back empty.
     */
    private int page;
    private int type,//选择的那个标题
            pageType,//页面的显示类型(0:奶粉专区,1:纸尿裤专区)
            typePrice; //价格(0:默认,1:升序 , 2:降序)
    private String searchSort,//排序的方式
            searchOrder;//排序的方向


    /**
     * isLoad stays true until the first response; isSlidingTop asks for a scroll to top after the
     * next successful load; isHasData allows scroll paging; isRequesting blocks a second page
     * request while one is pending.
     */
    private boolean isLoad, isSlidingTop, isHasData, isRequesting;
    /**
     * 加载动画
     */
    private ImageView loadAnim;
    private Drawable[] drawables;
    /**
     * 下拉刷新
     */
    private RefreshRecyclerView refreshRecyclerView;
    private RecyclerView recyclerView;
    /**
     * recyclerView布局管理
     */
    private GridLayoutManager manager;
    /**
     * 人气,销量,价格
     */
    private TextView tvPopularity, tvSales, tvPrice;
    /**
     * 价格布局
     */
    private RelativeLayout rlPrice;
    /**
     * 分隔线
     */
    private View vwLineVertial;

    /**
     * 全部商品数据的适配器
     */
    private HotZoneAdapter merchandiseDataAdapter;
    /**
     * 全部商品数据list集合
     */
    private List<GoodsBeanResp> merchandiseDataList;

    /**
     * 数据获取
     */
    private GetGoodsSearchBiz getGoodsSearchBiz;


    /**
     * 选择器适配器
     */
    private SelectorAdapter selectorAdapter;
    /**
     * Called when the selector changes; paging restarts at page 1 with the current sort, and
     * initGoods reads the new choice back through getSelectData.
     */
    private SelectorAdapter.SelectorInter selectorInter = new SelectorAdapter.SelectorInter() {
        @Override
        public void selector(String data) {
            merchandiseDataAdapter.setFooterViewShow(true);
            isHasData = true;
            page = 1;
            initGoods();
        }

    };
    /**
     * recyclerView滚动监听
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (isHasData) {
                int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                // onScrolled fires on every scroll step, so the isRequesting check keeps one trip
                // to the end from queuing several page increments.
                if (!isRequesting && lastVisibleItemPosition >= merchandiseDataAdapter.getItemCount() - 1) {
                    page += 1;
                    initGoods();
                }
            }
        }
    };

    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            if (Helper.isNotNull(merchandiseDataAdapter)) {
                int itemViewType = merchandiseDataAdapter.getItemViewType(position);
                // View type 0 takes one of the two columns; any other type spans both.
                if (itemViewType != 0)
                    return COUNT;
            }
            return 1;
        }
    };

    /**
     * 下拉刷新回调
     */
    private RefreshBase.OnRefreshListener onRefreshListener = new RefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh() {
            merchandiseDataAdapter.setFooterViewShow(true);
            isHasData = true;
            page = 1;
            initGoods();
        }
    };

    /**
     * 点击事件
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_back:
                    doBack(-1, null);
                    break;
                case R.id.tv_popularity:
                    setBtnShow(TYPE_POPULARITY);
                    break;
                case R.id.tv_sales:
                    setBtnShow(TYPE_SALES);
                    break;
                case R.id.rl_price:
                    setBtnShow(TYPE_PRICE);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_zone);
        initializationData();
    }

    @Override
    protected void getParams_2() {
        Intent it = getIntent();
        // Without the extra, the screen falls back to the milk powder zone.
        if (Helper.isNotNull(it) && it.hasExtra(STATUS_PREFECTURE)) {
            pageType = it.getIntExtra(STATUS_PREFECTURE, MILK_POWDER);
            prefecture = pageType == MILK_POWDER ? getString(R.string.text_milk_powder) : getString(R.string.text_diapers);
        } else {
            pageType = MILK_POWDER;
            prefecture = getString(R.string.text_milk_powder);
        }
    }

    @Override
    protected void initViews() {
        refreshRecyclerView = (RefreshRecyclerView) findView(R.id.rgv_mall_data);
        loadAnim = (ImageView) findView(R.id.iv_load_anim);
        tvPopularity = (TextView) findView(R.id.tv_popularity);
        tvSales = (TextView) findView(R.id.tv_sales);
        tvPrice = (TextView) findView(R.id.tv_price);
        rlPrice = (RelativeLayout) findView(R.id.rl_price);
        vwLineVertial = findView(R.id.vw_line_vertial);
        ((TextView) findViewById(R.id.tv_title)).setText(String.format(getString(R.string.text_milk_diapers), prefecture));
        tvPopularity.setOnClickListener(onClickListener);
        tvSales.setOnClickListener(onClickListener);
        rlPrice.setOnClickListener(onClickListener);
        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
    }

    @Override
    protected void reload() {
        // Four slots: indices 0 to 2 hold the neutral, rising and falling price icons in
        // TYPE_PRICE_* order, and index 3 (TYPE_PRICE_DROP + DIAPERS) holds the dotted underline
        // for the active popularity or sales tab.
        drawables = new Drawable[COUNT + COUNT];
        drawables[MILK_POWDER] = getResources().getDrawable(R.drawable.ic_jiage);
        drawables[DIAPERS] = getResources().getDrawable(R.drawable.icon_jiage_ddg);
        drawables[COUNT] = getResources().getDrawable(R.drawable.icon_jiage_gdd);
        drawables[TYPE_PRICE_DROP + DIAPERS] = getResources().getDrawable(R.drawable.bg_dotted_line);

        // Compound drawables show only with bounds set, so each drawable is sized to its minimum
        // width and height.
        drawables[MILK_POWDER].setBounds(0, 0, drawables[MILK_POWDER].getMinimumWidth(), drawables[MILK_POWDER].getMinimumHeight());
        drawables[DIAPERS].setBounds(0, 0, drawables[DIAPERS].getMinimumWidth(), drawables[DIAPERS].getMinimumHeight());
        drawables[COUNT].setBounds(0, 0, drawables[COUNT].getMinimumWidth(), drawables[COUNT].getMinimumHeight());
        drawables[TYPE_PRICE_DROP + DIAPERS].setBounds(0, 0, drawables[TYPE_PRICE_DROP + DIAPERS].getMinimumWidth(), drawables[TYPE_PRICE_DROP + DIAPERS].getMinimumHeight());


        // The initial state, popularity with no price direction, matches the first search with
        // sort "1" and order "0".
        type = TYPE_POPULARITY;
        typePrice = TYPE_PRICE_CONSTANT;
        isLoad = true;
        isSlidingTop = true;
        // setHeaderView assigns recyclerView, so it must run before setAdapter.
        setHeaderView();
        startLoadAnim(refreshRecyclerView, loadAnim);
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic).showImageOnFail(R.drawable.default_ic).showImageForEmptyUri(R.drawable.default_ic).build();
        selectorAdapter = new SelectorAdapter(this, pageType, selectorInter);
        merchandiseDataList = new ArrayList<GoodsBeanResp>();
        merchandiseDataAdapter = new HotZoneAdapter(this, merchandiseDataList, options, pageType, selectorAdapter);
        merchandiseDataAdapter.setHeaderViewShow(true);
        merchandiseDataAdapter.setFooterViewShow(true);
        recyclerView.setAdapter(merchandiseDataAdapter);
        setSearch("1", "0", 1);
    }

    private void setHeaderView() {
        recyclerView = refreshRecyclerView.getRefreshView();
        manager = new GridLayoutManager(this, COUNT);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        manager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(manager);
        recyclerView.setOnScrollListener(onScrollListener);
        refreshRecyclerView.setOnRefreshListener(onRefreshListener);
    }

    /**
     * 获取商品数据
     */
    private void initGoods() {
        // The request object is built once and reused; its listener reads page and the other
        // fields when each response arrives.
        if (Helper.isNull(getGoodsSearchBiz)) {
            getGoodsSearchBiz = new GetGoodsSearchBiz(getApplicationContext(), new GetGoodsSearchBiz.GetGoodsSearchListener() {
                @Override
                public void onSuccess(SearchBeanResp response) {
                    isRequesting = false;
                    if (isLoad) {
                        clearLoadAnim(refreshRecyclerView, loadAnim);
                        isLoad = false;
                    }
                    // A page-1 response replaces the list; later pages append to it.
                    if (1 == page) {
                        merchandiseDataList.clear();
                    }
                    if (Helper.isNotNull(response) && Helper.isNotNull(response.goods)) {
                        // A page of fewer than 16 goods is taken as the last: for example, 10
                        // goods clears isHasData and hides the footer, so scrolling stops
                        // requesting.
                        if (16 > response.goods.size()) {
                            isHasData = false;
                            merchandiseDataAdapter.setFooterViewShow(false);
                        }
                        merchandiseDataList.addAll(response.goods);
                    } else {
                        // A missing goods list rolls page back and stops scroll paging until
                        // refresh, a selector change or a sort tap sets page to 1 again.
                        page -= 1;
                        isHasData = false;
                        ToastUser.showToast(R.string.text_mall_no_merchandise);
                    }
                    refreshRecyclerView.refreshOver();
                    merchandiseDataAdapter.notifyDataSetChanged();
                    // The list scrolls to the top once after a sort change or the first load, not
                    // after each appended page.
                    if (isSlidingTop) {
                        isSlidingTop = false;
                        recyclerView.smoothScrollToPosition(0);
                    }
                }

                @Override
                public void onFail(String messege, int result) {
                    isRequesting = false;
                    // A failed first page empties the list; a failed later page rolls page back
                    // while isHasData stays true, so the next scroll to the end retries that same
                    // page.
                    if (1 == page) {
                        merchandiseDataList.clear();
                        merchandiseDataAdapter.notifyDataSetChanged();
                    } else {
                        page -= 1;
                    }
                    refreshRecyclerView.refreshOver();
                    // The no-data animation replaces the loader only when the very first load
                    // fails.
                    if (isLoad)
                        noDataLoadAnim(refreshRecyclerView, loadAnim);
                }
            });
        }
        isRequesting = true;
        // The search keyword is the zone name directly followed by the selector's current data.
        getGoodsSearchBiz.search(prefecture + selectorAdapter.getSelectData(), page, searchSort, searchOrder);
    }

    /**
     * A different tab switches the sort. Entering the price tab always starts at falling, because
     * leaving it for popularity or sales resets typePrice to constant. Tapping price again toggles
     * falling and rising: 2 to 1 sends order "1", and 1 to 2 sends "0". Tapping popularity or
     * sales again only resets the flags and sends no request.
     */
    private void setBtnShow(int type) {
        merchandiseDataAdapter.setFooterViewShow(true);
        isHasData = true;
        isSlidingTop = true;
        if (this.type != type) {
            this.type = type;
            switch (type) {
                case TYPE_POPULARITY:
                    typePrice = TYPE_PRICE_CONSTANT;
                    // The active tab gets the highlight colour and dotted underline, the price
                    // icon returns to neutral, and the vertical line is hidden.
                    setShow(R.color.text_mall_price, drawables[TYPE_PRICE_DROP + DIAPERS], R.color.text_daily_hot, null, R.color.text_daily_hot, drawables[typePrice], View.GONE, "1", "0", 1);
                    break;
                case TYPE_SALES:
                    typePrice = TYPE_PRICE_CONSTANT;
                    setShow(R.color.text_daily_hot, null, R.color.text_mall_price, drawables[TYPE_PRICE_DROP + DIAPERS], R.color.text_daily_hot, drawables[typePrice], View.GONE, "2", "0", 1);
                    break;
                case TYPE_PRICE:
                    if (typePrice == TYPE_PRICE_CONSTANT) {
                        typePrice = TYPE_PRICE_DROP;
                    }
                    // Price highlighted with its direction icon and the line shown; order "1" is
                    // sent only for rising.
                    setShow(R.color.text_daily_hot, null, R.color.text_daily_hot, null, R.color.text_mall_price, drawables[typePrice], View.VISIBLE, "3",
                            typePrice == TYPE_PRICE_RISE ? "1" : "0", 1);
                    break;
            }
        } else {
            if (TYPE_PRICE == type) {
                if (typePrice == TYPE_PRICE_CONSTANT) {
                    typePrice = TYPE_PRICE_DROP;
                } else if (typePrice == TYPE_PRICE_RISE) {
                    typePrice = TYPE_PRICE_DROP;
                } else {
                    typePrice = TYPE_PRICE_RISE;
                }
                tvPrice.setCompoundDrawables(null, null, drawables[typePrice], null);
                setSearch("3", typePrice == TYPE_PRICE_RISE ? "1" : "0", 1);
            }
        }
    }

    /**
     * Applies colours and icons for all three tabs in one call, then starts the search with the
     * given sort, order and page.
     */
    private void setShow(int popularityId, Drawable popularityDrawable, int salesId, Drawable salesDrawable, int priceId, Drawable priceDrawable, int line, String sort, String order, int page) {
        tvPopularity.setTextColor(getResources().getColor(popularityId));
        tvPopularity.setCompoundDrawables(null, null, null, popularityDrawable);
        tvSales.setTextColor(getResources().getColor(salesId));
        tvSales.setCompoundDrawables(null, null, null, salesDrawable);
        tvPrice.setTextColor(getResources().getColor(priceId));
        tvPrice.setCompoundDrawables(null, null, priceDrawable, null);
        vwLineVertial.setVisibility(line);
        setSearch(sort, order, page);
    }

    /**
     * initGoods reads these fields, so they must be stored before it runs.
     */
    private void setSearch(String sort, String order, int page) {
        this.searchSort = sort;
        this.searchOrder = order;
        this.page = page;
        initGoods();
    }

    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        // Closes the screen for the title bar back button and for any key passed in.
        finish();
    }

    @Override
    protected void noNetReload() {
        // Re-requests with the page and sort already stored, after restarting the load animation.
        startLoadAnim(refreshRecyclerView, loadAnim);
        initGoods();
    }
}
