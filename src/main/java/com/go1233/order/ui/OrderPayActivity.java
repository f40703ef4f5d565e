package com.go1233.order.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.display.RoundedBitmapDisplayer;
import com.go1233.R;
import com.go1233.activity.base.LoadActivity;
import com.go1233.alipay.OrderSn;
import com.go1233.alipay.PayCommon;
import com.go1233.app.ActivityRequestCode;
import com.go1233.app.App;
import com.go1233.bean.Address;
import com.go1233.bean.CartGoods;
import com.go1233.bean.PayMethod;
import com.go1233.bean.PayType;
import com.go1233.bean.ShoppingCar;
import com.go1233.bean.WXProduct;
import com.go1233.bean.resp.BonusListBeanResp;
import com.go1233.bean.resp.DiscountBeanResp;
import com.go1233.bean.resp.IdentityBeanResp;
import com.go1233.bean.resp.SearchIdentityBeanResp;
import com.go1233.bean.resp.ShareBeanResp;
import com.go1233.common.CommonMethod;
import com.go1233.common.MoneyHelp;
import com.go1233.common.ToastUser;
import com.go1233.dialog.CustomDialog;
import com.go1233.dialog.OrderPreferentialDialog;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.mall.http.GetPayOrder;
import com.go1233.mall.http.GetWXProduct;
import com.go1233.order.adapter.OrderPayAdapter;
import com.go1233.order.adapter.PayMethodAdapter;
import com.go1233.order.http.CreateOrderBiz;
import com.go1233.order.http.GetCheckOrderBiz;
import com.go1233.order.http.GetGoodsActionType;
import com.go1233.red.ui.AvailableRedActivity;
import com.go1233.red.ui.WebViewActivity;
import com.go1233.setting.http.SearchIdentityBiz;
import com.go1233.setting.ui.AddIdentityActivity;
import com.go1233.setting.ui.AddrManagerActivity;
import com.go1233.umeng.lib.helper.UmengLoginHelper;
import com.go1233.widget.UnScrollListView;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写订单及支付页面
 */
public class OrderPayActivity extends LoadActivity {
    /**
     * Intent extra key for a ready-made order preview JSON; getParams_2 reads it only when no
     * selected cart goods are passed.
     */
    public static final String RESPONSE = "response";
    /**
     * 点击
     */
    public static final int CLICK_PAY = 1;
    /**
     * 未点击支付
     */
    public static final int NO_CLICK_PAY = 0;
    /**
     * Request code for the identity page; onActivityResult matches it to read back the IDENTITY
     * extra.
     */
    private static final int OVERSEAS_ADS = 230;
    // 微信支付开发者id
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * 防止重复点击
     */
    private int firstClick = NO_CLICK_PAY;
    /**
     * 拼团商品标志,如果是拼团，支付成功跳拼团页面,否则跳我的订单
     */
    private boolean isGrouponGoods = false;
    /**
     * Cart record id from the response JSON; cartID and getCartId fall back to it when
     * cartGoodsList is null.
     */
    private String recID;
    /**
     * ID-card display flag from the server; setIdentity shows the identity section only when it
     * equals 1.
     */
    private int idCardStatus;
    /**
     * Selected cart goods from the cart page; when present, reload fetches the preview from the
     * server instead of parsing response.
     */
    private List<CartGoods> cartGoodsList;
    /**
     * Preview JSON from the RESPONSE extra, parsed in reload when no cart goods were passed.
     */
    private String response;
    /**
     * title
     */
    private View llAdd;
    private ImageView loadAnim;
    private LinearLayout llContent;
    private TopView topView;
    private BottomView bottomView;
    /**
     * 总金额
     */
    private TextView mTotalPriceTv;
    private ExpandableListView mPayEl;
    /**
     * 地址显示
     */
    private TextView tvAddress;
    /**
     * Amount actually payable, recomputed by setRedIntegration; payOrder skips the payment SDKs
     * when it is zero or negative.
     */
    private double showMoney;
    /**
     * 微信支付结果监听
     */
    private WXPayReceiver receiver;
    /**
     * 商品
     */
    private List<ShoppingCar> mDataSource;
    private OrderPayAdapter mPayAdapter;
    private DisplayImageOptions mDisplayImageOptions;
    /**
     * Backing list for mPayMethodAdapter; setShow clears and refills it in place so the adapter
     * keeps the same list.
     */
    private List<PayMethod> mPayMethods;
    /**
     * Alert
     */
    private AlertDialog mAddrDialog;
    private PayMethodAdapter mPayMethodAdapter;
    private GetCheckOrderBiz mGetCheckOrderBiz;
    /**
     * 放弃支付框
     */
    private Dialog mGiveUpDialog;
    /**
     * Only set by checkAddress with a non-null address, so createOrder refuses to submit until an
     * address has been chosen.
     */
    private Address mAddress;
    /**
     * 支付方式
     */
    private PayMethod mPayMethod;
    /**
     * Raw total string from the server, passed to MoneyHelp.showMoney together with the points
     * value and the bonus.
     */
    private String totalAmount;
    /**
     * Money value of the usable points, from MoneyHelp.calculatePoints, shown in the footer and
     * used in the payable amount.
     */
    private double arrivedCosts;
    private CreateOrderBiz mCreateOrderBiz;
    /**
     * Orders created by the last successful createOrder; kept so that after a failed payment the
     * pay button pays these again.
     */
    private List<OrderSn> mOrderSns;
    /**
     * 身份查询
     */
    private SearchIdentityBiz searchIdentityBiz;
    private GetGoodsActionType mGetGoodsActionType;
    /**
     * Order number passed to the payment SDK: the single order's number, or the merged number
     * returned by GetPayOrder for several orders; getGoodsActionType queries with it.
     */
    private String multiorder_sn;
    /**
     * Scroll distance, 100 dp converted to pixels in reload, at which the floating address bar
     * reaches full opacity.
     */
    private float original;
    /**
     * WeChat API handle created and registered in reload and used by sendPayReq.
     */
    private IWXAPI api;
    /**
     * 支付失败
     */
    private boolean payFail;

