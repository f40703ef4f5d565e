/*
 * Loads the redemption details for a product and the selected ids, shows the seller, goods, points
 * totals and shipping address, and submits the redemption. The flow runs from getParams_2 (intent
 * extras) through reload, noNetReload and initData to goodsListener, which stores the response in
 * beanResp. The address picker later writes into beanResp.consignee, and realPay needs that
 * consignee's id. The pay and back actions each go through a confirmation dialog that is built
 * once and reused. On success it broadcasts "integral_goods", closes itself and opens the order
 * list.
 */
package com.go1233.red.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.activity.base.LoadActivity;
import com.go1233.app.ActivityRequestCode;
import com.go1233.bean.Address;
import com.go1233.bean.resp.IntegralGoodsDetailBeanResp;
import com.go1233.common.CommonMethod;
import com.go1233.common.ToastUser;
import com.go1233.dialog.ShowCustomDialog;
import com.go1233.lib.help.Helper;
import com.go1233.order.ui.MyOrderActivity;
import com.go1233.red.adapter.ShowDataAdapter;
import com.go1233.red.http.GetIntegralGoodsBiz;
import com.go1233.red.http.IntegralPayBiz;
import com.go1233.setting.ui.AddrManagerActivity;
import com.go1233.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 积分兑换的界面
 */
public class IntegralRedeemActivity extends LoadActivity {

    /**
     * Intent extra key for the product id; when it is absent, goodsId stays empty.
     */
    public static final String GOOD_ID = "good_id";
    /**
     * Intent extra key for the int array of selected ids.
     */
    public static final String INTEGRAL_REDEEM = "integral_redeem";
    /**
     * 背景界面
     */
    private RelativeLayout rlContent;
    /**
     * 加载动画的imageview
     */
    private ImageView loadAnim;
    /**
     * 买家手机
     */
    private TextView mReceMobileTv;
    /**
     * 买家地址
     */
    private TextView mReceAddrTv;
    /**
     * 地址为空添加弹出框
     */
    private AlertDialog mAddrDialog;
    /**
     * 请求获取积分兑换详情
     */
    private GetIntegralGoodsBiz getIntegralGoodsBiz;
    /**
     * 网络加载资源
     */
    private DisplayImageOptions mOptions;
    /**
     * Ids read from the INTEGRAL_REDEEM extra. The field stays null when the extra is absent, and
     * initData then sends an empty JSON array.
     */
    private int[] selectID;
    /**
     * 产品ID
     */
    private String goodsId;
    /**
     * 积分兑换的详情
     */
    private IntegralGoodsDetailBeanResp beanResp;
    /**
     * 显示对话框
     */
    private Dialog dialog;
    /**
     * 取消积分兑换的dialog
     */
    private Dialog noDialog;

