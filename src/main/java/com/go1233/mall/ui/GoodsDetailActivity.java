/*
 * Shows one product's detail page and drives buying it: reload builds a three-tab pager and calls
 * noNetReload, which requests the product detail and the cart count. The detail response fills
 * mGoodsDetail, mStockMap and the parallel arrays selectID and selectType, which record the chosen
 * value of each specification. Spec choices come back through the selectValue callback, and each
 * one recomputes the displayed price and stock and marks values with no in-stock combination as
 * unavailable (selected = 2). The cart, buy-now and group buttons send the chosen IDs to the
 * server, and non-zero result stats open prompt dialogs that can repeat the same request. The
 * static goodsDetail hands the current product to the chat screen.
 */
package com.go1233.mall.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lib_umeng_share_and_login.UmengShareHelp;
import com.go1233.R;
import com.go1233.activity.base.LoadFragmentActivity;
import com.go1233.app.ActivityRequestCode;
import com.go1233.app.App;
import com.go1233.bean.GoodsSpec;
import com.go1233.bean.GoodsStockMap;
import com.go1233.bean.GoodsValue;
import com.go1233.bean.resp.GoodsDetail;
import com.go1233.bean.resp.VerificationResultRespBean;
import com.go1233.common.CommonMethod;
import com.go1233.common.ToastUser;
import com.go1233.dialog.BindSuccessDialog;
import com.go1233.dialog.ChooseSpecificationsDialog;
import com.go1233.dialog.CustomDialog;
import com.go1233.easemob.ui.ChatActivity;
import com.go1233.lib.help.Helper;
import com.go1233.mall.adapter.GoodsFragmentPagerAdapter;
import com.go1233.mall.adapter.SpecificationContentAdapter;
import com.go1233.mall.http.AddCartBiz;
import com.go1233.mall.http.CollectGoodsBiz;
import com.go1233.mall.http.GetCartNumBiz;
import com.go1233.mall.http.GetGoodsDetailBiz;
import com.go1233.mall.http.OpenGrouponBiz;
import com.go1233.order.http.BuyNowBiz;
import com.go1233.order.ui.MyOrderActivity;
import com.go1233.order.ui.OrderPayActivity;
import com.go1233.setting.ui.MobilePhoneBindActivity;
import com.go1233.widget.NoSlideViewPager;
import com.go1233.widget.indicator.SlidingPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * 商品详情界面
 * 
 */
public class GoodsDetailActivity extends LoadFragmentActivity {

    /**
     * Only whether this extra is present is checked in getParams_2, never its value; when it is
     * present, the detail request passes an extra argument 1.
     */
    public static final String IS_PANIC = "is_panic";
    /**
     * 商品详情字符串分隔符
     */
    public static final String SPLIT = "ZJ";

    /** 传给客服界面的商品详情 */
    public static GoodsDetail goodsDetail;

    /**
     * These request helpers, and those declared further down, are created on first use and then
     * reused, so each keeps the one listener it was built with.
     */
    private GetGoodsDetailBiz mGetGoodsDetailBiz;
    private CollectGoodsBiz mCollectGoodsBiz;
    private GetCartNumBiz mGetCartNumBiz;

    /**
     * One entry per stock combination from the detail response; id_list is keyed by spec value IDs
     * written as strings, and stock is that combination's quantity, so a value with no entry of
     * non-zero stock is treated as unavailable.
     */
    private List<GoodsStockMap> mStockMap;
    /**
     * Created on the first showChooseDialog and reused; several callbacks check it for null
     * because it doesn't exist until then.
     */
    private ChooseSpecificationsDialog specificationsDialog;
    /**
     * isSelect is set by the bottom buttons before the spec dialog opens, and
     * chooseInterface.buyNow reads it: true adds to the cart, false buys now.
     */
    private boolean isSelect, isPanic;

    /**
     * Index i matches specification index i; -1 means nothing chosen for that spec, and the
     * request methods send the array in this order as the spec list.
     */
    private int[] selectID;
    /**
     * Holds the label of each chosen value, or "" when nothing is chosen; non-empty entries are
     * what get counted and joined into the summary text.
     */
    private String[] selectType;
    /**
     * Set from the specification count when the detail loads; all loops over selectID and
     * selectType use it as their bound.
     */
    private int size;

    /**
     * 分享帮助类
     */
    private UmengShareHelp mUmengShareHelp;

    private SlidingPager tpiIndicator;
    public NoSlideViewPager vpPanicBuy;
    private RelativeLayout rlContent;
    /**
     * Public so page fragments can reach it; selectGoodsData pushes updated price and stock into
     * its mFragmentLove page when that page exists.
     */
    public GoodsFragmentPagerAdapter goodsFragmentPagerAdapter;
    private ImageView loadAnim, mStoreImg;
    private TextView mCartTotalNumTv;

    /** 加入购物车 和 立即购买 */
    private TextView mCartAdd, mBuy;

    /** 选择购买框 */
    private View rlSelect;

    private String goodsId;
    /**
     * Holds the loaded detail; buy_num, show_number, show_price, commision, collected and showData
     * on it are changed in place by this activity as the user interacts.
     */
    public GoodsDetail mGoodsDetail;
    /** 跟服务器通信的类 */
    private AddCartBiz mAddCartBiz;
    private BuyNowBiz buyNowBiz;
    private OpenGrouponBiz mOpenGrouponBiz;

