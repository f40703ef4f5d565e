/*
 * Runs a payment screen for several orders paid together. It reads order sns and ids from the
 * launching intent, loads the combined amounts and payment methods, and lets the user pick a
 * method, a red-packet bonus and whether to use points. Paying first creates one merged order
 * number, then sends the chosen method, bonus and points to the server, and only then starts
 * Alipay or WeChat Pay for showMoney. The fields discountBeanResp, totalAmount and showMoney are
 * shared by the load callback, the bonus result and the points toggle, and each of these
 * recomputes the price through setRedIntegration. Success from the Alipay listener or from a
 * WeChat broadcast returns RESULT_OK and closes the screen.
 */
package com.go1233.order.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.display.RoundedBitmapDisplayer;
import com.go1233.R;
import com.go1233.activity.base.LoadActivity;
import com.go1233.alipay.PayCommon;
import com.go1233.bean.PayMethod;
import com.go1233.bean.PayType;
import com.go1233.bean.WXProduct;
import com.go1233.bean.resp.BonusListBeanResp;
import com.go1233.bean.resp.DiscountBeanResp;
import com.go1233.bean.resp.MultiplePayBeanResp;
import com.go1233.bean.resp.MultirderSnBeanResp;
import com.go1233.common.CommonMethod;
import com.go1233.common.MoneyHelp;
import com.go1233.common.ToastUser;
import com.go1233.dialog.OrderPreferentialDialog;
import com.go1233.lib.help.Helper;
import com.go1233.mall.http.GetWXProduct;
import com.go1233.order.adapter.PayMethodAdapter;
import com.go1233.order.http.GetMultipleCreateBiz;
import com.go1233.order.http.GetMultiplePayBiz;
import com.go1233.order.http.ModifyOrderInfoBiz;
import com.go1233.red.ui.AvailableRedActivity;
import com.go1233.umeng.lib.helper.UmengLoginHelper;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * <p/>
 * 说明：合并支付页面
 */
public class MergePayActivity extends LoadActivity {
    /**
     * Intent extra keys read in getParams_2: TOTAL_BUILD is a single string passed on to both
     * payment calls, while TOTAL_SN and TOTAL_ID are string lists.
     */
    public static final String TOTAL_BUILD = "total_build";
    public static final String TOTAL_SN = "total_sn";
    public static final String TOTAL_ID = "total_id";
    /**
     * Used both when the WeChat API object is created in reload and when it is registered again
     * just before each payment request.
     */
    private final static String APP_ID = "YOUR_WECHAT_APP_ID";
    private ListView payMethodLv;

    /**
     * Order sns from TOTAL_SN; sent to create the merged order, and while null neither payment nor
     * the red-packet screen can start.
     */
    private ArrayList<String> orderList;

    private TextView mTotalPriceTv;

    /**
     * Order ids from TOTAL_ID; sent to load the amounts and passed to the red-packet screen, and
     * initData does nothing while this is null.
     */
    private ArrayList<String> orderID;

    private String totalBuild;
    private TextView mTotalPriceTvTwo;
    private TextView mTotalPriceTvThree;
    private LinearLayout llPayMoney;
    /**
     * Handed to PayCommon for Alipay; only success does anything here, returning RESULT_OK to the
     * caller.
     */
    private PayCommon.payListener mPayListener = new PayCommon.payListener() {

        @Override
        public void payFail() {
            //支付失败

        }

        @Override
        public void paySucc() {
            //设置结果并退出
            setResult(RESULT_OK);
            finish();
        }
    };
    /**
     * Total from the server before discounts; setRedIntegration shows totalFee minus showMoney as
     * the saving.
     */
    private double totalFee;
    private List<PayMethod> mPayMethods;
    private PayMethodAdapter mPayMethodAdapter;
    /**
     * The method used by the pay button; set to the first entry when the list loads and replaced
     * on each item click.
     */
    private PayMethod mPayMethod;