    /**
     * 判断滑动高度
     */
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // With no rows laid out there is nothing to measure, so the fade is left unchanged.
            if (mPayEl.getChildCount() > 0) {
                // The fade ratio is the measured scroll divided by original; getScrollY caps the
                // distance at original, so the ratio stays at or below 1, e.g. 150 px scrolled
                // against original 300 px gives 0.5.
                setBg(getScrollY(firstVisibleItem) / original);
            }
        }
    };
    /**
     * 是否使用积分
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            CommonMethod.setOnclick(OrderPayActivity.this, getResources().getString(R.string.text_querendingdan_5));
            // Without a discount response there is no points value to toggle, so only the click is
            // logged.
            if (Helper.isNull(discountBeanResp)) {
                return;
            }
            // Turning points on restores the value saved when they were turned off; the first
            // value comes from setShow.
            if (isChecked) {
                discountBeanResp.integral_useable = integralUseable;
            } else {
                // The current points are saved before being zeroed, so switching off and back on
                // returns the same amount, and createOrder sends "0" points while it is off.
                integralUseable = discountBeanResp.integral_useable;
                discountBeanResp.integral_useable = "0";
            }
            // Redraws the points text and the payable total from the changed discount state.
            setRedIntegration();
        }
    };
    /**
     * 享有积分
     */
    private String integralUseable;
    /**
     * Shared pricing state: the points toggle and the bonus result in onActivityResult change its
     * fields, and createOrder sends its bonus_id and integral_useable.
     */
    private DiscountBeanResp discountBeanResp;
    /**
     * 身份证信息
     */
    private IdentityBeanResp identityBeanResp;
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener serves the back button, the address row, the pay button, the bonus row,
            // the discount info and the identity row, told apart by view id.
            switch (v.getId()) {
                case R.id.tv_back:
                    CommonMethod.setOnclick(OrderPayActivity.this, getResources().getString(R.string.text_querendingdan_1));
                    giveUpPay();
                    break;
                case R.id.addr_ll:
                    CommonMethod.setOnclick(OrderPayActivity.this, getResources().getString(R.string.text_querendingdan_2));
                    Intent intent = new Intent(OrderPayActivity.this, AddrManagerActivity.class);
                    intent.putExtra("select_addr", true);
                    startActivityForResult(intent, ActivityRequestCode.SELECT_ADDR);
                    break;
                case R.id.order_pay_tv:
                    // firstClick is reset to NO_CLICK_PAY on pause, back, a failed order creation
                    // and jumpActivity, so a second press only goes through after one of those.
                    if (firstClick == NO_CLICK_PAY) {
                        CommonMethod.setOnclick(OrderPayActivity.this, getResources().getString(R.string.text_querendingdan_7));
                        // For WeChat Pay the client must be installed; if not, a toast is shown
                        // and firstClick stays NO_CLICK_PAY so the user can pick another method.
                        if (Helper.isNotNull(mPayMethod) && PayType.WEIXIN_PAY == PayType.getPayType(mPayMethod.pay_id)) {
                            if (!UmengLoginHelper.isWXAppInstalled(getApplicationContext())) {
                                //没有找到微信客户端
                                ToastUser.showToast(R.string.text_umeng_weixin_no_installation);
                                return;
                            }
                        }
                        // Set before the network call so a quick second press is ignored while the
                        // order is being created.
                        firstClick = CLICK_PAY;
                        // After a failed payment the orders already exist, so they are paid again
                        // instead of calling createOrder a second time.
                        if (payFail) {
                            if (Helper.isNotNull(mOrderSns)) {
                                payOrder(mOrderSns);
                            }
                        } else {
                            createOrder();
                        }
                    }
                    break;
                case R.id.rl_red:
                    CommonMethod.setOnclick(OrderPayActivity.this, getResources().getString(R.string.text_querendingdan_6));
                    Intent availableRedActivity = new Intent(OrderPayActivity.this, AvailableRedActivity.class);
                    // The bonus page receives the cart record ids as strings under the key
                    // "total_amount"; the chosen bonus comes back under the same key.
                    availableRedActivity.putStringArrayListExtra("total_amount", (ArrayList<String>) cartID());
                    // Request code 170 is matched in onActivityResult to apply the chosen bonus.
                    startActivityForResult(availableRedActivity, 170);
                    break;
                case R.id.order_pay_bottom_youhui:
                    OrderPreferentialDialog orderPreferentialDialog = new OrderPreferentialDialog(OrderPayActivity.this);
                    orderPreferentialDialog.show();
                    break;
                case R.id.ll_identity:
                    // The identity page needs the consignee name, so nothing opens before an
                    // address is known.
                    if (Helper.isNotNull(mAddress)) {
                        Intent identityIntent = new Intent(OrderPayActivity.this, AddIdentityActivity.class);
                        identityIntent.putExtra(AddIdentityActivity.USERNAME, mAddress.name);
                        startActivityForResult(identityIntent, OVERSEAS_ADS);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener() {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

            // Returning true consumes group clicks, so the groups expanded in setShow cannot be
            // collapsed.
            return true;
        }
    };
    /**
     * 选择支付方式
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped item is marked as selected in the adapter and becomes the method used by
            // createOrder and payOrder.
            PayMethod payMethod = (PayMethod) parent.getItemAtPosition(position);
            mPayMethodAdapter.selected(payMethod);
            mPayMethod = payMethod;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_pay_activity);
        // initializationData is inherited from LoadActivity; by the overrides here it leads to
        // getParams_2, initViews and reload.
        initializationData();
    }

    @Override
    protected void getParams_2() {
        Intent intent = getIntent();
        if (Helper.isNotNull(intent)) {
            //购物车跳转参数
            if (intent.hasExtra("extra:select_goods")) {//拿到选择的标记
                // The selected-goods extra wins over RESPONSE; only one of the two sources is
                // read.
                cartGoodsList = intent.getParcelableArrayListExtra("extra:select_goods");
            } else if (intent.hasExtra(RESPONSE)) {
                response = intent.getStringExtra(RESPONSE);
            }
        }
    }

    @Override
    protected void initViews() {
        llAdd = findView(R.id.ll_add);
        loadAnim = (ImageView) findView(R.id.iv_load_anim);
        llContent = (LinearLayout) findView(R.id.cart_ll);
        mTotalPriceTv = (TextView) findView(R.id.total_price_tv);
        mPayEl = (ExpandableListView) findView(R.id.pay_el);
        tvAddress = (TextView) findView(R.id.tv_address);
        addTopView();
        addBottomView();
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.text_order_pay_title);
        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
        findViewById(R.id.order_pay_tv).setOnClickListener(onClickListener);
        mPayEl.setOnScrollListener(onScrollListener);
    }

    @Override
    protected void reload() {
        // original must be set before setBg and the scroll listener divide by it.
        original = ResourceHelper.Dp2Px(this, 100);
        setBg(0);
        payFail = false;
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        // 将该app注册到微信
        api.registerApp(APP_ID);
        // The receiver is registered for the action "com.go1233.wxpay" that WXPayReceiver checks,
        // and onDestroy unregisters it.
        receiver = new WXPayReceiver();
        IntentFilter filter = new IntentFilter("com.go1233.wxpay");
        registerReceiver(receiver, filter);
        mPayMethods = new ArrayList<PayMethod>();
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_ic)
                // Display Stub Image
                .showImageOnFail(R.drawable.default_ic)
                        // Image incorrectly installed Display
                .showImageForEmptyUri(R.drawable.default_ic)
                        // Image can not resolve Display
                .bitmapConfig(Bitmap.Config.RGB_565)
                        // Picture decoding configuration
                .displayer(new RoundedBitmapDisplayer(8))
                        // Rounded picture
                .build();
        // Both adapters share one DisplayImageOptions: placeholder default_ic for loading, failure
        // and empty URI, RGB_565 decoding and 8-pixel rounded corners.
        mPayMethodAdapter = new PayMethodAdapter(this, mPayMethods, mDisplayImageOptions);
        topView.payMethodLv.setAdapter(mPayMethodAdapter);
        topView.payMethodLv.setOnItemClickListener(onItemClickListener);
        mDataSource = new ArrayList<ShoppingCar>();
        mPayAdapter = new OrderPayAdapter(this, mDataSource, mDisplayImageOptions);
        // The header and footer were added in initViews, before this adapter is set on the list.
        mPayEl.setAdapter(mPayAdapter);
        // Remove the default expand and shrink arrow
        mPayEl.setGroupIndicator(null);
        // Together with setGroupIndicator(null), groups show no arrow and ignore taps.
        mPayEl.setOnGroupClickListener(onGroupClickListener);
        // Cart path: the loading animation starts, the check-order request is sent with one rec_id
        // per selected item, and the listener in initBiz fills the page later.
        if (Helper.isNotNull(cartGoodsList)) {
            startLoadAnim(llContent, loadAnim);
            initBiz();
            JSONArray jsonArray = new JSONArray();
            for (CartGoods cartGoods : cartGoodsList) {
                jsonArray.put(cartGoods.rec_id);
            }
            // The method returns here so the response-JSON path below only runs when no cart goods
            // were passed.
            mGetCheckOrderBiz.request(jsonArray);
            return;
        }
        // Response path: each section is read with optString/optInt, so a missing key gives an
        // empty string or 0 instead of an error.
        try {
            JSONObject jsonObject = new JSONObject(response);
            List<ShoppingCar> topic = CommonMethod.parseList(jsonObject.optString("topic"), new TypeToken<List<ShoppingCar>>() {
            }.getType());
            List<ShoppingCar> cartList = CommonMethod.parseList(jsonObject.optString("seller"), new TypeToken<List<ShoppingCar>>() {
            }.getType());
            Address address = CommonMethod.parse(jsonObject.optString("consignee"), Address.class);
            List<PayMethod> payMethods = CommonMethod.parseList(jsonObject.optString("payment_list"), new TypeToken<List<PayMethod>>() {
            }.getType());
            DiscountBeanResp discount = CommonMethod.parse(jsonObject.optString("discount"), DiscountBeanResp.class);
            String total_amount = jsonObject.optString("total_amount");
            int idCardStatus = jsonObject.optInt("ID_card_display");
            IdentityBeanResp identityBeanResp = CommonMethod.parse(jsonObject.optString("ID_card"), IdentityBeanResp.class);
            recID = jsonObject.optString("rec_id");
            // A missing seller list becomes an empty list, so setShow still runs with only the
            // topic goods.
            if (Helper.isNull(cartList)) {
                cartList = new ArrayList<ShoppingCar>();
            }
            // On a JSONException nothing is shown and the error is swallowed, leaving the page
            // empty.
            setShow(topic, cartList, address, payMethods, total_amount, discount, idCardStatus, identityBeanResp);
        } catch (JSONException e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen, for example into a payment app, re-enables the pay button for when
        // the user returns.
        firstClick = NO_CLICK_PAY;
    }

    private void setBg(float bg) {
        // Below 0.3 the bar is removed from layout; at or above it, it is shown with that alpha,
        // e.g. 0.25 hides it and 0.5 shows it half transparent.
        llAdd.setVisibility(bg >= 0.3 ? View.VISIBLE : View.GONE);
        ViewCompat.setAlpha(llAdd, bg);
    }

    /**
     * Estimates the scroll distance by adding the absolute top offsets of the laid-out children
     * from index 0 to firstVisibleItem, stopping at original.
     */
    private float getScrollY(int firstVisibleItem) {
        float count = 0;
        if (Helper.isNotNull(mPayEl)) {
            int size = mPayEl.getChildCount();
            // The loop runs to firstVisibleItem inclusive but skips indexes beyond the current
            // child count.
            for (int i = 0; i <= firstVisibleItem; i++) {
                if (size > i) {
                    View child = mPayEl.getChildAt(i);
                    if (Helper.isNotNull(child)) {
                        count += Math.abs(child.getTop());
                        // Capping at original keeps the fade ratio at most 1; with original 300
                        // and child tops -120 and -200, the sum 320 is cut to 300.
                        if (original <= count) {
                            count = original;
                            break;
                        }
                    }
                }
            }
        }
        return count;
    }

    private void addBottomView() {
        View listBottomView = ResourceHelper.loadLayout(getApplicationContext(), R.layout.item_order_pay_bottom);
        bottomView = new BottomView();
        ((ToggleButton) listBottomView.findViewById(R.id.iv_available_points)).setOnCheckedChangeListener(onCheckedChangeListener);
        bottomView.tvAvailablePoints = (TextView) listBottomView.findViewById(R.id.tv_available_points);
        bottomView.useRed = (TextView) listBottomView.findViewById(R.id.iv_use_red);
        listBottomView.findViewById(R.id.rl_red).setOnClickListener(onClickListener);
        // The footer is added as not selectable; it holds the points toggle, the bonus row and the
        // discount info entry, all wired here.
        mPayEl.addFooterView(listBottomView, null, false);
        listBottomView.findViewById(R.id.order_pay_bottom_youhui).setOnClickListener(onClickListener);
    }

    private void addTopView() {
        // 列表头部
        View listTopView = ResourceHelper.loadLayout(getApplicationContext(), R.layout.order_pay_list_top);
        topView = new TopView();
        topView.mReceMobileTv = (TextView) listTopView.findViewById(R.id.mobile_tv);
        topView.mReceAddrTv = (TextView) listTopView.findViewById(R.id.addr_tv);
        topView.identityOne = listTopView.findViewById(R.id.vw_identity_one);
        topView.identityTwo = listTopView.findViewById(R.id.vw_identity_two);
        topView.llIdentity = (LinearLayout) listTopView.findViewById(R.id.ll_identity);
        topView.tvIdentity = (TextView) listTopView.findViewById(R.id.tv_identity);
        topView.llIdentityContent = (LinearLayout) listTopView.findViewById(R.id.ll_identity_content);
        listTopView.findViewById(R.id.addr_ll).setOnClickListener(onClickListener);
        topView.payMethodLv = (UnScrollListView) listTopView.findViewById(R.id.unScrollListView);
        // Added as a non-selectable header; it carries the address, identity and payment-method
        // list that reload fills later.
        mPayEl.addHeaderView(listTopView, null, false);
    }

    /**
     * Shared by the cart path and the response path: it replaces the goods, then applies address,
     * identity, payment methods and discount, and ends by recomputing the total.
     */
    private void setShow(List<ShoppingCar> topic, List<ShoppingCar> cartList, Address address, List<PayMethod> payMethods, String total_amount, DiscountBeanResp discount, int idCardStatus, IdentityBeanResp identityBeanResp) {
        mDataSource.clear();
        if (Helper.isNotNull(topic)) {
            mDataSource.addAll(topic);
        }
        if (Helper.isNotNull(cartList)) {
            mDataSource.addAll(cartList);
        }
        // Every group is expanded so all goods are visible; the group click listener keeps them
        // that way.
        int size = mPayAdapter.getGroupCount();
        for (int i = 0; i < size; i++) {
            mPayEl.expandGroup(i);
        }
        mPayAdapter.notifyDataSetChanged();
        //显示身份证
        this.identityBeanResp = identityBeanResp;
        this.idCardStatus = idCardStatus;
        checkAddress(address);
        // With no address the identity section is hidden entirely, because the identity page needs
        // the consignee name.
        if (Helper.isNull(address)) {
            setVisibility(View.GONE, View.GONE);
        } else {
            setIdentity(idCardStatus, identityBeanResp);
        }

        if (Helper.isNotNull(payMethods)) {
            // The first method gets select = 1 and becomes mPayMethod, so paying works without the
            // user tapping a method.
            if (payMethods.size() > 0) {//设置第一个默认支付方式
                PayMethod payMethod = payMethods.get(0);
                payMethod.select = 1;
                payMethods.remove(0);
                payMethods.add(0, payMethod);
                mPayMethod = payMethod;
            }
            // Refilled in place because mPayMethodAdapter holds this same list.
            mPayMethods.clear();
            mPayMethods.addAll(payMethods);
            mPayMethodAdapter.notifyDataSetChanged();
        }
        discountBeanResp = discount;
        totalAmount = total_amount;
        // The initial points value is saved so the points toggle can restore it after switching
        // off.
        if (Helper.isNotNull(discountBeanResp)) {
            integralUseable = discountBeanResp.integral_useable;
        }
        // Runs even without a discount response; setRedIntegration then leaves the footer and
        // total untouched.
        setRedIntegration();
    }

    private void initBiz() {
        // The check-order result drives the page: success stops the loading animation and calls
        // setShow, failure shows the no-data state and a toast.
        mGetCheckOrderBiz = new GetCheckOrderBiz(this, new GetCheckOrderBiz.OnGetCheckOrderListener() {

            @Override
            public void onResponeOk(List<ShoppingCar> topic, List<ShoppingCar> cartList, Address address, List<PayMethod> payMethods, String total_amount, DiscountBeanResp discount, int idCardStatus, IdentityBeanResp identityBeanResp) {
                clearLoadAnim(llContent, loadAnim);
                setShow(topic, cartList, address, payMethods, total_amount, discount, idCardStatus, identityBeanResp);
            }

            @Override
            public void onResponeFail(String msg, int responseCode) {
                noDataLoadAnim(llContent, loadAnim);
                ToastUser.showToast(msg);
            }
        });
    }

    private void setIdentity(int idCardStatus, IdentityBeanResp identityBeanResp) {
        if (Helper.isNotNull(topView)) {
            // Status 1 shows either the stored identity summary or an add-identity entry; any
            // other status hides both.
            if (1 == idCardStatus) {
                if (Helper.isNotNull(identityBeanResp) && Helper.isNotEmpty(identityBeanResp.ID_card)) {
                    setVisibility(View.VISIBLE, View.GONE);
                    int size = identityBeanResp.ID_card.length();
                    // The summary shows the name and only the first and last characters of the ID
                    // number, e.g. a number starting with 1 and ending with X shows just 1 and X.
                    topView.tvIdentity.setText(getString(R.string.text_id_card_pay, identityBeanResp.name, size == 0 ? "" : identityBeanResp.ID_card.charAt(0), size == 0 ? "" : identityBeanResp.ID_card.charAt(size - 1)));
                } else {
                    // No stored ID number: the add entry and its dividers are shown and made
                    // clickable to open AddIdentityActivity.
                    setVisibility(View.GONE, View.VISIBLE);
                    topView.llIdentity.setOnClickListener(onClickListener);
                }
            } else {
                setVisibility(View.GONE, View.GONE);
            }
        }
    }

    /**
     * The first value is for the identity summary block; the second is for the add entry and its
     * two divider views, which always share one visibility.
     */
    private void setVisibility(int viewOne, int viewTwo) {
        topView.llIdentityContent.setVisibility(viewOne);
        topView.identityOne.setVisibility(viewTwo);
        topView.identityTwo.setVisibility(viewTwo);
        topView.llIdentity.setVisibility(viewTwo);
    }

    private void setRedIntegration() {
        if (Helper.isNotNull(discountBeanResp) && Helper.isNotNull(bottomView)) {
            // The footer shows the usable points and their money value; the bonus text is "not
            // used" for a zero bonus or the formatted reduction otherwise.
            arrivedCosts = MoneyHelp.calculatePoints(discountBeanResp.integral_useable);
            bottomView.tvAvailablePoints.setText(getString(R.string.text_pay_available_points, discountBeanResp.integral_useable, arrivedCosts));
            if (discountBeanResp.bonus_money == 0) {
                bottomView.useRed.setText(R.string.text_no_user);
            } else {
                bottomView.useRed.setText(String.format(getString(R.string.text_cut_back), discountBeanResp.bonus_money));
            }
            // For bonus type 3 or 4 the payable amount is fixed at 0.01 whatever the total, points
            // or bonus money.
            if (3 == discountBeanResp.bonus_type_id || 4 == discountBeanResp.bonus_type_id) {
                showMoney = 0.01;
            } else {
                // Otherwise MoneyHelp.showMoney derives the payable from the total string, the
                // points value and the bonus money.
                showMoney = MoneyHelp.showMoney(totalAmount, arrivedCosts, discountBeanResp.bonus_money);
            }
            // The total is shown with two decimals, e.g. 12.5 is displayed as 12.50.
            mTotalPriceTv.setText(getString(R.string.text_goods_actually_paid, MoneyHelp.showData(showMoney, "%.2f")));
        }
    }

    /**
     * A null address hides the contact line and shows a non-cancelable prompt whose confirm button
     * opens the address picker; a non-null address is stored in mAddress and written into the
     * header and the floating bar.
     */
    protected void checkAddress(Address address) {
        if (Helper.isNull(address)) {
            if (Helper.isNotNull(topView)) {
                topView.mReceMobileTv.setVisibility(View.GONE);
            }
            // The prompt is built once and reused, so repeated calls only show it again.
            if (Helper.isNull(mAddrDialog)) {
                mAddrDialog = new AlertDialog.Builder(this).setMessage(getString(R.string.perfect_addr)).setCancelable(false).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(OrderPayActivity.this, AddrManagerActivity.class);
                        intent.putExtra("select_addr", true);
                        startActivityForResult(intent, ActivityRequestCode.SELECT_ADDR);
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).create();
            }
            mAddrDialog.show();
        } else {
            // Stored before the views are filled, so createOrder can use it even if the header is
            // missing.
            mAddress = address;
            if (Helper.isNotNull(topView)) {
                topView.mReceMobileTv.setVisibility(View.VISIBLE);
                topView.mReceMobileTv.setText(address.name + " " + address.mobile);
                topView.mReceAddrTv.setText(address.province + address.city + address.district + address.address);
                tvAddress.setText(address.province + address.city + address.district + address.address);
            }
        }
    }

    private void giveUpPay() {
        // The give-up dialog is created once; its cancel button does nothing more than close it,
        // and its confirm button finishes the activity.
        if (Helper.isNull(mGiveUpDialog)) {
            mGiveUpDialog = new CustomDialog.Builder(this).setMessage(R.string.text_mall_pay_give_up).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).create();
        }
        mGiveUpDialog.show();
    }

    private void createOrder() {
        // The CreateOrderBiz and its listener are built on first use and reused for later presses.
        if (Helper.isNull(mCreateOrderBiz)) {
            mCreateOrderBiz = new CreateOrderBiz(this, new CreateOrderBiz.OnCreateOrderListener() {

                @Override
                public void onResponeOk(List<OrderSn> orderSns, List<Integer> actTypes) {
                    dismissProgress();
                    // If any returned activity type is 9 the order is treated as group-buy, which
                    // makes jumpActivity open the group page instead of the order list.
                    if (Helper.isNotNull(actTypes)) {
                        for (int i = 0; i < actTypes.size(); i++) {
                            // 9 为拼团活动
                            if (actTypes.get(i) == 9) {
                                isGrouponGoods = true;
                                break;
                            }
                        }
                    }
                    // Kept so a later press after a failed payment pays these orders without
                    // creating new ones.
                    mOrderSns = orderSns;
                    payOrder(mOrderSns);
                }

                @Override
                public void onResponeFail(String msg, int responseCode) {
                    ToastUser.showToast(msg);
                    dismissProgress();
                    // A failed creation re-enables the pay button so the user can retry.
                    firstClick = NO_CLICK_PAY;
                }
            });
        }

        // Address is checked before payment method; each missing one only shows a toast and no
        // request is sent.
        if (Helper.isNull(mAddress)) {
            ToastUser.showToast(R.string.text_mall_pay_shipping_address);
        } else if (Helper.isNull(mPayMethod)) {
            ToastUser.showToast(R.string.text_mall_pay_payment_method);
        } else {
            showProgress();
            // Without discount data the bonus id and points are sent as "0"; the identity id is
            // sent as an empty string when no identity is known.
            if (Helper.isNull(discountBeanResp)) {
                mCreateOrderBiz.request(mAddress.id, mPayMethod.pay_id, getCartId(), "0", "0", Helper.isNull(identityBeanResp) ? "" : identityBeanResp.id, mPayAdapter.getMessage());
            } else {
                mCreateOrderBiz.request(mAddress.id, mPayMethod.pay_id, getCartId(), discountBeanResp.bonus_id, discountBeanResp.integral_useable, Helper.isNull(identityBeanResp) ? "" : identityBeanResp.id, mPayAdapter.getMessage());
            }
        }

    }

    /**
     * Builds the cart record ids as strings for the bonus page: every selected cart item's rec_id,
     * or the single recID from the response path.
     */
    private List<String> cartID() {
        List<String> cartGoods = new ArrayList<String>();
        if (Helper.isNull(cartGoodsList)) {
            cartGoods.add(recID);
        } else {
            for (CartGoods cartGood : cartGoodsList) {
                cartGoods.add(cartGood.rec_id + "");
            }
        }
        return cartGoods;
    }

    /**
     * Same ids as cartID but as a JSONArray for order creation; with no cart list it holds only
     * recID.
     */
    private JSONArray getCartId() {
        JSONArray jsonArray = new JSONArray();
        if (Helper.isNotNull(cartGoodsList)) {
            for (CartGoods cartGoods : cartGoodsList) {
                jsonArray.put(cartGoods.rec_id);
            }
        } else {
            jsonArray.put(recID);
        }
        return jsonArray;
    }

    protected void payOrder(List<OrderSn> orderSns) {
        // With nothing to pay, the payment SDKs are skipped and the first order's number goes
        // straight to jumpActivity(2), the paid list.
        if (0 >= showMoney) {
            multiorder_sn = orderSns.get(0).orderNo;
            jumpActivity(2);
        } else {
            switch (PayType.getPayType(mPayMethod.pay_id)) {
                case ALIPAY:
                    // 支付宝支付
                    if (Helper.isNotNull(orderSns)) {
                        //判断返回数据类型
                        if (orderSns.size() > 0) {
                            // A single order is paid with its own number; several orders first go
                            // through GetPayOrder to get one merged number.
                            if (1 == orderSns.size()) {
                                //单个订单
                                OrderSn sns = orderSns.get(0);
                                new PayCommon(this, mPayListener).alipay(buildSubject(), showMoney, sns.orderNo);
                                multiorder_sn = sns.orderNo;
                            } else {
                                //多个订单
                                GetPayOrder.OnGetOrderListener listener = new GetPayOrder.OnGetOrderListener() {

                                    @Override
                                    public void onResponeOk(String multiorder_sn) {
                                        OrderPayActivity.this.multiorder_sn = multiorder_sn;
                                        new PayCommon(OrderPayActivity.this, mPayListener).alipay(buildSubject(), showMoney, multiorder_sn);
                                    }

                                    @Override
                                    public void onResponeFail(String msg, int responseCode) {
                                        dismissProgress();
                                        ToastUser.showToast(msg);
                                    }
                                };
                                // The merged number arrives in onResponeOk, which stores it in
                                // multiorder_sn and starts the Alipay call with the same subject
                                // and showMoney.
                                new GetPayOrder(this, listener).requestOrder(orderSns);
                            }
                        }
                    }

                    break;
                case WEIXIN_PAY:
                    // 微信支付
                    if (Helper.isNotNull(orderSns)) {
                        //判断返回数据类型
                        if (orderSns.size() > 0) {
                            if (1 == orderSns.size()) {
                                //单个订单
                                multiorder_sn = orderSns.get(0).orderNo;
                                // The amount string comes from the double, e.g. 12.5 becomes
                                // "12.5" and 0.01 stays "0.01".
                                String money = showMoney + "";
                                // GetWXProduct is run as a task whose onPostExecute hides the
                                // progress and, if a product came back, sends the payment request.
                                GetWXProduct getWXProduct = new GetWXProduct(money, buildSubject(), orderSns.get(0).orderNo) {
                                    @Override
                                    protected void onPostExecute(WXProduct result) {
                                        super.onPostExecute(result);
                                        dismissProgress();
                                        // With no product the WeChat app is not opened; only the
                                        // progress is dismissed.
                                        if(Helper.isNotNull(result)){
                                            sendPayReq(result);
                                        }
                                    }
                                };
                                getWXProduct.execute();
                            } else {
                                //多个订单
                                GetPayOrder.OnGetOrderListener listener = new GetPayOrder.OnGetOrderListener() {

                                    @Override
                                    public void onResponeOk(String multiorder_sn) {
                                        OrderPayActivity.this.multiorder_sn = multiorder_sn;
                                        String money = showMoney + "";
                                        GetWXProduct getWXProduct = new GetWXProduct(money, buildSubject(), multiorder_sn) {
                                            @Override
                                            protected void onPostExecute(WXProduct result) {
                                                super.onPostExecute(result);
                                                dismissProgress();
                                                if(Helper.isNotNull(result)){
                                                    sendPayReq(result);
                                                }
                                            }
                                        };
                                        getWXProduct.execute();

                                    }

                                    @Override
                                    public void onResponeFail(String msg, int responseCode) {
                                        dismissProgress();
                                        ToastUser.showToast(msg);
                                    }
                                };
                                new GetPayOrder(this, listener).requestOrder(orderSns);
                            }
                            // The progress dialog is shown after either request is started and is
                            // dismissed in the callbacks.
                            showProgress();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 身份证
     */
    private void searchIdentity() {
        // The identity lookup listener is built once; a failed lookup leaves the current identity
        // view as it is.
        if (Helper.isNull(searchIdentityBiz)) {
            searchIdentityBiz = new SearchIdentityBiz(getApplicationContext(), new SearchIdentityBiz.SearchIdentityListener() {

                @Override
                public void onAddSuccess(SearchIdentityBeanResp searchIdentityBeanResp) {
                    // The result replaces the stored identity, so createOrder sends the identity
                    // found for the new address.
                    identityBeanResp = searchIdentityBeanResp.ID_card;
                    setIdentity(idCardStatus, identityBeanResp);
                }

                @Override
                public void onAddFail(String msg, int responseCode) {

                }
            });
        }
        // The lookup uses the address id, so nothing is sent before an address is known.
        if (Helper.isNotNull(mAddress)) {
            searchIdentityBiz.request(mAddress.id);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only accepted results that carry data are handled; a cancelled picker leaves address,
        // bonus and identity unchanged.
        if (RESULT_OK == resultCode && Helper.isNotNull(data)) {
            //Requires a result
            switch (requestCode) {
                case ActivityRequestCode.SELECT_ADDR:
                    // A new address updates the header and then looks up the identity for it.
                    if (data.hasExtra("extra:address")) {
                        Address address = data.getParcelableExtra("extra:address");
                        checkAddress(address);
                        searchIdentity();
                    }
                    break;
                case 170:
                    // Bonus results are ignored without discount data, since there is nothing to
                    // apply them to.
                    if (data.hasExtra("total_amount") && Helper.isNotNull(discountBeanResp)) {
                        BonusListBeanResp bonusListBeanResp = (BonusListBeanResp) data.getSerializableExtra("total_amount");
                        if (Helper.isNotNull(bonusListBeanResp)) {
                            discountBeanResp.bonus_id = bonusListBeanResp.bonus_id + "";
                            // The returned bonus money is converted with Integer.valueOf before
                            // being stored.
                            discountBeanResp.bonus_money = Integer.valueOf(bonusListBeanResp.bonus_money);
                            discountBeanResp.bonus_type_id = bonusListBeanResp.bonus_type_id;
                        } else {
                            // A result without a bonus object clears the bonus: id "0", money 0
                            // and type 0, so the total no longer includes a reduction.
                            discountBeanResp.bonus_id = "0";
                            discountBeanResp.bonus_money = 0;
                            discountBeanResp.bonus_type_id = 0;
                        }
                        setRedIntegration();
                    }
                    break;
                case OVERSEAS_ADS:
                    // The identity returned from AddIdentityActivity replaces the stored one and
                    // the identity section is redrawn.
                    if (data.hasExtra(AddIdentityActivity.IDENTITY)) {
                        identityBeanResp = (IdentityBeanResp) data.getSerializableExtra(AddIdentityActivity.IDENTITY);
                        setIdentity(idCardStatus, identityBeanResp);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // 获取支付项名
    private String buildSubject() {
        // Builds the payment subject by joining goods names from every group with commas and
        // cutting it to at most 32 characters.
        StringBuilder sb = new StringBuilder();
        if (Helper.isNotNull(mPayAdapter)) {
            int groupCount = mPayAdapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                ShoppingCar shopCar = mPayAdapter.getGroup(i);
                List<CartGoods> goods = shopCar.good_list;
                int size = goods.size();
                for (int j = 0; j < size; j++) {
                    CartGoods good = goods.get(j);
                    sb.append(good.goods_name);
                    // A comma follows every name except the last name of the last group, e.g.
                    // groups [A, B] and [C] give "A,B,C".
                    if ((i != groupCount - 1) || (j != size - 1)) {
                        sb.append(",");
                    }
                    // Checked after each name, so once the text passes 32 characters only its
                    // first 32 are returned.
                    if (sb.length() > 32) {
                        return sb.substring(0, 32);
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * 调起微信支付的方法
     */
    private void sendPayReq(WXProduct product) {

        // Each field of the server-signed WXProduct is copied one to one into the SDK PayReq.
        PayReq req = new PayReq();
        req.appId = product.appid;
        req.partnerId = product.partnerId;
        req.prepayId = product.prepayId;
        req.packageValue = product.packageValue;
        req.nonceStr = product.nonceStr;
        req.timeStamp = product.timeStamp;
        req.sign = product.sign;
        // The app is registered again right before sending the request that opens the WeChat
        // client.
        api.registerApp(APP_ID);
        api.sendReq(req);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in reload.
        unregisterReceiver(receiver);
    }

    /**
     * 当前商品存在哪个活动
     */
    private void getGoodsActionType() {
        if (Helper.isNull(mGetGoodsActionType)) {
            mGetGoodsActionType = new GetGoodsActionType(this, new GetGoodsActionType.GetGoodsActionTypeListener() {

                @Override
                public void onResponeOk(int act_type, int group_id, ShareBeanResp share) {
                    String grouponUrl = getString(R.string.text_groupon_web);
                    grouponUrl += "&group_id=" + group_id;
                    // The uid parameter is appended only when the URL does not already contain
                    // "uid".
                    if (!grouponUrl.contains("uid")) {
                        grouponUrl += "&uid=" + App.getInstance().getSession().uid;
                    }
                    Intent intent = new Intent(OrderPayActivity.this, WebViewActivity.class);
                    intent.putExtra("web_url", grouponUrl);
                    intent.putExtra("web_name", "\u62fc\u56e2");
                    intent.putExtra("web_share", share);
                    intent.putExtra("web_js_is_show_share", 1);
                    startActivity(intent);
                    // The screen closes after opening the group page, so back does not return to
                    // payment.
                    finish();
                }

                @Override
                public void onResponeFail(String msg, int responseCode) {
                    ToastUser.showToast(msg);
                }
            });
        }
        // No request is made without an order number, so the user then stays on this screen.
        if (Helper.isNotEmpty(multiorder_sn)) {
            mGetGoodsActionType.request(multiorder_sn);
        }
    }

    private void jumpActivity(int orderType) {
        // Re-enables the pay button before leaving.
        firstClick = NO_CLICK_PAY;
        // Group-buy orders go to the group page through getGoodsActionType; all others go to the
        // order list.
        if (isGrouponGoods) {
            getGoodsActionType();
        } else {
            // The order type selects the list tab: jumpActivity is called with 2 after a
            // successful or zero-amount payment and with 1 after a failed or cancelled one.
            Intent orderIntent = new Intent(this, MyOrderActivity.class);
            orderIntent.putExtra("extra:order_type", orderType);
            startActivity(orderIntent);
            // RESULT_OK is set so the opener knows an order was placed, then this screen closes.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        // Back re-enables the pay button and asks for confirmation instead of closing at once.
        firstClick = NO_CLICK_PAY;
        giveUpPay();
    }

    /**
     * 支付监听
     */
    private PayCommon.payListener mPayListener = new PayCommon.payListener() {

        // Receives the Alipay result from PayCommon: success goes to the paid list, failure to the
        // pending list with payFail set.
        @Override
        public void paySucc() {
            //已支付
            jumpActivity(2);
        }

        @Override
        public void payFail() {
            //待付款
            jumpActivity(1);
            // payFail is set after jumpActivity so that, if this screen is still open, the next
            // pay press reuses mOrderSns.
            payFail = true;
        }

    };

    /**
     * Holder for the list header views found in addTopView.
     */
    class TopView {
        TextView mReceMobileTv;
        TextView mReceAddrTv;
        /**
         * 身份证信息
         */
        TextView tvIdentity;
        LinearLayout llIdentity;
        LinearLayout llIdentityContent;
        View identityOne;
        View identityTwo;
        UnScrollListView payMethodLv;
    }

    /**
     * Holder for the list footer views found in addBottomView; setRedIntegration writes the points
     * and bonus text into them.
     */
    class BottomView {
        /**
         * 可用积分
         */
        TextView tvAvailablePoints;
        TextView useRed;
    }

    /**
     * Receives the WeChat payment result broadcast; the action is checked again before reading the
     * code.
     */
    class WXPayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals("com.go1233.wxpay")) {
                // A missing errCode defaults to 1, which falls into the default case and is
                // ignored.
                int code = intent.getIntExtra("errCode", 1);
                switch (code) {
                    // Code 0 goes to the paid order list.
                    case 0:
                        jumpActivity(2);
                        break;
                    // Codes -1 and -2 go to the pending list and set payFail so the existing
                    // orders can be paid again.
                    case -1:
                    case -2:
                        jumpActivity(1);
                        payFail = true;
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