    /**
     * Each dialog is built the first time it is needed and then shown again on later calls rather
     * than rebuilt.
     */
    private Dialog originalPurchase, noOneDialog, unpaidOrders, boundPhone;
    private BindSuccessDialog.Builder showPrompt;
    private VerificationResultRespBean bean;
    /**
     * Remembers whether the request that got stat 3 or 5 was add-to-cart (true) or buy-now
     * (false), so the dialog's retry repeats the same action with "1".
     */
    private boolean flag;
    /**
     * Reset to 0 in reload; each customer service click copies it into App.sendCount and then
     * increments it.
     */
    private int count;

    /**
     * Extra list from the detail response; setChooseClickDate returns early if it is null and uses
     * its size as a loop bound.
     */
    ArrayList<String> stockArrs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_detail_activity);

        initializationData();
    }

    @Override
    protected void getParams_2() {
        Intent mIntent = getIntent();
        // Defaults are reset first so a call without the extras leaves an empty ID and non-panic
        // mode.
        goodsId = "";
        isPanic = false;
        if (Helper.isNotNull(mIntent)) {
            if (mIntent.hasExtra("extra:goods_id")) {
                goodsId = mIntent.getStringExtra("extra:goods_id");
            }
            isPanic = mIntent.hasExtra(IS_PANIC);
        }
    }

    @Override
    protected void initViews() {
        loadAnim = (ImageView) findView(R.id.iv_load_anim);
        mStoreImg = (ImageView) findView(R.id.store_img);
        mCartTotalNumTv = (TextView) findView(R.id.cart_total_num_tv);
        tpiIndicator = (SlidingPager) findView(R.id.tpi_indicator);
        vpPanicBuy = (NoSlideViewPager) findView(R.id.vp_panic_buy);
        rlContent = (RelativeLayout) findView(R.id.rl_content);
        rlSelect = findView(R.id.rl_select);
        mCartAdd = (TextView) findView(R.id.add_cart_tv);
        mBuy = (TextView) findView(R.id.buy_soon_tv);
        mStoreImg.setOnClickListener(onClickListener);

        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
        findViewById(R.id.tv_goods_service).setOnClickListener(onClickListener);
        findViewById(R.id.iv_share_img).setOnClickListener(onClickListener);
        findViewById(R.id.add_cart_tv).setOnClickListener(onClickListener);
        findViewById(R.id.buy_soon_tv).setOnClickListener(onClickListener);
        findViewById(R.id.cart_Rl).setOnClickListener(onClickListener);

    }

    @Override
    protected void reload() {
        // The dim overlay stays hidden until showChooseDialog makes it visible; the dialog's
        // dismiss callback hides it again.
        rlSelect.setVisibility(View.GONE);
        List<String> titles = new ArrayList<String>();
        titles.add(getString(R.string.text_goods_detail));
        titles.add(getString(R.string.goods_detail_title));
        titles.add(getString(R.string.text_goods_detail_text));
        // Tab order follows the titles list; doBack treats index 0 as the home tab, and
        // onPageSelected logs only indices 1 and 2.
        goodsFragmentPagerAdapter = new GoodsFragmentPagerAdapter(getSupportFragmentManager(), titles);
        vpPanicBuy.setAdapter(goodsFragmentPagerAdapter);
        tpiIndicator.setViewPager(vpPanicBuy);
        tpiIndicator.setOnPageChangeListener(onPageChangeListener);
        // The customer service counter restarts whenever the page is rebuilt.
        count = 0;
        noNetReload();
    }

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Switching to tab 1 or 2 logs a click event with that tab's string, and tab 0 logs
            // nothing.
            switch (position) {
                case 1:
                    CommonMethod.setOnclick(GoodsDetailActivity.this, getResources().getString(R.string.text_shangpinxiangqing_2));

                    break;
                case 2:
                    CommonMethod.setOnclick(GoodsDetailActivity.this, getResources().getString(R.string.text_shangpinxiangqing_3));

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 初始化 详情数据
     */
    public void initGoods() {
        // The helper and its listener are built once; later calls, such as from noNetReload, only
        // send a new request.
        if (Helper.isNull(mGetGoodsDetailBiz)) {
            mGetGoodsDetailBiz = new GetGoodsDetailBiz(this, new GetGoodsDetailBiz.OnListener() {

                @Override
                public void onResponeOk(GoodsDetail goodsDetail, List<GoodsStockMap> mStocks,
                        ArrayList<String> stockAr) {
                    // Both the detail and the stock list are needed; if either is missing the
                    // no-data animation is shown instead.
                    if (Helper.isNotNull(goodsDetail) && Helper.isNotNull(mStocks)) {
                        clearLoadAnim(rlContent, loadAnim);
                        stockArrs = stockAr;
                        mGoodsDetail = goodsDetail;
                        mStockMap = mStocks;
                        // Example: three specs give selectID {-1,-1,-1} and selectType {"","",""};
                        // these must exist before setShowSelect, which writes into them through
                        // setSelectID.
                        size = mGoodsDetail.specification.size();
                        selectID = new int[size];
                        for (int i = 0; i < size; i++) {
                            selectID[i] = -1;
                        }
                        selectType = new String[size];
                        for (int i = 0; i < size; i++) {
                            selectType[i] = "";
                        }
                        setShowSelect();
                        // Set after setShowSelect, so the starting quantity is 1 whatever
                        // getChangedInfo left in buy_num.
                        mGoodsDetail.buy_num = 1;

                        // 收藏按钮状态
                        if (1 == mGoodsDetail.collected) {
                            // collected equal to 1 shows the filled icon and any other value the
                            // empty one; initCollect toggles on the same test.
                            mStoreImg.setImageResource(R.drawable.store_ic);
                        }
                        else {
                            mStoreImg.setImageResource(R.drawable.unstore_ic);
                        }
                        // 商品分享
                        mUmengShareHelp = new UmengShareHelp(GoodsDetailActivity.this);
                        goodsFragmentPagerAdapter.setGoodsDetail(goodsDetail);
                    }
                    else {
                        noDataLoadAnim(rlContent, loadAnim);
                    }

                }

                @Override
                public void onResponeFail(String msg, int responseCode) {
                    // On failure the content area is hidden as well as showing the no-data
                    // animation.
                    noDataLoadAnim(rlContent, loadAnim);
                    rlContent.setVisibility(View.GONE);
                }
            });
        }

        if (Helper.isNotNull(goodsId)) {
            if (isPanic) {
                // Panic-buy pages request with the extra argument 1, and other pages request with
                // the ID alone.
                mGetGoodsDetailBiz.request(goodsId, 1);
            }
            else {
                mGetGoodsDetailBiz.request(goodsId);
            }

        }

    }
    
    /**
     * Html.fromHtml collapses plain newlines, so "\n" becomes "<br />" to keep the line break.
     * Spans use fixed offsets: with price "59.00" (length 5) the money style covers indices 0–5,
     * index 6 stays unstyled, and the rule style runs from 7 to the end. The second button works
     * the same way using addGroupon's length.
     */
    public void setCardAdd(String price, String addGroupon, String number){
    	SpannableString spannableString = new SpannableString(Html.fromHtml(App.getInstance().getString(R.string.text_mall_prices, price).replace("\n", "<br />")));
		spannableString.setSpan(new TextAppearanceSpan(this, R.style.goods_money), 0, price.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new TextAppearanceSpan(this, R.style.panicbuy_pike_rule), price.length() + 2, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	mCartAdd.setText(spannableString);
        
		SpannableString spannableBuy = new SpannableString(Html.fromHtml(App.getInstance().getString(R.string.text_mall_groupon_prices, addGroupon, number).replace("\n", "<br />")));
		spannableBuy.setSpan(new TextAppearanceSpan(this, R.style.goods_money), 0, addGroupon.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableBuy.setSpan(new TextAppearanceSpan(this, R.style.panicbuy_pike_rule), addGroupon.length() + 2, spannableBuy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mBuy.setText(spannableBuy);
    }

    /**
     * Cleared at the start of setShowSelect; setChooseDate sets it when any spec value has no
     * in-stock combination.
     */
    private boolean isOneSpecification = false;

    /** 当有一个规格的时候 */
    private void setShowSelect() {
        // Specs with exactly one value are chosen for the user (selected = 1, recorded in the
        // arrays), so only real choices are left.
        int specSize = mGoodsDetail.specification.size();
        for (int m = 0; m < specSize; m++) {
            GoodsSpec item = mGoodsDetail.specification.get(m);
            if (1 == item.value.size()) {
                item.value.get(0).selected = 1;
                setSelectID(m, item.value.get(0).id, item.value.get(0).label);
            }
        }
        isOneSpecification = false;
        // Marks values with no in-stock combination as 2 before the summary is built.
        setChooseDate();
        String showData = getString(R.string.text_selected);
        int select = 0;
        // Example: chosen labels "Red" and "L" give the selected prefix + "ZJRed" + "ZJL", with
        // select counting 2.
        for (int i = 0; i < size; i++) {
            if (Helper.isNotEmpty(selectType[i])) {
                showData += SPLIT + selectType[i];
                select++;
            }
        }
        // If any value was marked unavailable, the joined summary is dropped.
        if (isOneSpecification) {
            showData = "";
        }
        // Only a full selection can name one stock entry; otherwise the base stock and price are
        // shown, and the summary becomes the choose-specifications prompt whatever was built
        // above.
        if (size == select) {
            getChangedInfo(showData);
        }
        else {
            mGoodsDetail.show_number = mGoodsDetail.goods_number;
            mGoodsDetail.show_price = mGoodsDetail.shop_price;
            if (0 != mGoodsDetail.show_number && 0 == mGoodsDetail.buy_num) {
                mGoodsDetail.buy_num = 1;
            }
            showData = getString(R.string.text_color_size_specifications);
        }
        // showChooseDialog passes this stored text to the dialog.
        mGoodsDetail.showData = showData;
    }

    /**
     * 一键开团
     */
    private void openGroupon() {
        // 正在请求订单信息
        if (Helper.isNull(mOpenGrouponBiz)) {
            // Stat 0 opens payment with the raw response and closes the spec dialog; any other
            // stat goes to setResponeOk with isAdd false, so its retries use buy-now.
            mOpenGrouponBiz = new OpenGrouponBiz(this, new OpenGrouponBiz.OnListener() {

                @Override
                public void onResponeOk(VerificationResultRespBean bean, String response) {
                    dismissProgress();
                    if (Helper.isNotNull(bean)) {
                        if (0 == bean.stat) {// 跳到支付页面
                            Intent mIntent = new Intent(GoodsDetailActivity.this, OrderPayActivity.class);
                            mIntent.putExtra("response", response);
                            startActivity(mIntent);
                            // 商品选择框消失
                            if (Helper.isNotNull(specificationsDialog)) {
                                specificationsDialog.dismiss();
                            }
                        }
                        else {
                            setResponeOk(bean, false);
                        }
                    }
                }

                @Override
                public void onResponeFail(String msg, int responseCode) {
                    setFail(msg, responseCode);
                }
            });
        }

        // The helper is built before this guard, but no request goes out until the detail has
        // loaded.
        if (Helper.isNull(mGoodsDetail) || Helper.isNull(mGoodsDetail.specification)) {
            return;
        }
        // This path is reached straight from the buy button without judgeMerchandise, so specs
        // still unchosen are sent as -1.
        JSONArray spec = new JSONArray();
        for (int i = 0; i < size; i++) {
            spec.put(selectID[i]);
        }
        mOpenGrouponBiz.request(mGoodsDetail.id, mGoodsDetail.buy_num, spec);
        // The progress indicator is shown after the request starts and hidden in both callbacks.
        showProgress();
    }

    /**
     * 进行操作收藏、取消 收藏
     */
    private void initCollect() {
        if (Helper.isNull(mCollectGoodsBiz)) {
            mCollectGoodsBiz = new CollectGoodsBiz(this, new CollectGoodsBiz.OnCollectListener() {

                @Override
                public void onResponeOk() {
                    // On success the local flag is flipped from its current value rather than
                    // reread from the server, and the icon and toast follow it.
                    if (1 == mGoodsDetail.collected) {
                        mGoodsDetail.collected = 0;
                        mStoreImg.setImageResource(R.drawable.unstore_ic);
                        ToastUser.showToast(R.string.text_setting_cancel_bookmarked);
                    }
                    else {
                        mGoodsDetail.collected = 1;
                        mStoreImg.setImageResource(R.drawable.store_ic);
                        ToastUser.showToast(R.string.text_setting_bookmarked);

                    }
                    dismissProgress();

                }

                @Override
                public void onResponeFail(String msg, int responseCode) {
                    dismissProgress();
                    ToastUser.showToast(msg);
                }
            });
        }

        if (Helper.isNull(mGoodsDetail)) {
            return;
        }

        // 已收藏
        if (1 == mGoodsDetail.collected) {
            // The cancel call takes a JSON array of IDs, so the single ID is wrapped.
            mCollectGoodsBiz.requestCancelStore(new JSONArray().put(mGoodsDetail.id));
        }
        // 未收藏
        else {
            mCollectGoodsBiz.requestStore(mGoodsDetail.id);
        }
        showProgress();

    }

    /** 立即购买 */
    private void initBuyNow(String string) {
        if (Helper.isNull(buyNowBiz)) {
            // Same handling as openGroupon: stat 0 goes to payment and closes the dialog, and
            // other stats go to setResponeOk as buy-now.
            buyNowBiz = new BuyNowBiz(this, new BuyNowBiz.BuyNowListener() {

                @Override
                public void onResponeOk(VerificationResultRespBean bean, String response) {
                    dismissProgress();
                    if (Helper.isNotNull(bean)) {
                        if (0 == bean.stat) {// 跳到支付页面
                            Intent mIntent = new Intent(GoodsDetailActivity.this, OrderPayActivity.class);
                            mIntent.putExtra("response", response);
                            startActivity(mIntent);
                            // 商品选择框消失
                            if (Helper.isNotNull(specificationsDialog)) {
                                specificationsDialog.dismiss();
                            }

                        }
                        else {
                            setResponeOk(bean, false);// 错误提示
                        }
                    }
                }

                @Override
                public void onResponeFail(String msg, int responseCode) {
                    setFail(msg, responseCode);
                }
            });

        }

        if (Helper.isNull(mGoodsDetail) || Helper.isNull(mGoodsDetail.specification)) {
            return;
        }
        JSONArray spec = new JSONArray();
        for (int i = 0; i < size; i++) {
            spec.put(selectID[i]);
        }
        // string is "0" from the dialog's buy action and "1" from the retry dialogs; it is passed
        // through unchanged as the last argument.
        buyNowBiz.request(mGoodsDetail.id, mGoodsDetail.buy_num, spec, string);
        showProgress();

    }

    /**
     * 添加购物车
     */
    private void initAddCart(String string) {

        if (Helper.isNull(mAddCartBiz)) {
            // Stat 0 shows a toast, refreshes the cart badge and closes the spec dialog; other
            // stats go to setResponeOk with isAdd true so retries add to the cart again.
            mAddCartBiz = new AddCartBiz(this, new AddCartBiz.OnAddCartListener() {

                @Override
                public void onResponeOk(VerificationResultRespBean bean) {
                    dismissProgress();
                    if (Helper.isNotNull(bean)) {
                        if (0 == bean.stat) {
                            ToastUser.showToast(R.string.add_cart_succ);
                            initGetCart();
                            if (Helper.isNotNull(specificationsDialog)) {
                                specificationsDialog.dismiss();
                            }

                        }
                        else {
                            setResponeOk(bean, true);
                        }
                    }
                }

                @Override
                public void onResponeFail(String msg, int responseCode) {
                    setFail(msg, responseCode);
                }
            });
        }

        if (Helper.isNull(mGoodsDetail) || Helper.isNull(mGoodsDetail.specification)) {
            return;
        }
        JSONArray spec = new JSONArray();
        for (int i = 0; i < size; i++) {
            spec.put(selectID[i]);
        }
        // string is "" from the dialog's actions and "1" from the retry dialogs.
        mAddCartBiz.request(mGoodsDetail.id, mGoodsDetail.buy_num, spec, string);
        showProgress();
    }

    /**
     * Stat 0 is handled by the callers; stats 1 to 5 each open one dialog, and any other value
     * does nothing. Only stats 3 and 5 record isAdd into flag, since only their dialogs retry the
     * request.
     */
    private void setResponeOk(VerificationResultRespBean bean, boolean isAdd) {
        if (Helper.isNotNull(bean)) {
            if (1 == bean.stat) {// 提示信息
                showPrompt(bean.msg);

            }
            else if (2 == bean.stat) {// 请绑定手机号码
                boundPhone(bean);

            }
            else if (3 == bean.stat) {// 是否购买原价
                // 是否加入购物车，true--是，false 立即购买
                flag = isAdd;
                originalPurchase(bean);

            }
            else if (4 == bean.stat) {// 存在未处理订单
                unpaidOrders(bean);

            }
            else if (5 == bean.stat) {// 没有分销商，去分享
                // 是否加入购物车，true--是，false 立即购买
                flag = isAdd;
                // Kept in a field because noOneDialog reads bean both for its message and later in
                // its share button.
                this.bean = bean;
                noOneDialog();

            }
        }

    }

    /**
     * Hides the progress indicator and shows the server message; responseCode is not consulted.
     */
    public void setFail(String msg, int responseCode) {
        dismissProgress();
        ToastUser.showToast(msg);
    }

    private void initGetCart() {
        if (Helper.isNull(mGetCartNumBiz)) {
            mGetCartNumBiz = new GetCartNumBiz(this, new GetCartNumBiz.OnGetCartsNumListener() {

                @Override
                public void onResponeOk(int cartNum) {
                    // A count of 0 hides the badge with INVISIBLE, which keeps its layout space;
                    // any other count is shown as text.
                    if (0 == cartNum) {
                        mCartTotalNumTv.setVisibility(View.INVISIBLE);
                    }
                    else {
                        mCartTotalNumTv.setVisibility(View.VISIBLE);
                        mCartTotalNumTv.setText("" + cartNum);
                    }
                }

                @Override
                public void onResponeFail(String msg, int responseCode) {
                    ToastUser.showToast(msg);
                }
            });
        }
        // A new request is sent on every call: from noNetReload, from onResume when logged in, and
        // after a successful add to cart.
        mGetCartNumBiz.request();
    }

    /**
     * 提示框
     */
    private void showPrompt(String msg) {
        // The builder is kept but the message is set again and a new dialog is created on each
        // call; a null message shows as "".
        if (Helper.isNull(showPrompt)) {
            showPrompt = new BindSuccessDialog.Builder(this);
            showPrompt.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }
        showPrompt.setMessage(Helper.isNull(msg) ? "" : msg);
        showPrompt.create().show();
    }

    /**
     * 没有一个分销商 去分享
     */
    private void noOneDialog() {
        if (Helper.isNull(noOneDialog)) {
            // The negative button repeats the last action with "1" according to flag; the positive
            // button opens the share page only when bean, its jump_api and jump_api.share are all
            // non-null.
            noOneDialog = new CustomDialog.Builder(this).setMessage(bean.msg)
                    .setNegativeButton(R.string.text_no_one_share_no, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (flag) {
                                initAddCart("1");
                            }
                            else {
                                initBuyNow("1");
                            }

                        }
                    }).setPositiveButton(R.string.text_no_one_share_yes, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (Helper.isNotNull(bean) && Helper.isNotNull(bean.jump_api) && Helper.isNotNull(bean.jump_api.share)) {
                                App.getInstance().turnToPage(bean.jump_api, bean.jump_api.share, 1);
                            }
                        }
                    }).create();
        }
        noOneDialog.show();
    }

    /**
     * 是否购买原价
     */
    private void originalPurchase(VerificationResultRespBean bean) {

        if (Helper.isNull(originalPurchase)) {
            // The negative button only closes the dialog; the positive button repeats the last
            // action with "1", add-to-cart or buy-now according to flag.
            originalPurchase = new CustomDialog.Builder(this).setMessage(bean.msg)
                    .setNegativeButton(R.string.text_no_need, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setPositiveButton(R.string.text_no_buy_buy_buy, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (flag) {
                                initAddCart("1");
                            }
                            else {
                                initBuyNow("1");
                            }

                        }
                    }).create();
        }
        originalPurchase.show();
    }

    /**
     * 存在未处理订单，去订单列表
     */
    private void unpaidOrders(VerificationResultRespBean bean) {
        if (Helper.isNull(unpaidOrders)) {
            // The positive button opens the order list with order type 0, and the negative button
            // just closes.
            unpaidOrders = new CustomDialog.Builder(this).setMessage(bean.msg).setNegativeButton(R.string.text_no, null)
                    .setPositiveButton(R.string.text_it_is, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent mIntent = new Intent(GoodsDetailActivity.this, MyOrderActivity.class);
                            mIntent.putExtra("extra:order_type", 0);
                            startActivity(mIntent);

                        }
                    }).create();
        }
        unpaidOrders.show();
    }

    /**
     * 请绑定手机号码
     */
    private void boundPhone(VerificationResultRespBean bean) {
        if (Helper.isNull(boundPhone)) {
            // The positive button opens phone binding with the extra "isMobilePhoneBindSuccess"
            // set to "true".
            boundPhone = new CustomDialog.Builder(this).setMessage(bean.msg).setNegativeButton(R.string.text_no, null)
                    .setPositiveButton(R.string.text_it_is, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 去绑定手机号码
                            Intent mIntent = new Intent(GoodsDetailActivity.this, MobilePhoneBindActivity.class);
                            mIntent.putExtra("isMobilePhoneBindSuccess", "true");
                            startActivity(mIntent);

                        }
                    }).create();
        }
        boundPhone.show();
    }

    /**
     * 规格数据改变，价格、库存数量、佣金
     */
    private void getChangedInfo(String showData) {
        // Takes the first stock entry whose id_list holds every chosen ID; example: selectID {12,
        // 30} matches an entry keyed "12" and "30". Each non-matching entry visited before it sets
        // show_number to 0, so if nothing matches the stock shown is 0; the showData argument is
        // not read.
        if (Helper.isNotNull(mStockMap)) {
            for (GoodsStockMap item : mStockMap) {
                int t = 0;
                HashMap<String, String> map = item.id_list;
                for (; t < size; t++) {
                    if (!map.containsKey(selectID[t] + "")) {
                        break;
                    }
                }
                // t reaches size only when no chosen ID was missing from this entry.
                if (size == t) {
                    mGoodsDetail.show_number = item.stock;
                    mGoodsDetail.show_price = item.shop_price;
                    mGoodsDetail.commision = item.commision;
                    // Quantity is clamped to stock: stock 3 with buy_num 5 gives 3, stock 0 gives
                    // 0, and buy_num 0 with stock above 0 becomes 1.
                    if (mGoodsDetail.show_number < mGoodsDetail.buy_num) {
                        mGoodsDetail.buy_num = mGoodsDetail.show_number;
                    }
                    else {
                        if (0 != mGoodsDetail.show_number && 0 == mGoodsDetail.buy_num) {
                            mGoodsDetail.buy_num = 1;
                        }
                    }

                    break;
                }
                else {
                    mGoodsDetail.show_number = 0;
                }
            }
        }
    }

    /**
     * 选择 规格ID、
     */
    public void setSelectID(int index, int value, String type) {
        // An index outside either array, or arrays not yet created before the detail loads, is
        // ignored without error.
        if (Helper.isNotNull(selectID) && index < selectID.length && Helper.isNotNull(selectType) && index < selectType.length) {
            selectID[index] = value;
            selectType[index] = type;
        }
    }

    private SpecificationContentAdapter.SelectValue selectValue = new SpecificationContentAdapter.SelectValue() {

        @Override
        public void selectData(int index, GoodsValue goodsValue, boolean isSelect) {
            // The spec adapter reports taps here; index is the spec's position in
            // mGoodsDetail.specification.
            selectGoodsData(index, goodsValue, isSelect);

        }

    };

    /**
     * Requires mGoodsDetail to be loaded, since it is read before any check.
     */
    public void selectGoodsData(int index, GoodsValue goodsValue, boolean isSelect) {
        List<GoodsSpec> spec = mGoodsDetail.specification;
        if (Helper.isNotNull(spec) && index < spec.size()) {
            // Within the tapped spec, the tapped value becomes 1 or 0 and the others become 0, so
            // a spec never has two chosen values; values already marked 2 keep that mark.
            for (GoodsValue item : spec.get(index).value) {
                if (goodsValue.id == item.id) {
                    if (isSelect) {
                        item.selected = 1;
                        setSelectID(index, goodsValue.id, goodsValue.label);
                    }
                    else {
                        item.selected = 0;
                        setSelectID(index, -1, "");
                    }
                }
                else {
                    if (item.selected != 2) {
                        item.selected = 0;
                    }
                }
            }

            // Builds the same summary as setShowSelect, but without blanking it when values are
            // unavailable.
            String showData = getString(R.string.text_selected);
            int select = 0;
            for (int i = 0; i < size; i++) {
                if (Helper.isNotEmpty(selectType[i])) {
                    showData += SPLIT + selectType[i];
                    select++;
                }
            }
            if (size == select) {
                getChangedInfo(showData);
            }
            else {
                mGoodsDetail.show_number = mGoodsDetail.goods_number;
                mGoodsDetail.show_price = mGoodsDetail.shop_price;
                if (0 != mGoodsDetail.show_number && 0 == mGoodsDetail.buy_num) {
                    mGoodsDetail.buy_num = 1;
                }

            }
            // The page fragment may not exist yet, so it is updated only when present.
            if (Helper.isNotNull(goodsFragmentPagerAdapter.mFragmentLove)) {
                goodsFragmentPagerAdapter.mFragmentLove.setChangedInfo(mGoodsDetail.show_price, mGoodsDetail.market_price,
                        mGoodsDetail.commision, mGoodsDetail.show_number, showData);
            }
            if (Helper.isNotNull(specificationsDialog)) {
                if (isSelect) {
                    // The dialog image changes only when a value is chosen; its summary text is
                    // refreshed either way.
                    specificationsDialog.setSelectID(goodsValue.img_id);
                }
                specificationsDialog.notifyDataSetChanged(showData);
            }
            // A new choice narrows the other specs against the tapped value. On deselect every 2
            // mark is cleared and availability is rebuilt from each value still chosen, then
            // setChooseDate marks again any value with no in-stock combination at all.
            if (isSelect) {
                setChooseClickDate(goodsValue, index);
            }
            else {
                for (GoodsSpec specItem : spec) {
                    for (GoodsValue valueItem : specItem.value) {
                        if (valueItem.selected == 2) {
                            valueItem.selected = 0;
                        }
                    }
                }
                for (int i = 0; i < spec.size(); i++) {
                    for (GoodsValue valueItem : spec.get(i).value) {
                        if (valueItem.selected == 1) {
                            setChooseClickDate(valueItem, i);
                        }
                    }
                }
            }
            setChooseDate();
        }
    }

    /**
     * 判断规格是否全部选择
     */
    private boolean judgeMerchandise() {
        // Returns true only when the detail is loaded, every spec has a choice and the shown stock
        // is non-zero, and it shows a toast for the first check that fails.
        if (Helper.isNull(mGoodsDetail)) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            if (-1 == selectID[i]) {
                ToastUser.showToast(R.string.select_goods_sepc);
                return false;
            }
        }
        if (0 == mGoodsDetail.show_number) {
            ToastUser.showToast(R.string.text_select_goods_sepc);
            return false;
        }
        return true;
    }

    /**
     * 显示规格选择框
     */
    public void showChooseDialog(boolean flag) {
        // Marks are refreshed before showing so the dialog reflects current stock; the dialog is
        // created once with the two callbacks declared in this class.
        if (Helper.isNull(mGoodsDetail)) {
            return;
        }
        setChooseDate();
        if (Helper.isNull(specificationsDialog)) {
            specificationsDialog = new ChooseSpecificationsDialog(this, selectValue, chooseInterface);
        }
        rlSelect.setVisibility(View.VISIBLE);
        specificationsDialog.showDialog(mGoodsDetail, flag, mGoodsDetail.showData);
    }

    /**
     * 没数据或已选择规格点击之前判断
     */
    public void setChooseDate() {
        // A value stays available if any stock entry with non-zero stock lists its ID; otherwise
        // it is set to 2 and isOneSpecification is set. This never clears a 2, and with mStockMap
        // null every value is marked 2. mGoodsDetail must already be loaded.
        if (Helper.isNull(mGoodsDetail.specification)) {
            return;
        }

        for (int m = 0; m < mGoodsDetail.specification.size(); m++) {
            for (int n = 0; n < mGoodsDetail.specification.get(m).value.size(); n++) {
                boolean isnull = false;
                if (Helper.isNotNull(mStockMap)) {
                    for (int i = 0; i < mStockMap.size(); i++) {
                        if (mStockMap.get(i).stock != 0 && mStockMap.get(i).id_list.containsKey((mGoodsDetail.specification.get(m).value.get(n).id + ""))) {
                            isnull = true;
                            break;
                        }
                    }
                }
                if (!isnull) {
                    mGoodsDetail.specification.get(m).value.get(n).selected = 2;
                    isOneSpecification = true;
                }
            }

        }

    }

    /**
     * 点击后判断
     */
    public void setChooseClickDate(GoodsValue mGoodsValue, int choosePosition) {
        // For each spec other than the tapped one, a value is marked 2 when no stock entry with
        // non-zero stock lists both it and the tapped value, and an earlier 2 mark is cleared when
        // one does. Example: tapped ID 12, size 30 with entries {12,30} stock 0 and {11,30} stock
        // 4 means 30 is marked 2. mStockMap is read here without a null check.
        if (Helper.isNull(stockArrs) || Helper.isNull(mGoodsDetail.specification)) {
            return;
        }

        for (int m = 0; m < mGoodsDetail.specification.size(); m++) {
            if (m != choosePosition) {
                for (int n = 0; n < mGoodsDetail.specification.get(m).value.size(); n++) {
                    boolean isnull = false;
                    for (int i = 0; i < mStockMap.size(); i++) {
                        if (mStockMap.get(i).stock != 0) {
                            for (int j = 0; j < stockArrs.size(); j++) {
                                if (mStockMap.get(j).id_list.containsKey((mGoodsDetail.specification.get(m).value.get(n).id + ""))
                                        && mStockMap.get(j).id_list.containsKey(mGoodsValue.id + "") && mStockMap.get(j).stock != 0) {
                                    isnull = true;
                                    break;
                                }
                            }
                        }

                    }
                    if (!isnull) {
                        mGoodsDetail.specification.get(m).value.get(n).selected = 2;
                    }
                    else {
                        if (mGoodsDetail.specification.get(m).value.get(n).selected == 2) {
                            mGoodsDetail.specification.get(m).value.get(n).selected = 0;
                        }
                    }
                }
            }
        }
    }

    private ChooseSpecificationsDialog.ChooseInterface chooseInterface = new ChooseSpecificationsDialog.ChooseInterface() {

        @Override
        public void dismiss() {
            // Hides the overlay shown by showChooseDialog when the dialog closes.
            rlSelect.setVisibility(View.GONE);

        }

        @Override
        public void changeNum(int num) {
            if (Helper.isNotNull(mGoodsDetail)) {
                // Stores the quantity picked in the dialog; all three order requests send buy_num.
                mGoodsDetail.buy_num = num;
            }
        }

        @Override
        public void addCart() {
            if (judgeMerchandise()) {
                initAddCart("");
            }
        }

        @Override
        public void buyNow() {
            if (judgeMerchandise()) {
                // isSelect is true when the dialog was opened from the add-to-cart button, so its
                // buy action also adds to the cart.
                if (isSelect) {
                    initAddCart("");
                }
                else {
                    initBuyNow("0");
                }
            }

        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Back, customer service and share are handled first; every other view goes through
            // the login check before its own case.
            switch (v.getId()) {
                case R.id.tv_back:// 返回
                    CommonMethod.setOnclick(GoodsDetailActivity.this, getResources().getString(R.string.text_shangpinxiangqing_1));
                    doBack(-1, null);
                    break;
                case R.id.tv_goods_service:// 商品客服
                    // A false result stops the click here.
                    if (!App.getInstance().isLoginedNotLogin()) {
                        return;
                    }
                    CommonMethod.setOnclick(GoodsDetailActivity.this, getResources().getString(R.string.text_shangpinxiangqing_13));
                    // The chat screen reads the product from this static field.
                    goodsDetail = mGoodsDetail;
                    Intent servicetIntent = new Intent(GoodsDetailActivity.this, ChatActivity.class);
                    App.sendCount = count;
                    count++;
                    startActivityForResult(servicetIntent, 0);
                    break;
                case R.id.iv_share_img:// 分享
                    if (Helper.isNotNull(mUmengShareHelp) && Helper.isNotNull(mGoodsDetail)) {
                        CommonMethod.setOnclick(GoodsDetailActivity.this, getResources().getString(R.string.text_shangpinxiangqing_4));
                        mUmengShareHelp.postShare(getWindow().getDecorView(), mGoodsDetail.share.title, mGoodsDetail.share.content,
                                mGoodsDetail.share.img, mGoodsDetail.share.url);
                    }
                    break;

                default:
                    if (!App.getInstance().isLoginedNotLogin()) {
                        return;
                    }
                    switch (v.getId()) {

                        case R.id.add_cart_tv:// 加入购物车
                            CommonMethod.setOnclick(GoodsDetailActivity.this, getResources().getString(R.string.text_shangpinxiangqing_14));
                            // 拼团活动
                            if (Helper.isNotNull(mGoodsDetail) && 9 == mGoodsDetail.activity_type) {
                                chooseInterface.buyNow();
                                return;
                            }

                            isSelect = true;
                            showChooseDialog(true);
                            break;
                        case R.id.buy_soon_tv:// 立即购买
                            CommonMethod.setOnclick(GoodsDetailActivity.this, getResources().getString(R.string.text_shangpinxiangqing_15));
                            // 多人拼团
                            if (Helper.isNotNull(mGoodsDetail) && 9 == mGoodsDetail.activity_type) {
                                // For a group activity the buy button opens the group immediately,
                                // without the dialog or judgeMerchandise.
                                openGroupon();
                                return;
                            }
                            isSelect = false;
                            showChooseDialog(true);
                            break;
                        case R.id.store_img:// 收藏，取消收藏
                            initCollect();
                            break;
                        case R.id.cart_Rl:// 购物车
                            CommonMethod.setOnclick(GoodsDetailActivity.this, getResources().getString(R.string.text_shangpinxiangqing_12));
                            Intent mIntent = new Intent(GoodsDetailActivity.this, ShopCarActivity.class);
                            // The request code lets onActivityResult close this page when the cart
                            // returns RESULT_OK.
                            startActivityForResult(mIntent, ActivityRequestCode.SHOP_CART);
                            break;

                        default:
                            break;
                    }
                    break;
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the cart closes the page; the chat result with request code 0 is
        // ignored.
        if (Activity.RESULT_OK == resultCode && ActivityRequestCode.SHOP_CART == requestCode) {
            finish();
        }
    }

    @Override
    protected void noNetReload() {
        // The loading animation runs until initGoods' callback clears it or switches to the
        // no-data view.
        startLoadAnim(rlContent, loadAnim);
        initGoods();
        initGetCart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge on every resume, for example after returning from the cart, but only
        // when logged in.
        if (App.getInstance().isLogined()) {
            initGetCart();
        }
    }

    @Override
    protected void doBack(int keyCode, KeyEvent event) {

        // Back leaves the page only from the first tab; from any other tab it returns to tab 0.
        if (Helper.isNotNull(vpPanicBuy) && 0 == vpPanicBuy.getCurrentItem()) {
            finish();
        }
        else {
            vpPanicBuy.setCurrentItem(0);
        }

    }

}