    private WXPayReceiver receiver;
    /**
     * Merged order number from the create call; once it is set, later taps skip creation and go
     * straight to pay.
     */
    private MultirderSnBeanResp snBeanResp;
    private IWXAPI api;
    private DisplayImageOptions mDisplayImageOptions;
    private ImageView loadAnim;
    private RelativeLayout rlContent;
    private ModifyOrderInfoBiz modifyOrderInfoBiz;
    private TextView tvTotal;
    private TextView tvSession;
    private TextView tvHandle;
    private GetMultiplePayBiz getMultiplePayBiz;
    private TextView tvAvailablePoints;
    /**
     * 0 lets the pay button start a payment and 1 blocks further taps; it goes back to 0 on each
     * failure callback, on a missing WeChat app and in onPause.
     */
    private int firstClick = 0;
    private TextView useRed;
    private DiscountBeanResp discountBeanResp;
    /**
     * Money value of the usable points, as computed by MoneyHelp.calculatePoints.
     */
    private double arrivedCosts;
    /**
     * Amount actually charged: starts as money_payable, is recomputed by setRedIntegration, and is
     * passed to both Alipay and WeChat Pay.
     */
    private double showMoney;
    /**
     * String form of money_payable kept as the fixed base for every recompute, so repeated bonus
     * or points changes never discount an already discounted amount.
     */
    private String totalAmount;
    /**
     * Saved points figure, so that switching points back on can restore it after the toggle set
     * the live value to "0".
     */
    private String integralUseable;
    private GetMultipleCreateBiz getMultipleCreateBiz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge_pay);
        initializationData();
    }

    @Override
    protected void getParams_2() {
        Intent intent = getIntent();
        // Each extra is read only if present; a missing list stays null, which turns off loading
        // (orderID) or paying (orderList).
        if (Helper.isNotNull(intent)) {
            if (intent.hasExtra(TOTAL_BUILD)) {
                totalBuild = intent.getStringExtra(TOTAL_BUILD);
            }

            if (intent.hasExtra(TOTAL_SN)) {
                orderList = intent.getStringArrayListExtra(TOTAL_SN);
            }
            if (intent.hasExtra(TOTAL_ID)) {
                orderID = intent.getStringArrayListExtra(TOTAL_ID);
            }
        }
    }

    @Override
    protected void initViews() {
        tvTotal = (TextView) findView(R.id.tv_total);
        tvSession = (TextView) findView(R.id.tv_session);
        tvHandle = (TextView) findView(R.id.tv_handle);
        mTotalPriceTv = (TextView) findView(R.id.total_price_tv);
        mTotalPriceTvTwo = (TextView) findView(R.id.total_price_tv_two);
        tvAvailablePoints = (TextView) findView(R.id.tv_available_points);
        mTotalPriceTvThree = (TextView) findView(R.id.total_price_tv_three);
        useRed = (TextView) findView(R.id.iv_use_red);
        loadAnim = (ImageView) findView(R.id.iv_load_anim);
        rlContent = (RelativeLayout) findView(R.id.rl_content);
        payMethodLv = (ListView) findView(R.id.lv_order_pay);
        llPayMoney = (LinearLayout) findView(R.id.ll_content_pay_money);
        findViewById(R.id.order_pay_tv).setOnClickListener(onClickListener);
        findViewById(R.id.rl_red).setOnClickListener(onClickListener);
        findViewById(R.id.order_pay_bottom_youhui).setOnClickListener(onClickListener);
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.text_mall_confirm_payment);
        findViewById(R.id.tv_back).setOnClickListener(onClickListener);

        ToggleButton toggleButton = (ToggleButton) findViewById(R.id.iv_available_points);
        toggleButton.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    @Override
    protected void reload() {
        // The receiver listens for the same action WXPayReceiver checks, and it is unregistered in
        // onDestroy.
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);
        receiver = new WXPayReceiver();
        IntentFilter filter = new IntentFilter("com.go1233.wxpay");
        registerReceiver(receiver, filter);
        mPayMethods = new ArrayList<PayMethod>();
        // Payment-method icons use default_ic while loading, on failure and for empty URIs,
        // decoded as RGB_565 with corners rounded by 8.
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_ic)
                .showImageOnFail(R.drawable.default_ic).showImageForEmptyUri(R.drawable.default_ic)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(8)).build();
        // The adapter is built over mPayMethods, which initData later refills in place;
        // noNetReload then starts the first load.
        mPayMethodAdapter = new PayMethodAdapter(MergePayActivity.this, mPayMethods, mDisplayImageOptions);
        payMethodLv.setAdapter(mPayMethodAdapter);
        payMethodLv.setOnItemClickListener(onItemClickListener);
        noNetReload();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lets the user tap pay again after coming back from a payment app.
        firstClick = 0;
    }

    private void initData() {
        if (Helper.isNotNull(orderID)){
            // The request object is built once and reused; each call sends orderID as a JSON array
            // from getMergeID.
            if (Helper.isNull(getMultiplePayBiz)){
                getMultiplePayBiz = new GetMultiplePayBiz(MergePayActivity.this.getApplicationContext(), new GetMultiplePayBiz.GetMultiplePay() {
                    @Override
                    public void onResponeOk(MultiplePayBeanResp multiplePayBeanResp) {
                        clearLoadAnim(rlContent, loadAnim);
                        if(Helper.isNotNull(multiplePayBeanResp)){

                            // The discount row is shown only when topic_discount parses to more
                            // than 0.
                            if(Helper.isNotNull(multiplePayBeanResp.discount)){
                                if(CommonMethod.stringToDouble(multiplePayBeanResp.discount.topic_discount) > 0){
                                    llPayMoney.setVisibility(View.VISIBLE);
                                }else {
                                    llPayMoney.setVisibility(View.GONE);
                                }
                            }
                            if (Helper.isNotNull(multiplePayBeanResp.payment_list)) {
                                int size = multiplePayBeanResp.payment_list.size();
                                if(size > 0){
                                    // The first method is marked selected and becomes mPayMethod;
                                    // removing it and adding it back at index 0 keeps the list
                                    // order unchanged.
                                    PayMethod remove = multiplePayBeanResp.payment_list.get(0);
                                    remove.select = 1;
                                    multiplePayBeanResp.payment_list.remove(0);
                                    multiplePayBeanResp.payment_list.add(0,remove);
                                    MergePayActivity.this.mPayMethod = remove;
                                }

                                // mPayMethods is the list the adapter was built with, so it is
                                // cleared and refilled rather than replaced before notifying.
                                mPayMethods.clear();
                                mPayMethods.addAll(multiplePayBeanResp.payment_list);
                                mPayMethodAdapter.notifyDataSetChanged();
                            }
                            totalFee = multiplePayBeanResp.total_fee;
                            tvTotal.setText(getString(R.string.text_goods_actually_paid_three,MoneyHelp.showData(multiplePayBeanResp.total_fee,"%.2f")));
                            // With a topic discount the session line, the discounted price and the
                            // saving are shown; without one only mTotalPriceTvThree shows the
                            // price.
                            if(Helper.isNotNull(multiplePayBeanResp.discount) && Helper.isNotNull(multiplePayBeanResp.discount.topic_discount) && CommonMethod.stringToDouble(multiplePayBeanResp.discount.topic_discount) > 0){
                                tvSession.setText(getString(R.string.text_goods_actually_paid_four, MoneyHelp.showData(Double.valueOf(multiplePayBeanResp.discount.topic_discount).doubleValue(),"%.2f")));
                                tvSession.setVisibility(View.VISIBLE);
                                mTotalPriceTvThree.setVisibility(View.GONE);
                                mTotalPriceTv.setVisibility(View.VISIBLE);
                                mTotalPriceTvTwo.setVisibility(View.VISIBLE);
                            }else {
                                tvSession.setVisibility(View.GONE);
                                mTotalPriceTvThree.setVisibility(View.VISIBLE);
                                mTotalPriceTv.setVisibility(View.GONE);
                                mTotalPriceTvTwo.setVisibility(View.GONE);
                            }
                            tvHandle.setText(getString(R.string.text_goods_actually_paid_five,MoneyHelp.showData(multiplePayBeanResp.money_payable,"%.2f")));
                            // Without a discount block this stays money_payable, since
                            // setRedIntegration is then not called.
                            showMoney = multiplePayBeanResp.money_payable;
                            mTotalPriceTvThree.setText(getString(R.string.text_goods_actually_paid,MoneyHelp.showData(showMoney,"%.2f")));
                            mTotalPriceTv.setText(getString(R.string.text_goods_actually_paid,MoneyHelp.showData(showMoney,"%.2f")));
                            if(Helper.isNotNull(multiplePayBeanResp.discount)){
                                discountBeanResp = multiplePayBeanResp.discount;
                                // Stored as text for MoneyHelp.showMoney; for example
                                // money_payable 100.0 becomes "100.0".
                                totalAmount = String.valueOf(showMoney);
                                if(Helper.isNotNull(discountBeanResp)){
                                    integralUseable = discountBeanResp.integral_useable;
                                }
                                setRedIntegration();
                            }
                        }
                    }

                    @Override
                    public void onResponeFail(String msg, int responseCode) {
                        // On failure the no-data state replaces the loading animation and the
                        // server message is shown.
                        noDataLoadAnim(rlContent, loadAnim);
                        ToastUser.showToast(msg);
                    }
                });
            }
            getMultiplePayBiz.request(getMergeID());
        }
    }

    /**
     * Recomputes the price from the loaded discount data: points value, bonus text, then showMoney
     * from totalAmount, arrivedCosts and bonus_money. For example totalFee 120 with a new
     * showMoney of 95 shows a saving of 25.00.
     */
    private void setRedIntegration() {
        if(Helper.isNotNull(discountBeanResp)){
            arrivedCosts = MoneyHelp.calculatePoints(discountBeanResp.integral_useable);
            tvAvailablePoints.setText(getString(R.string.text_pay_available_points,discountBeanResp.integral_useable,arrivedCosts));
            // A bonus of 0 means no red packet is applied, so the "not used" text replaces the
            // amount.
            if(discountBeanResp.bonus_money == 0){
                useRed.setText(R.string.text_no_user);
            }else {
                useRed.setText(String.format(getString(R.string.text_cut_back), discountBeanResp.bonus_money));
            }
            showMoney = MoneyHelp.showMoney(totalAmount, arrivedCosts, discountBeanResp.bonus_money);
            mTotalPriceTvTwo.setText(getString(R.string.text_goods_actually_paid_two,MoneyHelp.showData(totalFee-showMoney,"%.2f")));
            mTotalPriceTvThree.setText(getString(R.string.text_goods_actually_paid,MoneyHelp.showData(showMoney,"%.2f")));
            mTotalPriceTv.setText(getString(R.string.text_goods_actually_paid,MoneyHelp.showData(showMoney,"%.2f")));
        }

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_back:
                    doBack(-1, null);
                    break;
                case R.id.order_pay_tv://去支付
                    // Taps are ignored while a payment is under way or before any method is
                    // selected.
                    if(firstClick == 0 && Helper.isNotNull(mPayMethod)){
                        firstClick = 1;
                        // WeChat Pay needs the WeChat app, so its absence is checked before any
                        // order is created, and the button is enabled again.
                        if(PayType.WEIXIN_PAY == PayType.getPayType(mPayMethod.pay_id)
                                && !UmengLoginHelper.isWXAppInstalled(MergePayActivity.this.getApplicationContext())){
                            ToastUser.showToast(R.string.text_umeng_weixin_no_installation);
                            firstClick = 0;
                        }else {
                            initMultipleCreate();
                        }
                    }
                    break;
                case R.id.rl_red:
                    // Opens the red-packet list with request code 170, handled in
                    // onActivityResult.
                    if(Helper.isNotNull(orderList)){
                        Intent intent = new Intent(MergePayActivity.this, AvailableRedActivity.class);
                        intent.putStringArrayListExtra("total_order", orderID);
                        startActivityForResult(intent, 170);
                    }
                    break;
                case R.id.order_pay_bottom_youhui:
                    // Shows the discount explanation dialog; no price state changes here.
                    OrderPreferentialDialog dialog=new OrderPreferentialDialog(MergePayActivity.this);
                    dialog.show();

                    break;
            }
        }
    };

    /**
     * Creates the merged order at most once while snBeanResp is set; a retry after a later failure
     * reuses it and goes straight to pay.
     */
    private void initMultipleCreate(){
        if(Helper.isNotNull(orderList)){
            if(Helper.isNull(getMultipleCreateBiz)){
                getMultipleCreateBiz = new GetMultipleCreateBiz(MergePayActivity.this, new GetMultipleCreateBiz.GetMultipleCreateListener() {
                    @Override
                    public void onResponeOk(MultirderSnBeanResp multirderSnBeanResp) {
                        snBeanResp = multirderSnBeanResp;
                        pay();
                    }
                    @Override
                    public void onResponeFail(String msg, int responseCode) {
                        ToastUser.showToast(msg);
                        // Progress is closed and firstClick reset so the user can try again.
                        dismissProgress();
                        firstClick = 0;
                    }
                });
            }
            showProgress();
            if (Helper.isNull(snBeanResp)){
                getMultipleCreateBiz.request(getMergeOrder());
            }else {
                pay();
            }
        }
    }

    /**
     * Sends the chosen method, merged sn, bonus id and points to the server; without discount data
     * both bonus id and points are sent as "0". Nothing happens unless both snBeanResp and
     * mPayMethod are set.
     */
    private void pay() {
        if(Helper.isNotNull(snBeanResp) && Helper.isNotNull(mPayMethod)){
            if (Helper.isNull(modifyOrderInfoBiz)) {
                modifyOrderInfoBiz = new ModifyOrderInfoBiz(this, new ModifyOrderInfoBiz.OnListener() {
                    @Override
                    public void onResponeOk() {
                        dismissProgress();
                        // The payment app is started only after the server has accepted the order
                        // changes.
                        realPay();
                    }

                    @Override
                    public void onResponeFail(String msg, int responseCode) {
                        dismissProgress();
                        ToastUser.showToast(msg);
                        firstClick = 0;
                    }
                });
            }
            if(Helper.isNull(discountBeanResp)){
                modifyOrderInfoBiz.request("0", "", mPayMethod.pay_id, snBeanResp.multiorder_sn, "0", "0");
            }else {
                modifyOrderInfoBiz.request("0", "", mPayMethod.pay_id, snBeanResp.multiorder_sn, discountBeanResp.bonus_id, discountBeanResp.integral_useable);
            }
            showProgress();
        }
    }

    /**
     * Dispatches on the pay type of mPayMethod; any type other than Alipay or WeChat Pay does
     * nothing.
     */
    protected void realPay() {
        switch (PayType.getPayType(mPayMethod.pay_id)) {
            case ALIPAY:
                PayCommon payCommon = new PayCommon(MergePayActivity.this, mPayListener);
                // Alipay is charged showMoney against the merged sn, and its outcome comes back
                // through mPayListener.
                payCommon.alipay(totalBuild, showMoney, snBeanResp.multiorder_sn);
                break;
            case WEIXIN_PAY:
                // Fetches the signed WeChat order for showMoney; its onPostExecute closes the
                // progress and sends the request only when a product came back.
                new GetWXProduct(String.valueOf(showMoney), totalBuild, snBeanResp.multiorder_sn) {
                    @Override
                    protected void onPostExecute(WXProduct wxProduct) {
                        super.onPostExecute(wxProduct);
                        dismissProgress();
                        if (Helper.isNotNull(wxProduct)) {
                            sendPayReq(wxProduct);
                        }
                    }
                }.execute();
                showProgress();
                break;
            default:
                break;
        }
    }

    /**
     * Copies the server-signed fields into a WeChat PayReq; the outcome is picked up by
     * WXPayReceiver.
     */
    private void sendPayReq(WXProduct product) {
        //获得支付类对象
        PayReq req = new PayReq();
        //设置appid
        req.appId = product.appid;
        //设置partnerId
        req.partnerId = product.partnerId;
        //设置prepayId
        req.prepayId = product.prepayId;
        //设置packageValue
        req.packageValue = product.packageValue;
        //设置随机字符串
        req.nonceStr = product.nonceStr;
        //设置时间戳
        req.timeStamp = product.timeStamp;
        //设置签名
        req.sign = product.sign;
        api.registerApp(APP_ID);
        api.sendReq(req);
    }

    /**
     * Wraps each order id as a JSON array element in list order, so an empty list gives an empty
     * array.
     */
    private JSONArray getMergeID() {
        JSONArray jsonArray = new JSONArray();
        for (String data : orderID){
            jsonArray.put(data);
        }
        return jsonArray;
    }
    /**
     * Same as getMergeID but for the order sns used to create the merged order.
     */
    private JSONArray getMergeOrder() {
        JSONArray jsonArray = new JSONArray();
        for (String data : orderList){
            jsonArray.put(data);
        }
        return jsonArray;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results without data leave the price unchanged.
        if (resultCode != RESULT_OK || !Helper.isNotNull(data)) {
            return;
        }
        switch (requestCode){
            case 170:
                // The red-packet result is applied only after discount data has loaded; a null
                // bonus in "total_amount" means none chosen, so the id becomes "0" and the money
                // 0.
                if (data.hasExtra("total_amount") && Helper.isNotNull(discountBeanResp)){
                    BonusListBeanResp bonusListBeanResp = (BonusListBeanResp) data.getSerializableExtra("total_amount");
                    if(Helper.isNotNull(bonusListBeanResp)){
                        discountBeanResp.bonus_id = String.valueOf(bonusListBeanResp.bonus_id);
                        discountBeanResp.bonus_money = Integer.valueOf(bonusListBeanResp.bonus_money);
                    }else {
                        discountBeanResp.bonus_id = "0";
                        discountBeanResp.bonus_money = 0;
                    }
                    setRedIntegration();
                }
                break;
            default:
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in reload.
        unregisterReceiver(receiver);
    }

    @Override
    protected void noNetReload() {
        startLoadAnim(rlContent, loadAnim);
        initData();
    }

    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        // Both the back key and the title back button close the screen without setting a result.
        finish();
    }
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Updates the adapter's highlight and the method the next payment will use.
            PayMethod item = (PayMethod) parent.getItemAtPosition(position);
            mPayMethodAdapter.selected(item);
            mPayMethod = item;
        }
    };

    /**
     * 积分使用
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        // Turning points off saves the live value and sends "0"; turning them on restores it. For
        // example with "500": off leaves integralUseable "500" and the live value "0", on sets it
        // back to "500".
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (Helper.isNull(discountBeanResp)) {
                // discount data not loaded yet
                return;
            }
            if(isChecked){
                discountBeanResp.integral_useable = integralUseable;
            }else {
                integralUseable = discountBeanResp.integral_useable;
                discountBeanResp.integral_useable = "0";
            }
            setRedIntegration();
        }
    };
    /**
     * Handles the WeChat payment outcome: errCode 0 returns RESULT_OK and closes, while any other
     * code, including the default 1 when the extra is missing, leaves the screen open.
     */
    class WXPayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals("com.go1233.wxpay")) {
                int code = intent.getIntExtra("errCode", 1);
                switch (code) {
                    case 0:
                        MergePayActivity.this.setResult(RESULT_OK);
                        MergePayActivity.this.finish();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
