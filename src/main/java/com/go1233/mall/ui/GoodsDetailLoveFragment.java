/*
 * Renders the upper part of a goods detail page from the GoodsDetail passed in the fragment
 * arguments: the square picture banner, title, prices, discount, shipping and commission rows,
 * seller scores, coupons, comment counts, similar goods, group-buy details and a sale countdown
 * with a progress bar. getParams fills goodsDetail, initViews inflates the header layout and finds
 * its views, and reload then binds everything, so reload must come after both. The countdown state
 * (day, hour, minute, second, countDown) is shared by initCountTimer, MyCountDownTimer and
 * showData. The host must be a GoodsDetailActivity: the fragment drives its view pager and choose
 * dialog, and the activity calls setChangedInfo back after a spec choice.
 */
package com.go1233.mall.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.activity.base.AppFragment;
import com.go1233.app.App;
import com.go1233.bean.Photo;
import com.go1233.bean.RecommendInfo;
import com.go1233.bean.ShopSaleType;
import com.go1233.bean.SimilarRecommendGoods;
import com.go1233.bean.User;
import com.go1233.bean.resp.BounsBeanResp;
import com.go1233.bean.resp.GoodsDetail;
import com.go1233.bean.resp.SellerBeanResp;
import com.go1233.common.CommonMethod;
import com.go1233.db.DaoSharedPreferences;
import com.go1233.dialog.CommissionNoteDialog;
import com.go1233.lib.help.DeviceHelper;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.mall.adapter.MallBodyRecycleAdapter;
import com.go1233.mall.adapter.GoodsDetailAdapter;
import com.go1233.mall.adapter.GrouponAdapter;
import com.go1233.mall.adapter.RecommendAdapter;
import com.go1233.mall.adapter.RedGoodsAdapter;
import com.go1233.red.ui.WebViewActivity;
import com.go1233.widget.AdBanner;
import com.go1233.widget.TextViewImg;
import com.go1233.widget.UnScrollListView;
import com.go1233.widget.pulltorefresh.PullToRefreshBase;
import com.go1233.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情Fragment
 *
 */
public class GoodsDetailLoveFragment extends AppFragment {

    /**
     * Header layout inflated in initViews and added to the pull-to-refresh list; nearly every view
     * lookup in this fragment goes through it rather than through the fragment root.
     */
    private View view;
    private AdBanner mGoodsBanner;
    private TextView mTitleTv;
    private TextView mShopPriceTv;
    private TextView mMarketPriceTv;
    private TextView mDiscountTv;
    private TextView mPostFreeTv;
    private TextView mBuyedTv;
    private TextView mLeaveNumTv;
    private TextView tvCategory;
    private TextView tvCommission;
    private TextView tv_goodsDetailWarehouse;
    private RelativeLayout categoryRl;
    private TextView mSellerScoreTv;
    private TextView mSellerNameTv;
    private TextView mServiceScoreTv;
    private TextView mPostScoreTv;
    private View tvCategoryLine;
    private TextView tv_category_showone;
    private TextView tv_category_showtwo;
    private TextView tv_category_showthree;
    private TextView tv_category_showfour;
    private LinearLayout llGroupon;
    private TextView tvCountDown;
    private TextView tv_grounponMessage;
    private TextView tv_grouponTiShi;//团购提示信息
    private ProgressBar pbProgress;
    private ImageView mSellerLogo;
    private ImageView iv_grounponNumber;
    private UnScrollListView listView;
    private UnScrollListView grouponListview;//团聚显示
    private RecyclerView hslListview, goodsListview;
    private RecommendAdapter adapter;
    private RedGoodsAdapter redVolumeAdapter;
    private PullToRefreshListView pullToRefreshListView;
    private List<RecommendInfo> dataList;
    private List<BounsBeanResp> beanResps;//优惠卷
    private ArrayList<SimilarRecommendGoods> similarGoodsList;
    private MallBodyRecycleAdapter mGoodsCommendAdapter;
    private GoodsDetailActivity goodsDetailActivity;
    private LinearLayout llFullCut;
    private TextView tvFullCut;
    /**
     * Number of timer ticks needed before the progress bar advances by one unit; initCountTimer
     * sets it to start2end / 100, so with start2end 3600 the bar moves once every 36 ticks.
     */
    private int remainingDuration;//每一次减少s
    /**
     * Ticks counted since the progress bar last advanced; showData resets it to 0 when it reaches
     * remainingDuration.
     */
    private int countDown;
    private int width;
    private FrameLayout.LayoutParams bannerLayoutParams;
    private DisplayImageOptions mOptions;
    private DisplayImageOptions mOptionsGroupon;
    /**
     * Seller id for the shop row; it is an empty string when the goods have no seller, and the
     * shop click does nothing then.
     */
    private String sellId;
    private TextView tv_productDetail;
    /**
     * True while the full description is shown. It starts false because setGoodsDetail first shows
     * the shortened text, and each click in setGoodsProductDetailText flips it.
     */
    private boolean isProductDetail = false;
    /**
     * Running sale countdown; it is cancelled before a new one replaces it and again in onDestroy,
     * so two timers never decrement the same time fields.
     */
    private MyCountDownTimer myCountDownTimer;
    /**
     * Never null after getParams, since an empty GoodsDetail is created when the arguments hold
     * none.
     */
    private GoodsDetail goodsDetail;

    /**
     * Set only when the description is longer than 150 characters; description clicks are ignored
     * unless it is true.
     */
    private boolean isProductDetailClick = false;

