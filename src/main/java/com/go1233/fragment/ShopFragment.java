/*
 * Shows the shop screen: a pull-to-refresh list whose header holds an ad banner, filled by a goods
 * loader and a seller loader that each report back through a callback built around this fragment.
 * loadData starts both loads together and then shows progress. Pull-to-refresh repeats both loads.
 * Pull-up loading is switched off, so onLoadMore only closes the list's loading states. The search
 * and cart buttons open their screens, and the static openBanner turns a banner link path into the
 * matching detail screen.
 */
package com.go1233.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chinaj.library.utils.image.loader.ImageDisplayOptions;
import com.chinaj.library.utils.image.loader.ImageDisplayOptionsBuilder;
import com.chinaj.library.utils.image.loader.ImageLoader;
import com.go1233.R;
import com.go1233.activity.CourseDetailActivity;
import com.go1233.activity.GoodsDetailActivity;
import com.go1233.activity.GrowDetailActivity;
import com.go1233.activity.NearDetailActivity;
import com.go1233.activity.ShopCarActivity;
import com.go1233.activity.ShopSaleActivity;
import com.go1233.activity.ShopSaleSearchActivity;
import com.go1233.activity.base.BaseProgressFragment;
import com.go1233.adapter.ShopAdapter2;
import com.go1233.app.App;
import com.go1233.bean.Banner;
import com.go1233.bean.ShopSaleType;
import com.go1233.loader.GoodsLoader;
import com.go1233.loader.ShopLoader;
import com.go1233.widget.AdBanner;
import com.go1233.widget.xlistview.XListView;
import com.go1233.widget.xlistview.XListViewListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ShopFragment extends BaseProgressFragment implements View.OnClickListener, XListViewListener {

    private XListView listView;
    private GoodsLoader goodsLoader;
    private ShopLoader shopLoader;

    AdBanner banner;

    ShopAdapter2 shopAdapter;

    /** 异步图片加载组件 */
    ImageLoader imageLoader;
    /** 异步图片加载组件的配置信息 */
    ImageDisplayOptions imageOptions;

    @Override
    protected final View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_shop, container, false);
    }

    @Override
    protected final void initViews() {
        super.initViews();
        // The header is inflated with no parent, and the banner widget is looked up inside that
        // header rather than in the fragment layout.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.item_shop_banner, null);
        banner = (AdBanner) headView.findViewById(R.id.banner);

        listView = (XListView) findView(R.id.shop_listview);
        listView.addHeaderView(headView);
        shopAdapter = new ShopAdapter2(getActivity());
        listView.setAdapter(shopAdapter);
        // Pull-up loading stays off, so only a pull-down refresh triggers the loaders.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        findView(R.id.search_btn).setOnClickListener(this);
        findView(R.id.shopping_car_btn).setOnClickListener(this);
    }

    @Override
    protected final void loadData() {

        // 初始化图片加载服务
        imageLoader = ImageLoader.getInstance();
        // The same default goods image is shown while loading, when an image address is empty and
        // when loading fails.
        imageOptions = new ImageDisplayOptionsBuilder().showImageOnLoading(R.drawable.default_goods).showImageForEmptyUri(R.drawable.default_goods).showImageOnFail(R.drawable.default_goods).build();

        // 查询商品信息
        goodsLoader = new GoodsLoader(getActivity(), new ShopGoodsCallback(this));
        // Each call builds fresh loaders, so reload replaces the earlier ones, and onRefresh later
        // reuses whichever pair this method made last.
        goodsLoader.load();

        // 查询卖家信息
        shopLoader = new ShopLoader(getActivity(), new ShopListCallback(this));
        shopLoader.load();

        showProgress();
    }

    @Override
    protected final void reload() {
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn: // 搜索
                openActivity(ShopSaleSearchActivity.class);
                break;

            case R.id.shopping_car_btn:
                // The cart opens only when checkLogin returns true; otherwise this handler does
                // nothing further.
                if (App.getInstance().checkLogin()) {
                    openActivity(ShopCarActivity.class);
                }
                break;
        }
    }

    @Override
    public final void onRefresh() {
        // Relies on loadData having run first, since the loaders are only created there.
        goodsLoader.load();
        shopLoader.load();

        showProgress();
    }

    @Override
    public final void onLoadMore() {
        // Pull-up loading is disabled in initViews, so this only ends any loading state and stamps
        // the time.
        updateRefreshTime();
    }

    final void updateRefreshTime() {
        listView.stopRefresh();
        listView.stopLoadMore();
        // The time is shown to the minute with a leading space, and a new formatter is built on
        // each call, so no formatter state is shared.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        listView.setRefreshTime(" " + formatter.format(new Date()).toString());
    }

    // 根据广告链接的路径打开对应的详情页
    static void openBanner(ShopFragment fragment, Banner banner) {
        // Only links beginning with '/' are handled; anything else, and any path not matched
        // below, opens nothing.
        String url = banner.url;
        if (url.startsWith("/")) {
            // The path is everything before the first '?'. A link without a query string opens
            // nothing, since every target reads its id from the query.
            int queryStart = url.indexOf("?");
            if (queryStart < 0) {
                return;
            }
            String path = url.substring(0, queryStart);
            if (path.equals("/goods")) {
                // The added number is the length of the key, so the id is the rest of the link
                // after it, up to the end: '/goods?goods_id=12' gives '12', and
                // '/goods?goods_id=12&x=1' gives '12&x=1'.
                String goodsId = url.substring(url.indexOf("goods_id=") + 9);
                Bundle bundle = new Bundle();
                bundle.putString("extra:goods_id", goodsId);
                fragment.openActivity(GoodsDetailActivity.class, bundle);
            } else if (path.equals("/bbBook/detail")) {
                // Takes the first 'id=' found in the link and skips its 3 characters.
                String courseId = url.substring(url.indexOf("id=") + 3);
                Bundle bundle = new Bundle();
                bundle.putString("extra:course_id", courseId);
                fragment.openActivity(CourseDetailActivity.class, bundle);
            } else if (path.equals("/familyActivities/nearbyDetail")) {
                String recordId = url.substring(url.indexOf("record_id=") + 10);
                Bundle bundle = new Bundle();
                bundle.putString("extra:near_record_id", recordId);
                fragment.openActivity(NearDetailActivity.class, bundle);
            } else if (path.equals("/bbGrowthPlan/detail")) {
                String planId = url.substring(url.indexOf("plan_id=") + 8);
                Bundle bundle = new Bundle();
                bundle.putString("extra:grow_plan_id", planId);
                fragment.openActivity(GrowDetailActivity.class, bundle);
            } else if (path.equals("/shop/detail")) {
                String sellerId = url.substring(url.indexOf("seller_id=") + 10);
                Bundle bundle = new Bundle();
                bundle.putString("extra:seller_id", sellerId);
                // Along with the seller id, the sale screen receives SHOP_BANNER as its sale type.
                bundle.putInt("extra:shop_sale_type", ShopSaleType.SHOP_BANNER.getType());
                fragment.openActivity(ShopSaleActivity.class, bundle);
            }
        }
    }
}