    /**
     * Created lazily on the first confirmed payment and reused for later attempts.
     */
    private IntegralPayBiz integralPayBiz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_redeem);
        initializationData();
    }

    @Override
    protected void getParams_2() {
        Intent intent = getIntent();
        // goodsId defaults to an empty string, so initData never passes null for it.
        goodsId = "";
        if (Helper.isNotNull(intent)) {
            if (intent.hasExtra(INTEGRAL_REDEEM)) {
                selectID = intent.getIntArrayExtra(INTEGRAL_REDEEM);
            }
            if (intent.hasExtra(GOOD_ID)) {
                goodsId = intent.getStringExtra(GOOD_ID);
            }
        }
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initViews() {
        rlContent = (RelativeLayout) findView(R.id.rl_content);
        loadAnim = (ImageView) findView(R.id.iv_load_anim);
        mReceMobileTv = (TextView) findView(R.id.mobile_tv);
        mReceAddrTv = (TextView) findView(R.id.addr_tv);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.text_redeem_integral);
        // The static explanatory lines come from a string-array resource, and a null array yields
        // an empty list.
        String[] data = getResources().getStringArray(R.array.text_show_data);
        List<String> dataList = new ArrayList<String>();
        if (Helper.isNotNull(data)) {
            for (String string : data) {
                dataList.add(string);
            }
        }
        ((NoScrollListView) findViewById(R.id.nsll_content)).setAdapter(new ShowDataAdapter(getApplicationContext(), dataList));

        findViewById(R.id.addr_ll).setOnClickListener(onClickListener);
        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
        // The three click targets share one listener, which dispatches on view id.
        findViewById(R.id.order_pay_tv).setOnClickListener(onClickListener);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void reload() {
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_ic)
                .showImageOnFail(R.drawable.default_ic)
                .showImageForEmptyUri(R.drawable.default_ic).build();
        // Image options must exist before the detail response displays the goods image, so they
        // are built before the request starts.
        noNetReload();
    }

    /**
     * 获取积分兑换商品详情的回调
     */
    private GetIntegralGoodsBiz.GetIntegralGoodsListener goodsListener = new GetIntegralGoodsBiz.GetIntegralGoodsListener() {
        @Override
        public void onResponeOk(IntegralGoodsDetailBeanResp resp) {
            // The whole response replaces beanResp, including any address chosen through the
            // picker before this response arrived.
            beanResp = resp;
            // A consignee without an id counts as no address. The phone line is hidden and realPay
            // will refuse to submit.
            if (Helper.isNotNull(resp.consignee) && Helper.isNotNull(resp.consignee.id)) {
                setAddress(resp.consignee);
            } else {
                mReceMobileTv.setVisibility(View.GONE);
            }
            if(Helper.isNotNull(resp.seller)){
                ((TextView)findViewById(R.id.group_tv)).setText(resp.seller.shop_name);
                ImageLoader.getInstance().displayImage(resp.seller.goods_img,(ImageView) findViewById(R.id.goods_iv),mOptions);
                ((TextView)findViewById(R.id.goods_name_tv)).setText(resp.seller.goods_name);
                ((TextView)findViewById(R.id.goods_spec_tv)).setText(resp.seller.attr_description);
                ((TextView)findViewById(R.id.shop_price_tv)).setText(getString(R.string.text_user_integral_show_two,resp.seller.exchange_integral));
                ((TextView)findViewById(R.id.num_tv)).setText(getString(R.string.text_num,resp.seller.goods_number));
                ((TextView)findViewById(R.id.tv_total)).setText(getString(R.string.text_goods_total_num,resp.seller.goods_number));
                ((TextView)findViewById(R.id.total_price_tv)).setText(CommonMethod.getDifferentColors(getApplicationContext(),
                        new SpannableString(getString(R.string.text_integral_total_price,resp.seller.exchange_integral)),5,5+resp.seller.exchange_integral.length(),R.color.text_intergral_user));
            }
            ((TextView)findViewById(R.id.tv_total_price)).setText(CommonMethod.getDifferentColors(getApplicationContext(),
                    new SpannableString(getString(R.string.text_integral_del_price,resp.total_integral)),5,5+String.valueOf(resp.total_integral).length(),R.color.text_intergral_user));
            clearLoadAnim(rlContent, loadAnim);
        }

        @Override
        public void onResponeFail(String msg, int responseCode) {
            // On failure the content stays behind the no-data state, and beanResp keeps its
            // previous value.
            noDataLoadAnim(rlContent, loadAnim);
        }
    };

    /**
     * 获取积分兑换商品详情的数据
     */
    private void initData() {
        if (Helper.isNull(getIntegralGoodsBiz)) {
            // The helper is created once, so a retry through noNetReload reuses the same listener.
            getIntegralGoodsBiz = new GetIntegralGoodsBiz(getApplicationContext(), goodsListener);
        }
        JSONArray jsonArray = new JSONArray();
        if (Helper.isNotNull(selectID)) {
            // Each selected id is put as a number into the JSON array sent with the request.
            for (int id : selectID) {
                jsonArray.put(id);
            }
        }
        getIntegralGoodsBiz.request(goodsId, jsonArray);
    }

    /**
     * 按钮的点击监听
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_back:
                    // The back button uses the same confirmation path as doBack, with placeholder
                    // arguments that goBack ignores.
                    doBack(-1, null);
                    break;
                case R.id.addr_ll:
                    Intent intent = new Intent(IntegralRedeemActivity.this, AddrManagerActivity.class);
                    intent.putExtra("select_addr", true);
                    // "select_addr" asks the address screen to return a chosen address, which
                    // arrives in onActivityResult under SELECT_ADDR.
                    startActivityForResult(intent, ActivityRequestCode.SELECT_ADDR);
                    break;
                case R.id.order_pay_tv:
                    goPay();
                    break;
            }
        }
    };

    /**
     * 点击支付按钮
     */
    private void goPay() {
        // The dialog is built on the first tap and reused. Only its positive button proceeds to
        // realPay.
        if (Helper.isNull(dialog)) {
            dialog = new ShowCustomDialog.Builder(this)
                    .setMessage(R.string.text_integral_title, R.string.text_integral_content)
                    .setNegativeButton(R.string.text_think_again, null)
                    .setPositiveButton(R.string.text_swap, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            realPay();
                        }
                    }).create();
        }
        dialog.show();
    }

    /**
     * 进行提交订单操作
     */
    private void realPay() {
        // A redemption needs both the loaded details and a consignee id. Without them it only
        // shows a toast asking for a shipping address.
        if (Helper.isNotNull(beanResp) && Helper.isNotNull(beanResp.consignee) && Helper.isNotNull(beanResp.consignee.id)) {
            if (Helper.isNull(integralPayBiz)) {
                integralPayBiz = new IntegralPayBiz(getApplicationContext(), new IntegralPayBiz.IntegralPayListener() {
                    @Override
                    public void onSuccess() {
                        dismissProgress();
                        // IntegralMallFragment's receiver listens for this broadcast and marks the
                        // redeemed item as converted.
                        sendBroadcast(new Intent("integral_goods"));
                        finish();
                        // This activity finishes first and then opens the order list with order
                        // type 2.
                        Intent intent = new Intent(IntegralRedeemActivity.this, MyOrderActivity.class);
                        intent.putExtra("extra:order_type", 2);
                        startActivity(intent);
                    }

                    @Override
                    public void onFail(String msg, int responseCode) {
                        dismissProgress();
                        ToastUser.showToast(msg);
                    }
                });
            }
            showProgress();
            // rec_id comes from the detail response, so a beanResp created only by the address
            // picker carries no response fields.
            integralPayBiz.request(beanResp.rec_id, beanResp.consignee.id);
        } else {
            // 设置收货地址
            ToastUser.showToast(R.string.text_mall_pay_shipping_address);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results, or results without data, are ignored and leave the current address
        // unchanged.
        if (RESULT_OK == resultCode && Helper.isNotNull(data)) {
            switch (requestCode) {
                case ActivityRequestCode.SELECT_ADDR:
                    if (data.hasExtra("extra:address")) {
                        Address address = data.getParcelableExtra("extra:address");
                        checkAddress(address);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    protected void checkAddress(Address address) {
        // A null address hides the phone line and shows a dialog that cannot be dismissed by
        // touching outside. "Yes" reopens the address picker.
        if (Helper.isNull(address)) {
            mReceMobileTv.setVisibility(View.GONE);
            if (Helper.isNull(mAddrDialog)) {
                mAddrDialog = new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.perfect_addr))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(IntegralRedeemActivity.this, AddrManagerActivity.class);
                                intent.putExtra("select_addr", true);
                                startActivityForResult(intent, ActivityRequestCode.SELECT_ADDR);
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }).create();
            }
            mAddrDialog.show();
        } else {
            if(Helper.isNull(beanResp)){
                // If the details have not loaded yet, an empty response object is created so the
                // chosen address can still be stored.
                beanResp = new IntegralGoodsDetailBeanResp();
            }
            beanResp.consignee = address;
            setAddress(address);
        }
    }

    private void setAddress(Address address) {
        mReceMobileTv.setVisibility(View.VISIBLE);
        // String.valueOf keeps the first part from throwing on a null name or province; the parts
        // are shown as "name mobile" and province, city, district and street joined without
        // separators.
        mReceMobileTv.setText(new StringBuilder(String.valueOf(address.name)).append(" ").append(address.mobile).toString());
        mReceAddrTv.setText(new StringBuilder(String.valueOf(address.province)).append(address.city)
                .append(address.district).append(address.address).toString());
    }

    /**
     * 在支付界面按back时，弹出提示框
     */
    private void goBack() {
        // The dialog is built once. Its negative button only dismisses it, and its positive button
        // closes the screen.
        if (Helper.isNull(noDialog)) {
            noDialog = new ShowCustomDialog.Builder(this)
                    .setMessage(R.string.text_integral_title_two, R.string.text_integral_content_two)
                    .setNegativeButton(R.string.text_think_again_two, null)
                    .setPositiveButton(R.string.text_swap_two, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteIntegral();
                        }
                    }).create();
        }
        noDialog.show();
    }

    /**
     * 关闭当前界面
     */
    private void deleteIntegral() {
        if (Helper.isNotNull(beanResp)) {

        }
        finish();
    }

    /**
     * 按back键
     */
    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        // Every back action asks for confirmation before leaving, and the key code and event are
        // not used.
        goBack();
    }

    /**
     * 重新加载请求数据
     */
    @Override
    protected void noNetReload() {
        // Used both for the first load and for retries, so each call restarts the animation and
        // repeats the detail request with the same id and selection.
        startLoadAnim(rlContent, loadAnim);
        initData();
    }
}