    // 秒杀的时间
    private int hour;
    /**
     * The four units together hold the remaining sale time; ticks lower second and borrow from
     * minute, hour and day in turn.
     */
    private int day;
    private int minute;
    private int second;
    private View vwFullCut;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_detail_content);
        initializationData();
    }

    @Override
    protected void getParams() {
        // The empty GoodsDetail is the default, so later field reads work on an empty object when
        // no "goods_detail" entry was passed.
        Bundle bundle = getArguments();
        goodsDetail = new GoodsDetail();
        if (Helper.isNotNull(bundle) && bundle.containsKey("goods_detail")) {
            goodsDetail = (GoodsDetail) bundle.getParcelable("goods_detail");
        }
    }

    @Override
    protected void initViews() {
        pullToRefreshListView = (PullToRefreshListView) findView(R.id.lv_detail);

        // The header goes into the inner ListView with isSelectable false, so taps on it are not
        // reported as list item clicks, and the transparent selector hides the row press
        // highlight.
        ListView refreshListView = pullToRefreshListView.getRefreshableView();
        refreshListView.setSelector(getResources().getDrawable(R.drawable.transparent));
        refreshListView.setAdapter(new GoodsDetailAdapter(act));
        view = ResourceHelper.loadLayout(act, R.layout.goods_detail_top);
        refreshListView.addHeaderView(view, null, false);

        // Only the end (pull-up) loading layout gets labels; onRefreshListener reacts only when
        // that footer is shown.
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(App.getInstance().getString(R.string.text_pull_start));
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(App.getInstance().getString(R.string.text_pull_refresh));
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(App.getInstance().getString(R.string.text_pull_end));
        pullToRefreshListView.setOnRefreshListener(onRefreshListener);

        //布局参数调整
        width = DeviceHelper.getScreenWidth(act);
        // The banner is square at full screen width; on a 1080 pixel wide screen it becomes 1080
        // by 1080.
        bannerLayoutParams = new FrameLayout.LayoutParams(width, width);


        vwFullCut = view.findViewById(R.id.vw_full_cut);
        tvFullCut = (TextView) view.findViewById(R.id.tv_full_cut);
        llFullCut = (LinearLayout) view.findViewById(R.id.ll_full_cut);
        mGoodsBanner = (AdBanner) view.findViewById(R.id.goods_banner);
        mGoodsBanner.setLayoutParams(bannerLayoutParams);
        pbProgress = (ProgressBar) view.findViewById(R.id.pb_progress);
        tvCountDown = (TextView) view.findViewById(R.id.tv_countdown);
        mTitleTv = (TextView) view.findViewById(R.id.title_tv);
        TextPaint tp_TitleTv = mTitleTv.getPaint();//加粗
        tp_TitleTv.setFakeBoldText(true);

        mShopPriceTv = (TextView) view.findViewById(R.id.shop_price_tv);
        TextPaint tp_ShopPriceTv = mShopPriceTv.getPaint();//加粗
        tp_ShopPriceTv.setFakeBoldText(true);

        mMarketPriceTv = (TextView) view.findViewById(R.id.market_price_tv);
        mDiscountTv = (TextView) view.findViewById(R.id.discount_tv);
        mPostFreeTv = (TextView) view.findViewById(R.id.post_free_tv);
        mBuyedTv = (TextView) view.findViewById(R.id.buyed_tv);
        mLeaveNumTv = (TextView) view.findViewById(R.id.leave_num_tv);
        tvCategory = (TextView) view.findViewById(R.id.tv_category);
        categoryRl = (RelativeLayout) view.findViewById(R.id.tv_category_rl);
        tvCommission = (TextView) view.findViewById(R.id.shop_commission);
        TextPaint tp_Commission = tvCommission.getPaint();//加粗
        tp_Commission.setFakeBoldText(true);

        tv_goodsDetailWarehouse = (TextView) view.findViewById(R.id.goods_detail_warehouse);
        tv_productDetail = (TextView) view.findViewById(R.id.title_tv_product_detail);

        tvCategoryLine = view.findViewById(R.id.goods_detail_category_line);
        tv_category_showone = (TextView) view.findViewById(R.id.tv_category_showone);
        tv_category_showtwo = (TextView) view.findViewById(R.id.tv_category_showtwo);
        tv_category_showthree = (TextView) view.findViewById(R.id.tv_category_showthree);
        tv_category_showfour = (TextView) view.findViewById(R.id.tv_category_showfour);

        mSellerLogo = (ImageView) view.findViewById(R.id.seller_logo);
        mSellerNameTv = (TextView) view.findViewById(R.id.seller_name_tv);
        mSellerScoreTv = (TextView) view.findViewById(R.id.seller_score_tv);
        mServiceScoreTv = (TextView) view.findViewById(R.id.service_score_tv);
        mPostScoreTv = (TextView) view.findViewById(R.id.post_score_tv);
        listView = (UnScrollListView) view.findViewById(R.id.ll_list_view);
        hslListview = (RecyclerView) view.findViewById(R.id.hsl_listview);
        // Both RecyclerViews scroll horizontally: hslListview lists the coupons and goodsListview
        // the similar goods.
        LinearLayoutManager layoutManager = new LinearLayoutManager(act);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hslListview.setLayoutManager(layoutManager);
        goodsListview = (RecyclerView) view.findViewById(R.id.goods_detail_commend_rv);
        LinearLayoutManager goodsLayoutManager = new LinearLayoutManager(act);
        goodsLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        goodsListview.setLayoutManager(goodsLayoutManager);
// 团购
        llGroupon = (LinearLayout) view.findViewById(R.id.goods_detail_ll_groupon);
        tv_grounponMessage = (TextView) view.findViewById(R.id.goods_detail_tv_groupon_message);
        tv_grouponTiShi = (TextView) view.findViewById(R.id.goods_detail_tv_groupon_tishi);
        iv_grounponNumber = (ImageView) view.findViewById(R.id.goods_detail_iv_groupon_number);
        grouponListview = (UnScrollListView) view.findViewById(R.id.ll_list_view_groupon);

        // Every clickable header view shares onClickListener, which tells them apart by view id.
        tvCategory.setOnClickListener(onClickListener);
        llFullCut.setOnClickListener(onClickListener);
        ((UnScrollListView) view.findViewById(R.id.ll_list_view)).setOnItemClickListener(onItemClickListener);
        view.findViewById(R.id.tv_number_of_reviews).setOnClickListener(onClickListener);
        view.findViewById(R.id.tv_view_reviews).setOnClickListener(onClickListener);
        view.findViewById(R.id.ll_shop).setOnClickListener(onClickListener);
        view.findViewById(R.id.rl_webview).setOnClickListener(onClickListener);
        view.findViewById(R.id.rl_webview_two).setOnClickListener(onClickListener);
        view.findViewById(R.id.goods_detail_ll_groupon).setOnClickListener(onClickListener);
        categoryRl.setOnClickListener(onClickListener);
        tv_productDetail.setOnClickListener(onClickListener);
        mLeaveNumTv.setOnClickListener(onClickListener);
    }

    @Override
    protected void reload() {
        // RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888; the same
        // placeholder is shown while loading, on failure and for an empty URL.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_ic)
                .showImageOnFail(R.drawable.default_ic)
                .showImageForEmptyUri(R.drawable.default_ic)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        mOptionsGroupon = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_jiazhai20160616)
                .showImageOnFail(R.drawable.icon_jiazhai20160616)
                .showImageForEmptyUri(R.drawable.icon_jiazhai20160616)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();


        // showData must not be null here, because setShowData calls indexOf on it straight away.
        setShowData(goodsDetail.showData);
        // A missing coupon list becomes an empty one, so the adapter always gets a list; with no
        // coupons the coupon section and its dividers are hidden and a spacer view is shown in
        // their place.
        beanResps = Helper.isNull(goodsDetail.bonus_list) ? new ArrayList<>() : goodsDetail.bonus_list;
        redVolumeAdapter = new RedGoodsAdapter(act, beanResps, redInterface);
        hslListview.setAdapter(redVolumeAdapter);
        if (beanResps.size() == 0) {
            view.findViewById(R.id.vw_top).setVisibility(View.GONE);
            view.findViewById(R.id.ll_red).setVisibility(View.GONE);
            view.findViewById(R.id.vw_category).setVisibility(View.GONE);
            view.findViewById(R.id.vw_category_height).setVisibility(View.VISIBLE);
        }

        // 相关推荐
        similarGoodsList = Helper.isNull(goodsDetail.similar_goods) ? new ArrayList<>()
                : goodsDetail.similar_goods;
        // A null similar_goods list is likewise replaced by an empty list before it reaches the
        // adapter.
        mGoodsCommendAdapter = new MallBodyRecycleAdapter(act, similarGoodsList);
        goodsListview.setAdapter(mGoodsCommendAdapter);
        // 绑定Item点击事件
        mGoodsCommendAdapter.setOnItemClickLitener(new MallBodyRecycleAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tapped similar item opens another detail page, with the goods id sent as a
                // string extra and FLAG_ACTIVITY_NEW_TASK set on the intent.
                Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                intent.putExtra("extra:goods_id", similarGoodsList.get(position).goods_id + "");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                CommonMethod.setOnclick(act, act.getString(R.string.text_shangpinxiangqing_9));
            }
        });

        // The host activity must be a GoodsDetailActivity, or this cast throws ClassCastException.
        goodsDetailActivity = (GoodsDetailActivity) act;
        dataList = Helper.isNull(goodsDetail.comment_list) ? new ArrayList<>() : goodsDetail.comment_list;
        adapter = new RecommendAdapter(act, dataList);
        listView.setAdapter(adapter);
        second = -1;
        // setGrouponGoos runs after setGoodsDetail so its group price replaces the shop price
        // written by setPrice, and so its tvCategoryLine setting wins over the hiding done for
        // zero comments.
        setGoodsDetail();
        setGrouponGoos();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops ticks that would keep updating the views after the fragment
        // is gone.
        mGoodsBanner.onRemoveAll();
        if (Helper.isNotNull(myCountDownTimer)) {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
        }
    }

    public void setGoodsDetail() {
        if (Helper.isNotNull(goodsDetail)) {
            // A zero comment count hides the comment section and the spec divider line.
            if (Helper.isNotNull(goodsDetail.comment_nums)) {
                ((TextView) view.findViewById(R.id.tv_number_of_reviews)).setText(App.getInstance().getString(R.string.text_count_num, goodsDetail.comment_nums.all_num));
                ((TextView) view.findViewById(R.id.tv_view_reviews)).setText(App.getInstance().getString(R.string.text_img_count_num, goodsDetail.comment_nums.all_num));
                if (goodsDetail.comment_nums.all_num == 0) {
                    view.findViewById(R.id.ll_center).setVisibility(View.GONE);
                    tvCategoryLine.setVisibility(View.GONE);
                }
            }
            // The full-cut row and its divider appear only when discount_info carries a non-empty
            // message.
            if (Helper.isNotNull(goodsDetail.discount_info) && Helper.isNotEmpty(goodsDetail.discount_info.message)) {
                tvFullCut.setText(goodsDetail.discount_info.message);
                vwFullCut.setVisibility(View.VISIBLE);
                llFullCut.setVisibility(View.VISIBLE);
            } else {
                vwFullCut.setVisibility(View.GONE);
                llFullCut.setVisibility(View.GONE);
            }
            sellId = Helper.isNull(goodsDetail.seller) ? "" : goodsDetail.seller.seller_id;

            // Text longer than 150 characters is cut to its first 150 and followed by two spaces,
            // and the last space is replaced by the drop-down icon through an ImageSpan. A 200
            // character text becomes 152 characters with the icon spanning index 151 to 152.
            // Shorter text is shown whole after CommonMethod.toDBC, and an empty one hides the
            // view.
            String textGoodsProduct = goodsDetail.goods_desc;
            if (textGoodsProduct.length() > 150) {
                isProductDetailClick = true;
                String textShow = textGoodsProduct.substring(0, 150);
                textShow = textShow + "  ";
                SpannableString msp = new SpannableString(textShow);
                Drawable drawable = getResources().getDrawable(R.drawable.icon_xiala20160304);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                msp.setSpan(new ImageSpan(drawable), textShow.length() - 1,
                        textShow.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                tv_productDetail.setText(msp);
            } else {
                if (goodsDetail.goods_desc.length() < 1) {
                    tv_productDetail.setVisibility(View.GONE);
                }
                tv_productDetail.setText(CommonMethod.toDBC(textGoodsProduct));
            }

            // The commission row is shown only when the stored user has is_distributor equal to 1;
            // otherwise it is hidden.
            User user = DaoSharedPreferences.getInstance().getUserInfo();
            if (Helper.isNotNull(user) && Helper.isNotNull(user.is_distributor) && user.is_distributor == 1) {
                setCommission(goodsDetail.commision);
            } else {
                view.findViewById(R.id.goods_detail_top_rl_yongjin).setVisibility(View.GONE);
            }
            // Event type 1 shows the warehouse shipping row and uses the first service row in
            // place of the second.
            if (goodsDetail.event_type == 1) {
                view.findViewById(R.id.shop_price_ll_warehouse).setVisibility(View.VISIBLE);
                tv_goodsDetailWarehouse.setText(goodsDetail.shipping_info);

                view.findViewById(R.id.rl_webview).setVisibility(View.VISIBLE);
                view.findViewById(R.id.rl_webview_two).setVisibility(View.GONE);
            }
            // The country form of the title needs both the country name and its logo; otherwise
            // only the goods name is shown.
            if (Helper.isNotEmpty(goodsDetail.country_name)
                    && Helper.isNotEmpty(goodsDetail.country_logo)) {
                String text = "   " + goodsDetail.country_name + "  " + goodsDetail.goods_name;
                new TextViewImg().getTextTitle(act, mTitleTv, text,
                        goodsDetail.country_name, goodsDetail.country_logo, 0);
            } else {
                mTitleTv.setText(goodsDetail.goods_name);
            }
            mMarketPriceTv.setText(App.getInstance().getString(R.string.money, goodsDetail.market_price));
            setPrice(goodsDetail.shop_price + "");

            // A discount of exactly 0.0 hides the discount label.
            if (0.0 == goodsDetail.discount) {
                mDiscountTv.setVisibility(View.GONE);
            } else {
                mDiscountTv.setVisibility(View.VISIBLE);
                mDiscountTv.setText(App.getInstance().getString(R.string.discount, goodsDetail.discount));
            }
            mPostFreeTv.setVisibility(goodsDetail.is_shipping == 1 ? View.VISIBLE : View.GONE);

            mBuyedTv.setText(App.getInstance().getString(R.string.month_sales, goodsDetail.sales_volume));

            // Seller
            setSellerView(goodsDetail.seller);
            // end_rest is the number of seconds left. At 0 the countdown strip is hidden and the
            // banner gets no bottom gap; otherwise the banner leaves 30 dp for the strip and a
            // one-second timer starts.
            if (goodsDetail.end_rest == 0) {
                mGoodsBanner.setBottomDistance(ResourceHelper.Dp2Px(act, 0));
                view.findViewById(R.id.fl_progress).setVisibility(View.GONE);
            } else {
                mGoodsBanner.setBottomDistance(ResourceHelper.Dp2Px(act, 30));
                view.findViewById(R.id.fl_progress).setVisibility(View.VISIBLE);
                initCountTimer(goodsDetail);
                if (Helper.isNotNull(myCountDownTimer)) {
                    myCountDownTimer.cancel();
                }
                // The 1000L keeps the product in long arithmetic; as an int it would overflow past
                // 2147483 seconds. With end_rest 90 the timer runs for 90000 ms.
                myCountDownTimer = new MyCountDownTimer(goodsDetail.end_rest * 1000L, 1000);
                myCountDownTimer.start();

            }
            // One FIT_XY ImageView is built per picture, so each picture fills the square banner.
            if (Helper.isNotNull(goodsDetail.pictures)) {
                ArrayList<View> bannerViews = new ArrayList<>();
                ImageView bannerImg;
                for (Photo photo : goodsDetail.pictures) {
                    bannerImg = new ImageView(act);
                    bannerImg.setScaleType(ImageView.ScaleType.FIT_XY);

                    ImageLoader.getInstance().displayImage(photo.url,
                            bannerImg, mOptions);
                    bannerViews.add(bannerImg);
                }
                mGoodsBanner.setViewPagerViews(bannerViews, false, new AdBanner.OnItemClick() {

                    @Override
                    public void click(int position) {
                        // The position is checked against the picture list before use, and the
                        // browser receives position + 1, so the first picture is sent as 1.
                        if (Helper.isNotNull(goodsDetail) && Helper.isNotNull(goodsDetail.pictures)
                                && position >= 0 && position < goodsDetail.pictures.size()) {
                            Intent intent = new Intent(act, BrowsePicturesActivity.class);
                            intent.putParcelableArrayListExtra("pic", goodsDetail.pictures);
                            intent.putExtra("position", position + 1);
                            startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    public void setCommission(String commission) {
        // When commission is not null it must parse as a number, since Double.valueOf throws
        // NumberFormatException otherwise; a value of zero or below switches both commission
        // labels to the text_free_num color.
        view.findViewById(R.id.goods_detail_top_rl_yongjin).setVisibility(View.VISIBLE);
        if (Helper.isNotNull(commission) && Double.valueOf(commission) <= 0) {
            TextView mCommission = (TextView) findView(R.id.shop_commission_show);
            mCommission.setTextColor(getResources().getColor(R.color.text_free_num));
            tvCommission.setTextColor(getResources().getColor(R.color.text_free_num));
        }
        // The span starts at index 2, so the leading space and ￥ keep the default look. For "12.5"
        // the text is " ￥ 12.5", and indexes 2 to 7 (" 12.5") get the goods_money style.
        String text = " ￥ " + commission;
        SpannableString styledText = new SpannableString(text);
        styledText.setSpan(new TextAppearanceSpan(act, R.style.goods_money), 2, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCommission.setText(styledText);
    }

    /**
     * Only called when the text is longer than 150 characters. It switches between the cut text
     * with the drop-down icon and the full text; here a single space follows the 150 characters
     * and the icon replaces it.
     */
    private void setGoodsProductDetailText(String text) {
        if (isProductDetail) {
            String textShow = text.substring(0, 150);
            textShow = textShow + " ";
            SpannableString msp = new SpannableString(textShow);
            Drawable drawable = getResources().getDrawable(R.drawable.icon_xiala20160304);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            msp.setSpan(new ImageSpan(drawable), textShow.length() - 1,
                    textShow.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tv_productDetail.setText(msp);
            isProductDetail = false;
        } else {
            tv_productDetail.setText(CommonMethod.toDBC(text));
            isProductDetail = true;
        }
    }

    /**
     * 按钮点击方法
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both spec rows open the same choose dialog with false.
            switch (v.getId()) {
                case R.id.tv_category:// 选择颜色、尺码、规格
                    if (Helper.isNotNull(goodsDetailActivity)) {
                        goodsDetailActivity.showChooseDialog(false);
                    }
                    break;
                case R.id.tv_category_rl:// 选择颜色、尺码、规格
                    if (Helper.isNotNull(goodsDetailActivity)) {
                        goodsDetailActivity.showChooseDialog(false);
                    }
                    break;
                // Each review entry point logs its own click text and then moves the pager to the
                // review page through setPage(0).
                case R.id.tv_number_of_reviews:
                    CommonMethod.setOnclick(act, getString(R.string.text_shangpinxiangqing_6));
                    setPage(0);
                    break;
                case R.id.tv_view_reviews:
                    CommonMethod.setOnclick(act, getString(R.string.text_shangpinxiangqing_8));
                    setPage(0);
                    break;
                case R.id.ll_shop:
                    // With no seller id the shop row does nothing; otherwise the seller's shop
                    // opens with the banner sale type.
                    if (Helper.isNotEmpty(sellId)) {
                        CommonMethod.setOnclick(act, getString(R.string.text_shangpinxiangqing_10));
                        Intent intent = new Intent(act, ShopSaleActivity.class);
                        intent.putExtra("extra:seller_id", sellId);
                        intent.putExtra("extra:shop_sale_type", ShopSaleType.SHOP_BANNER.getType());
                        startActivity(intent);
                    }
                    break;
                // Both service rows open the same client service URL in a WebViewActivity;
                // setGoodsDetail decides which of the two is visible.
                case R.id.rl_webview:
                    CommonMethod.setOnclick(act, getString(R.string.text_shangpinxiangqing_11));
                    Intent intent = new Intent(act, WebViewActivity.class);
                    intent.putExtra("web_url", goodsDetail.client_service_url);
                    intent.putExtra("web_name", act.getString(R.string.text_tadashi_hin_description));
                    act.startActivity(intent);
                    break;
                case R.id.rl_webview_two:
                    CommonMethod.setOnclick(act, getString(R.string.text_shangpinxiangqing_11));
                    Intent inttWebview = new Intent(act, WebViewActivity.class);
                    inttWebview.putExtra("web_url", goodsDetail.client_service_url);
                    inttWebview.putExtra("web_name", act.getString(R.string.text_tadashi_hin_description));
                    act.startActivity(inttWebview);
                    break;
                case R.id.goods_detail_ll_groupon:
                    Intent intentGroupon = new Intent(getActivity(), WebViewActivity.class);
                    // Reads goodsDetail.groupbuy, which setGrouponGoos only fills in the group-buy
                    // layout when it is not null.
                    intentGroupon.putExtra("web_url", goodsDetail.groupbuy.rule_url);
                    intentGroupon.putExtra("web_name", getString(R.string.text_groupon_rule));
                    startActivity(intentGroupon);
                    break;
                case R.id.ll_full_cut:
                    // The full-cut row jumps through App.turnToPage only when discount_info has a
                    // jump_api.
                    if (Helper.isNotNull(goodsDetail) && Helper.isNotNull(goodsDetail.discount_info)
                            && Helper.isNotNull(goodsDetail.discount_info.jump_api)) {
                        App.getInstance().turnToPage(goodsDetail.discount_info.jump_api, null, 0);
                    }
                    break;
                case R.id.title_tv_product_detail://商品详情
                    // Descriptions of 150 characters or fewer have no drop-down and ignore clicks.
                    if (isProductDetailClick) {
                        setGoodsProductDetailText(goodsDetail.goods_desc);
                    }
                    break;
                case R.id.leave_num_tv://佣金提示
                    // Logs the click and opens CommissionNoteDialog with the goods'
                    // commision_ratio.
                    CommonMethod.setOnclick(act, getString(R.string.text_shangpinxiangqing_5));
                    if (Helper.isNotEmpty(goodsDetail) &&
                            Helper.isNotEmpty(goodsDetail.commision_ratio)) {
                        CommissionNoteDialog dialog = new CommissionNoteDialog(getActivity(), goodsDetail.commision_ratio);
                        dialog.show();
                    } else {
                        CommissionNoteDialog dialog = new CommissionNoteDialog(getActivity(), goodsDetail.commision_ratio);
                        dialog.show();
                    }
                    break;
            }
        }
    };

    private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // Only a pull-up from the footer acts: after a 200 ms ShutDownTimer the pager moves to
            // page 1 and the footer refresh is closed.
            if (refreshView.isFooterShown()) {
                new ShutDownTimer(200, 200).start();
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CommonMethod.setOnclick(act, act.getString(R.string.text_shangpinxiangqing_7));
            setPage(0);
        }
    };

    /**
     * One-shot delay whose single 200 ms interval does nothing on tick; all its work is in
     * onFinish.
     */
    private class ShutDownTimer extends CountDownTimer {

        public ShutDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (Helper.isNotNull(goodsDetailActivity)) {
                // Moves the host pager to page 1, then ends the refresh so the footer collapses.
                goodsDetailActivity.vpPanicBuy.setCurrentItem(1);
            }

            if (Helper.isNotNull(pullToRefreshListView)) {
                pullToRefreshListView.onRefreshComplete();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    private void setPrice(String text) {
        // The span starts at index 1, so only the ￥ keeps the default look. For "99.0" the text is
        // "￥ 99.0", and indexes 1 to 6 (" 99.0") get the goods_price style.
        String s = "￥ " + text;
        SpannableString styledText = new SpannableString(s);
        styledText.setSpan(new TextAppearanceSpan(act, R.style.goods_price), 1, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mShopPriceTv.setText(styledText);
    }

    /**
     * Stores the wanted page on the pager adapter, updates mFragmentRec if it exists, then shows
     * pager item 2. Every caller here passes 0.
     */
    private void setPage(int page) {
        if (Helper.isNotNull(goodsDetailActivity)) {
            goodsDetailActivity.goodsFragmentPagerAdapter.page = page;

            if (Helper.isNotNull(goodsDetailActivity.goodsFragmentPagerAdapter.mFragmentRec)) {
                goodsDetailActivity.goodsFragmentPagerAdapter.mFragmentRec.setTextView(goodsDetailActivity.goodsFragmentPagerAdapter.page);
            }
            goodsDetailActivity.vpPanicBuy.setCurrentItem(2);
        }
    }

    private void setSellerView(SellerBeanResp seller) {
        // A null seller leaves the seller views as they are; a non-null seller must carry
        // shop_logo and rank. Html.fromHtml lets the score strings carry markup.
        if (Helper.isNotNull(seller)) {
            ImageLoader.getInstance().displayImage(seller.shop_logo.thumb, mSellerLogo, mOptions);
            mSellerNameTv.setText(seller.shop_name);
            mSellerScoreTv.setText(Html.fromHtml(App.getInstance().getString(R.string.seller_score, seller.rank.good_rank)));
            mServiceScoreTv.setText(Html.fromHtml(App.getInstance().getString(R.string.service_score, seller.rank.service_rank)));
            mPostScoreTv.setText(Html.fromHtml(App.getInstance().getString(R.string.post_score, seller.rank.logistics_rank)));
        }
    }

    /**
     * Applies only when groupbuy exists and activity_type is 9. It swaps the comment and
     * recommendation sections for the group-buy block and replaces the displayed price with
     * group_price.
     */
    public void setGrouponGoos() {
        if (!Helper.isNull(goodsDetail) && !Helper.isNull(goodsDetail.groupbuy)
                && goodsDetail.activity_type == 9) {
            llGroupon.setVisibility(View.VISIBLE);
            iv_grounponNumber.setVisibility(View.VISIBLE);

            grouponListview.setVisibility(View.VISIBLE);

            tv_grouponTiShi.setVisibility(View.VISIBLE);
            tvCategoryLine.setVisibility(View.VISIBLE);

            view.findViewById(R.id.ll_center).setVisibility(View.GONE);
            view.findViewById(R.id.ll_goods_detail_commend).setVisibility(View.GONE);
            // The badge image URL ends with group_size, so each group size loads its own picture,
            // and mOptionsGroupon supplies the placeholder.
            ImageLoader.getInstance().displayImage("http://img.shop.example/activity/groupbuy/android/groupsize_" + goodsDetail.groupbuy.group_size + ".png", iv_grounponNumber, mOptionsGroupon);
            // The trailing space is replaced by the question-mark icon through an ImageSpan
            // covering the last character.
            String textShow = goodsDetail.groupbuy.rule_info + " ";
            SpannableString msp = new SpannableString(textShow);
            Drawable drawable = getResources().getDrawable(R.drawable.icon_wenhaoerlingyiliuliuyuesshirehao);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            msp.setSpan(new ImageSpan(drawable), textShow.length() - 1,
                    textShow.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setPrice(goodsDetail.groupbuy.group_price);
            tv_grounponMessage.setText(msp);
            tv_grounponMessage.setMovementMethod(LinkMovementMethod.getInstance());
            // Spec selection is turned off for group-buy goods.
            tvCategory.setEnabled(false);// 不可用颜色选择
            categoryRl.setEnabled(false);
            // groupbuy.list must not be null. With open groups the guide text and group list
            // appear; with none both are hidden.
            int grow = goodsDetail.groupbuy.list.size();
            if (grow > 0) {
                tv_grouponTiShi.setText(goodsDetail.groupbuy.guide_info);
                grouponListview.setAdapter(new GrouponAdapter(getActivity(), goodsDetail.groupbuy.list));
                grouponListview.setOnItemClickListener(mOnItemClickListener);
            } else {
                tv_grouponTiShi.setVisibility(View.GONE);
                grouponListview.setVisibility(View.GONE);
            }
            // Hands the shop price, group price and group size to the activity's setCardAdd.
            goodsDetailActivity.setCardAdd(goodsDetail.shop_price, goodsDetail.groupbuy.group_price, goodsDetail.groupbuy.group_size);
        }
    }

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The target URL is a string resource followed by the chosen group's id, so group_id
            // 42 appends "&group_id=42"; the share data is added only when that group has one.
            Intent intent = new Intent(act, WebViewActivity.class).
                    putExtra("web_url", act.getString(R.string.text_groupon_web) +
                            "&group_id=" + goodsDetail.groupbuy.list.get(position).group_id).
                    putExtra("web_name", act.getResources().getString(R.string.text_title_groupon));

            if (Helper.isNotNull(goodsDetail.groupbuy.list) && Helper.isNotNull(goodsDetail.groupbuy.list.get(position).share)) {
                intent.putExtra("web_share", goodsDetail.groupbuy.list.get(position).share);//分享
            }
            startActivity(intent);
        }
    };

    /**
     * start2end must be positive, because it is a divisor here. Progress is the elapsed share in
     * percent: start2end 3600 and end_rest 900 give (2700 * 100) / 3600 = 75.
     */
    private void initCountTimer(GoodsDetail goodsDetail) {
        remainingDuration = goodsDetail.start2end / 100;
        countDown = 0;
        pbProgress.setProgress((goodsDetail.start2end - goodsDetail.end_rest) * 100 / goodsDetail.start2end);
        second = goodsDetail.end_rest;

        // Splits end_rest into units. For 93784 seconds: day = 93784 / 3600 / 24 = 1, hour = 26 -
        // 24 = 2, minute = 184 / 60 = 3 and second = 184 % 60 = 4, since 93784 % 3600 = 184.
        day = second / 3600 / 24;
        hour = second / 3600 - day * 24;
        minute = second % 3600 / 60;
        second = second % 60;

        // Paints the starting values at once, before the timer's first tick.
        showData();
    }

    /**
     * Counts down the displayed time one unit per tick instead of reading millisUntilFinished, so
     * the display follows the number of onTick calls.
     */
    private class MyCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    millis　倒计时长
         * @param countDownInterval millis　单位刻度的时间
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            //倒计时完成 计时修改为 0
            day = 0;
            // Forcing every unit to zero makes showData take its all-zero path, which hides the
            // strip and asks the activity to reload the goods.
            hour = 0;
            minute = 0;
            second = 0;
            showData();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick also feeds countDown, which drives the progress bar in showData.
            second--;
            countDown++;
            // Borrowing works like a clock: from 1:00:00 one tick gives 0:59:59, and from 1 day
            // 0:00:00 the day drops and the clock becomes 23:59:59.
            if (second < 0) {
                second = 59;
                minute--;
                if (minute < 0) {
                    minute = 59;
                    hour--;
                    if (hour < 0) {
                        if (day > 0) {
                            day--;
                            hour = 23;
                            minute = 59;
                            second = 59;
                        } else {
                            // With no day left to borrow, every unit is clamped at zero instead of
                            // going negative.
                            day = 0;
                            hour = 0;
                            minute = 0;
                            second = 0;
                        }
                    }
                }

            }
            showData();
        }
    }

    private void showData() {
        // isAdded stops ticks that arrive while the fragment is detached from changing its views.
        if (isAdded()) {
            if (Helper.isNotNull(pbProgress)) {
                //控制进度条走多快
                if (remainingDuration == countDown) {
                    countDown = 0;
                    // The bar moves up one unit and is capped at the bar's maximum.
                    int max = pbProgress.getMax();
                    int progress = pbProgress.getProgress() + 1;
                    if (progress > max) {
                        progress = max;
                    }
                    pbProgress.setProgress(progress);
                }
            }

            if (Helper.isNotNull(tvCountDown)) {

                // The largest nonzero unit picks the format. For 0 days, 0 hours, 5 minutes and 3
                // seconds, the minute string is shown with 5 and 3.
                if (day > 0) {
                    tvCountDown.setText(App.getInstance().getString(R.string.text_mall_goods_detail_countdown_day, day, hour, minute, second));
                } else {
                    if (hour > 0) {
                        tvCountDown.setText(App.getInstance().getString(R.string.text_mall_goods_detail_countdown_hour, hour, minute, second));
                    } else {
                        if (minute > 0) {
                            tvCountDown.setText(App.getInstance().getString(R.string.text_mall_goods_detail_countdown_minute, minute, second));
                        } else {
                            if (second > 0) {
                                tvCountDown.setText(App.getInstance().getString(R.string.text_mall_goods_detail_countdown_second, second));
                            } else {
                                // When every unit is 0, the strip is hidden and the activity
                                // reloads the goods. This runs only while the strip is still
                                // shown, so later ticks that still show zero do not reload again.
                                if (Helper.isNotNull(view) && Helper.isNotNull(goodsDetailActivity)
                                        && view.findViewById(R.id.fl_progress).getVisibility() == View.VISIBLE) {
                                    view.findViewById(R.id.fl_progress).setVisibility(View.GONE);
                                    goodsDetailActivity.initGoods();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Called when a coupon is received: that coupon's can_receive is set to 0 and only its row is
     * redrawn, and positions outside the list are ignored.
     */
    private RedGoodsAdapter.RedInterface redInterface = new RedGoodsAdapter.RedInterface() {
        @Override
        public void redSucc(int position) {
            if (Helper.isNotNull(beanResps) && position < beanResps.size()) {
                beanResps.get(position).can_receive = 0;
                redVolumeAdapter.notifyItemChanged(position);
            }
        }
    };


    /**
     * Refreshes price, market price and spec text after a spec choice. The commission shown
     * comes from the commission argument.
     */
    public void setChangedInfo(String show_price, String market_price, String commission, int show_number, String showData) {
        // The distributor check is repeated on each call, so the commission row follows the stored
        // user at the moment the spec changes.
        setPrice(show_price + "");
        mMarketPriceTv.setText(App.getInstance().getString(R.string.money, market_price));
        User user = DaoSharedPreferences.getInstance().getUserInfo();
        if (Helper.isNotNull(user) && Helper.isNotNull(user.is_distributor) && user.is_distributor == 1) {
            setCommission(commission);
        } else {
            view.findViewById(R.id.goods_detail_top_rl_yongjin).setVisibility(View.GONE);
        }
        setShowData(showData);
    }

    public void setShowData(String showData) {
        // Text containing "ZJ" is split into two to four spec labels shown in categoryRl, with a
        // dot before labels two to four. "RedZJXL" splits into "Red" and "XL" and fills two
        // labels. Since split drops trailing empty parts, "RedZJ" yields one part and takes the
        // default branch, which shows tvCategory again.
        if (showData.indexOf("ZJ") != -1) {
            String arrs[] = showData.split("ZJ");
            categoryRl.setVisibility(View.VISIBLE);
            tvCategory.setVisibility(View.GONE);
            setTextDian(tv_category_showtwo);
            setTextDian(tv_category_showthree);
            setTextDian(tv_category_showfour);

            switch (arrs.length) {
                case 2:
                    tv_category_showone.setVisibility(View.VISIBLE);
                    tv_category_showtwo.setVisibility(View.VISIBLE);
                    tv_category_showthree.setVisibility(View.GONE);
                    tv_category_showfour.setVisibility(View.GONE);
                    tv_category_showone.setText(arrs[0]);
                    tv_category_showtwo.setText(arrs[1]);
                    break;
                case 3:
                    tv_category_showone.setVisibility(View.VISIBLE);
                    tv_category_showtwo.setVisibility(View.VISIBLE);
                    tv_category_showthree.setVisibility(View.VISIBLE);
                    tv_category_showfour.setVisibility(View.GONE);
                    tv_category_showone.setText(arrs[0]);
                    tv_category_showtwo.setText(arrs[1]);
                    tv_category_showthree.setText(arrs[2]);
                    break;
                case 4:
                    tv_category_showone.setVisibility(View.VISIBLE);
                    tv_category_showtwo.setVisibility(View.VISIBLE);
                    tv_category_showthree.setVisibility(View.VISIBLE);
                    tv_category_showfour.setVisibility(View.VISIBLE);
                    tv_category_showone.setText(arrs[0]);
                    tv_category_showtwo.setText(arrs[1]);
                    tv_category_showthree.setText(arrs[2]);
                    tv_category_showfour.setText(arrs[3]);
                    break;
                default:
                    categoryRl.setVisibility(View.GONE);
                    tvCategory.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            // Without "ZJ" only the default prompt text is set; which category view is visible
            // stays as it was.
            tvCategory.setText(getString(R.string.text_color_size_specifications));
        }
    }

    public void setTextDian(TextView textview) {
        Drawable drawable = getResources().getDrawable(R.drawable.point_focused);
        // setCompoundDrawables uses the bounds set here, so the dot is 10 by 10 pixels on every
        // screen density.
        drawable.setBounds(0, 0, 10, 10);
        textview.setCompoundDrawables(drawable, null, null, null);
    }
}
