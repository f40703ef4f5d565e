/*
 * Shows one product and lets a logged-in user collect it, add it to the cart or buy it now. The
 * page includes a banner, prices, stock, specification choices, attributes, seller rating and
 * three tabbed fragments. loadData reads the goods id from the "extra:goods_id" extra, starts the
 * goods, recommendation and cart count loads, and builds each request with a callback that holds
 * this activity. selectedSpecs maps each spec name to a chosen value id. showSpecs fills it,
 * refreshStock turns it into a key into goodsStockJson for price and stock, and addToCart sends
 * the ids in specification order. The add and buy buttons set the canAddToCart and buyNow flags;
 * enableAddToCart and resetBuyNow clear them.
 */
package com.go1233.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinaj.library.utils.LogUtils;
import com.chinaj.library.utils.ToastUtils;
import com.chinaj.library.utils.image.loader.ImageDisplayOptions;
import com.chinaj.library.utils.image.loader.ImageDisplayOptionsBuilder;
import com.chinaj.library.utils.image.loader.ImageLoader;
import com.go1233.R;
import com.go1233.activity.base.BaseProgressFragmentActivity;
import com.go1233.app.ActivityRequestCode;
import com.go1233.app.App;
import com.go1233.bean.GoodsAttr;
import com.go1233.bean.GoodsDetail;
import com.go1233.bean.GoodsSpec;
import com.go1233.bean.GoodsStockMap;
import com.go1233.bean.GoodsValue;
import com.go1233.bean.Seller;
import com.go1233.bean.ShopSaleType;
import com.go1233.common.SlidePagerCommon;
import com.go1233.fragment.GoodsDetailImageFragment;
import com.go1233.fragment.GoodsDetailLoveFragment;
import com.go1233.fragment.GoodsDetailRecommendFragment;
import com.go1233.request.AddToCartRequest;
import com.go1233.request.CartCountRequest;
import com.go1233.request.CollectRequest;
import com.go1233.request.GoodsRequest;
import com.go1233.util.JsonUtils;
import com.go1233.widget.AdBanner;
import com.go1233.widget.GoodsFormatGroup;
import com.go1233.widget.GoodsScrollView;
import com.go1233.widget.IntecepterViewPage;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsDetailActivity extends BaseProgressFragmentActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {
    
    private RelativeLayout titleBar;
    /**
     * Second copy of the tab bar; updateStickyBar moves it by hand while scrolling.
     */
    RelativeLayout stickyBar;
    private IntecepterViewPage bannerPager;
    
    AdBanner banner;
    
    View headerView;
    /**
     * Its height is the total space that adjustDetailHeight divides up.
     */
    View anchorView;
    GoodsScrollView scrollView;
    
    ImageView collectButton;
    TextView titleText;
    TextView marketPriceText;
    TextView shopPriceText;
    TextView unitText;
    TextView weightText;
    TextView stockText;
    TextView brandText;
    
    private LinearLayout attrContainer;
    LinearLayout specContainer;
    
    private SlidePagerCommon slidePager;
    
    private ImageView shopLogo;
    private TextView shopNameText;
    private TextView goodRankText;
    private TextView serviceRankText;
    private TextView logisticsRankText;
    
    private GoodsDetailRecommendFragment recommendFragment;
    
    ImageDisplayOptions imageOptions; ImageLoader imageLoader;
    
    GoodsDetailImageFragment imageFragment;
    GoodsDetailLoveFragment loveFragment;
    
    CartCountRequest cartCountRequest;
    private CollectRequest collectRequest;
    private GoodsRequest sellerRequest;
    private AddToCartRequest addToCartRequest;
    
    TextView cartCountText;
    
    Seller seller;
    
    // 选中的规格
    LinkedHashMap<String, Integer> selectedSpecs = new LinkedHashMap<String, Integer>();
    /**
     * Product from the goods request; null until that load returns, and each button checks it
     * before use.
     */
    GoodsDetail goods;
    /**
     * Raw JSON object that maps a joined spec key to price and stock; refreshStock parses it on
     * every call.
     */
    String goodsStockJson;
    boolean firstLayout = true;
    // 是否立即购买
    boolean buyNow;
    
    /**
     * Cleared when a cart request is sent, so repeated taps cannot send duplicates until
     * enableAddToCart runs.
     */
    boolean canAddToCart = true;
    
    @Override
    protected final void setupLayout() {
        setContentView(R.layout.activity_goods_detail);
        PushAgent.getInstance(this).onAppStart();
    }
    
    // 显示规格选项, 默认选中每个规格的第一个值
    void showSpecs(ArrayList<GoodsSpec> specs) {
        // A null or empty list leaves the spec views and selectedSpecs unchanged and skips
        // refreshStock.
        if (specs != null && specs.size() > 0) {
            specContainer.removeAllViews();
            for (GoodsSpec spec : specs) {
                View child = getLayoutInflater().inflate(R.layout.layout_spec_item, null);
                ((TextView) child.findViewById(R.id.tv_spec_name)).setText(spec.name);
                GoodsFormatGroup group = (GoodsFormatGroup) child.findViewById(R.id.format_group);
                ArrayList<GoodsValue> values = spec.value;
                // Each spec must have at least one value, or get(0) throws. Specs with the same
                // name share one entry, and the later one wins.
                selectedSpecs.put(spec.name, values.get(0).id);
                group.setOnFormatSelectedListener(new SpecSelectedListener(this, spec, values));
                specContainer.addView(child);
            }
            // Runs once after all defaults are in, so the first stock key already holds one id per
            // spec.
            refreshStock();
        }
    }
    
    // 让详情区域填满剩余高度
    void adjustDetailHeight() {
        TextView detailText = (TextView) findViewById(R.id.txt_detail_fill);
        View bottomBar = findViewById(R.id.ll_bottom_bar);
        // Example: anchor 1800, bottom bar 150, header 1200, sticky bar 100 gives a 350-pixel
        // detail area. A negative result is possible if the header is taller than the space left.
        detailText.setHeight(anchorView.getHeight() - bottomBar.getHeight() - headerView.getHeight()
                - stickyBar.getHeight());
        // Lets the layout listener tell whether this first sizing has been done.
        firstLayout = false;
    }
    
    final void refreshStock() {
        try {
            StringBuilder key = new StringBuilder();
            
            // LinkedHashMap iterates in insertion order, which is the order showSpecs added the
            // specs, so the key follows spec order.
            for (Map.Entry<String, Integer> entry : selectedSpecs.entrySet()) {
                key.append(entry.getValue()).append("|");
                
            }
            // Drops the trailing separator. Ids 12 and 30 give "12|30". An empty selectedSpecs
            // makes substring throw, which is caught below.
            String id = key.substring(0, key.length() - 1);
            
            JSONObject stockMap = new JSONObject(goodsStockJson);
            // optString returns an empty string for an unknown key, so a combination absent from
            // the map falls to the zero-stock branch when parsing yields null.
            GoodsStockMap map = JsonUtils.parseObject(stockMap.optString(id), GoodsStockMap.class);
            
            if (map != null) {
                marketPriceText.setText(getString(R.string.mall_price_text, map.market_price));
                
                shopPriceText.setText(getString(R.string.mall_price_text, map.shop_price));
                
                stockText.setText(Html.fromHtml(getString(R.string.goods_number_text, map.stock)));
                
                // The buttons check goods_number to refuse out-of-stock combinations, so it must
                // track the shown stock.
                goods.goods_number = map.stock;
            } else {
                stockText.setText(Html.fromHtml(getString(R.string.goods_number_text, 0)));
                
                goods.goods_number = 0;
            }
        } catch (Exception e) {
            // Any failure, such as a null goodsStockJson or bad JSON, is only logged and leaves
            // the price and stock views as they were.
            LogUtils.error(GoodsDetailActivity.class, e.getMessage());
        }
    }
    
    private void addToCart() {
        if (goods != null) {
            if (canAddToCart) {
                // Stays null for goods without specifications, so the request then carries no spec
                // array.
                JSONArray specs = null;
                if (goods.specification.size() > 0) {
                    specs = new JSONArray();
                    
                    for (int i = 0; i < goods.specification.size(); i++) {
                        // Ids follow goods.specification order, not selectedSpecs order. A spec
                        // name missing from selectedSpecs makes get return null and intValue
                        // throw.
                        specs.put(selectedSpecs.get(goods.specification.get(i).name).intValue());
                    }
                }
                
                addToCartRequest.addToCart(goods.id, specs);
                
                showProgressDialog();
                // Stays false until enableAddToCart, so every later tap is ignored until the
                // callback path restores it.
                canAddToCart = false;
            }
        }
    }
    
    void enableAddToCart() {
        canAddToCart = true;
    }
    
    void resetBuyNow() {
        buyNow = false;
    }
    
    @Override
    protected final void setupViews() {
        // The base class sets up its own views before this page looks up its own.
        super.setupViews();
        headerView = findViewById(R.id.ll_goods_detail);
        banner = (AdBanner) findViewById(R.id.ll_banner);
        collectButton = (ImageView) findViewById(R.id.iv_collect);
        collectButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title);
        marketPriceText = (TextView) findViewById(R.id.tv_price_market);
        shopPriceText = (TextView) findViewById(R.id.tv_price);
        unitText = (TextView) findViewById(R.id.tv_unit);
        weightText = (TextView) findViewById(R.id.tv_weight);
        stockText = (TextView) findViewById(R.id.tv_stock);
        brandText = (TextView) findViewById(R.id.tv_brand);
        specContainer = (LinearLayout) findViewById(R.id.ll_spec_container);
        attrContainer = (LinearLayout) findViewById(R.id.ll_attr_container);
        shopLogo = (ImageView) findViewById(R.id.iv_seller_logo);
        shopNameText = (TextView) findViewById(R.id.tv_seller_name);
        goodRankText = (TextView) findViewById(R.id.txt_good_rank);
        serviceRankText = (TextView) findViewById(R.id.txt_servie_rank);
        logisticsRankText = (TextView) findViewById(R.id.txt_logistics_rank);
        
        findViewById(R.id.btn_to_seller).setOnClickListener(this);
        
        cartCountText = (TextView) findViewById(R.id.txt_cart_count);
        
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_buy).setOnClickListener(this);
        findViewById(R.id.btn_to_cart).setOnClickListener(this);
        
        imageFragment = new GoodsDetailImageFragment();
        recommendFragment = new GoodsDetailRecommendFragment();
        loveFragment = new GoodsDetailLoveFragment();
        
        scrollView = (GoodsScrollView) findViewById(R.id.scroll_view_goods_detail);
        titleBar = (RelativeLayout) findViewById(R.id.rl_tab_layout_1);
        stickyBar = (RelativeLayout) findViewById(R.id.rl_tab_layout_2);
        
        slidePager = new SlidePagerCommon(this);
        slidePager.setTopTabs((RadioGroup) findViewById(R.id.rg_tab_1), R.id.rb_tab_1, R.id.rb_tab_2, R.id.rb_tab_3);
        slidePager.setStickyTabs((RadioGroup) findViewById(R.id.rg_tab_2), R.id.rb_tab_1_2, R.id.rb_tab_2_2, R.id.rb_tab_3_2);
        slidePager.setTopSlider((ImageView) findViewById(R.id.iv_tab_slider_1));
        slidePager.setStickySlider((ImageView) findViewById(R.id.iv_tab_slider_2));
        bannerPager = (IntecepterViewPage) findViewById(R.id.vp_goods_detail_images);
        // Keeps up to three pages on each side alive, so all three tab fragments stay created
        // while switching.
        bannerPager.setOffscreenPageLimit(3);
        slidePager.setupPager(getSupportFragmentManager(),
                bannerPager,
                imageFragment,
                recommendFragment,
                loveFragment);
        
        slidePager.setOnPageChangeListener(this);
        anchorView = findViewById(R.id.anchor);
        // Sizes are known only after layout, so work that needs view heights is left to this
        // listener.
        anchorView.getViewTreeObserver().addOnGlobalLayoutListener(new GoodsLayoutListener(this));
    }
    
    @Override
    protected final void loadData() {
        // Runs after setupViews in this flow: recommendFragment, created there, is used below.
        imageLoader = ImageLoader.getInstance();
        imageOptions = new ImageDisplayOptionsBuilder().showImageOnLoading(R.drawable.crusade_default_img)
                .showImageOnFail(R.drawable.crusade_default_img)
                .showImageForEmptyUri(R.drawable.crusade_default_img)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        
        GoodsRequestCallback callback = new GoodsRequestCallback(this);
        sellerRequest = new GoodsRequest(this, callback);
        CollectCallback collectCallback = new CollectCallback(this);
        collectRequest = new CollectRequest(this, collectCallback);
        AddToCartCallback addToCartCallback = new AddToCartCallback(this);
        addToCartRequest = new AddToCartRequest(this, addToCartCallback);
        
        CartCountCallback cartCartCallback = new CartCountCallback(this);
        cartCountRequest = new CartCountRequest(this, cartCartCallback);
        String goodsId = getIntent().getStringExtra("extra:goods_id");
        
        // Without a goods id nothing is loaded and no loading state is shown; only the cart count
        // is requested.
        if (!TextUtils.isEmpty(goodsId)) {
            showLoading();
            sellerRequest.loadGoods(goodsId);
            recommendFragment.loadRecommend(goodsId);
        }
        
        cartCountRequest.loadCartCount();
    }
    
    @Override
    protected final void showContent() {
        super.showContent();
    }
    
    @Override
    protected final void onRetry() {
        // A retry repeats the whole load, building new request objects each time.
        loadData();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent args) {
        switch (requestCode) {
        case ActivityRequestCode.SHOP_CART: {
            switch (resultCode) {
            case RESULT_OK:
                // A successful return from the cart closes this page as well.
                finish();
                break;
            
            default:
                break;
            }
            break;
        }
        default:
            break;
        }
    }
    
    @Override
    public void onClick(View view) {
        // Every button here, including opening the cart, does nothing for a user who is not logged
        // in.
        if (!App.getInstance().isLogin()) {
            return;
        }
        
        switch (view.getId()) {
        case R.id.btn_to_seller: // 去卖家店铺
            if (seller != null) {
                Intent intent = new Intent(this, ShopSaleActivity.class);
                intent.putExtra("extra:seller", seller);
                intent.putExtra("extra:shop_sale_type", ShopSaleType.SHOP_SELLER.getType());
                
                startActivity(intent);
                // This page closes once the shop page opens.
                finish();
            }
            break;
        case R.id.iv_collect: // 加入或者取消收藏
            if (goods == null) {
                break;
            }
            // collected == 1 means already collected, so the tap removes it; any other value adds
            // it.
            if (goods.collected == 1) {
                collectRequest.cancelCollect(new JSONArray().put(goods.id));
            } else {
                collectRequest.collect(goods.id);
            }
            
            showProgressDialog();
            break;
        case R.id.btn_to_cart: // 进入购物车
            launchActivity(ShopCarActivity.class);
            break;
        case R.id.btn_add: // 加入购物车
            if (goods != null) {
                // Fewer choices than specifications means not every spec has a value. The page
                // scrolls to just below the banner, where the choices are, and asks for a choice
                // first.
                if (selectedSpecs.size() < goods.specification.size()) {
                    scrollView.scrollTo(0, banner.getHeight());
                    ToastUtils.show(this, getString(R.string.choose_attribute_first));
                } else {
                    if (goods.goods_number == 0) {
                        ToastUtils.show(this, "库存不足");
                    } else {
                        addToCart();
                    }
                }
            }
            break;
        case R.id.btn_buy: // 立即购买
            if (goods != null) {
                // Buy Now checks stock before spec choices, the reverse of Add to Cart.
                if (goods.goods_number == 0) {
                    ToastUtils.show(this, "库存不足");
                    break;
                }
                
                if (selectedSpecs.size() < goods.specification.size()) {
                    scrollView.scrollTo(0, banner.getHeight());
                    ToastUtils.show(this, getString(R.string.choose_attribute_first));
                } else {
                    // Set before addToCart and not cleared if the request is skipped, so it stays
                    // true until resetBuyNow.
                    buyNow = true;
                    addToCart();
                }
            }
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        banner.stopAutoScroll();
        // Relies on loadData having created imageLoader.
        imageLoader.release();
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {}
    
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {}
    
    @Override
    public void onPageSelected(int index) {}
    
    public final void updateStickyBar(int top) {
        // Keeps the sticky bar from going above the title bar. Top -40 with the title bar at 0
        // places it at 0; top 300 places it at 300.
        int position = Math.max(top, titleBar.getTop());
        // Positioned directly with layout(), keeping its current width and height.
        stickyBar.layout(0, position, stickyBar.getWidth(), position + stickyBar.getHeight());
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The cart count is reloaded only when the app reports that it changed.
        if (App.getInstance().needRefreshCart()) {
            cartCountRequest.loadCartCount();
        }
    }
    
    protected final void showSeller(Seller item) {
        // Expects a seller with a logo and rank object; a null one throws.
        imageLoader.displayImage(item.shop_logo.thumb, shopLogo, imageOptions);
        shopNameText.setText(item.shop_name);
        goodRankText.setText(Html.fromHtml(getString(R.string.txt_good_rank, item.rank.good_rank)));
        serviceRankText.setText(Html.fromHtml(getString(R.string.txt_servie_rank, item.rank.service_rank)));
        logisticsRankText.setText(Html.fromHtml(getString(R.string.txt_logistics_rank, item.rank.logistics_rank)));
    }
    
    protected final void showAttributes(ArrayList<GoodsAttr> attrs) {
        // Old rows are cleared first, so calling this again replaces the attribute list instead of
        // adding to it.
        attrContainer.removeAllViews();
        
        for (GoodsAttr attr : attrs) {
            View child = getLayoutInflater().inflate(R.layout.layout_attr_item, null);
            TextView attrText = (TextView) child.findViewById(R.id.tv_attr_name);
            attrText.setText(attr.name);
            
            attrText = (TextView) child.findViewById(R.id.tv_attr_value);
            attrText.setText(attr.value);
            attrContainer.addView(child);
        }
    }
}
