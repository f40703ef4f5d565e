/*
 * Checkout screen for the cart goods passed as "extra:select_goods". initData sends their rec_id
 * values to CheckoutTask; the user then picks a delivery address, returned by
 * OrderSelectAddrActivity through onActivityResult, and a pay method. The first valid submit tap
 * creates the order with CreateOrderTask; once markOrderCreated has set orderCreated and orderSns
 * holds order numbers, a later tap goes to submitOrder, which pays through Alipay or WeChat and
 * merges several orders through MergeOrderTask first. totalPrice, summed by showTotalPrice, is the
 * amount paid for a single order.
 */
package com.go1233.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.chinaj.library.utils.ListUtils;
import com.chinaj.library.utils.MoneyUtils;
import com.chinaj.library.utils.ToastUtils;
import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.adapter.CartGroupAdapter;
import com.go1233.adapter.PayMethodAdapter;
import com.go1233.alipay.AlipayCallback;
import com.go1233.alipay.AlipayTask;
import com.go1233.alipay.OrderSn;
import com.go1233.app.ActivityRequestCode;
import com.go1233.bean.Address;
import com.go1233.bean.CartGoods;
import com.go1233.bean.PayMethod;
import com.go1233.bean.PayType;
import com.go1233.bean.ShoppingCar;
import com.go1233.bean.WXProduct;
import com.go1233.task.CheckoutTask;
import com.go1233.task.CreateOrderTask;
import com.go1233.task.MergeOrderTask;
import com.go1233.widget.UnScrollListView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 订单支付页面
 */
public class OrderPayActivity extends BaseProgressActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		ExpandableListView.OnGroupClickListener {

	private TextView consigneeNameView; // 收货人
	private TextView consigneeMobileView; // 手机号码
	private TextView consigneeAddressView; // 收货地址

	private PayMethodAdapter payMethodAdapter;
	ExpandableListView goodsList; // 商品列表
	CartGroupAdapter goodsListAdapter;
	private TextView totalPriceView;
	/**
	 * Changed only through markOrderCreated; while false, the submit button creates an order
	 * instead of paying.
	 */
	boolean orderCreated = false; // 订单有没有创建成功
	private CheckoutTask createOrderPresenter;
	private Address selectedAddress; // 用户选择的地址
	private PayMethod selectedPayMethod; // 用户选择的支付方式
	private CreateOrderTask submitPresenter;
	double totalPrice;
	/**
	 * Order numbers to pay for; one entry is paid directly, several go through MergeOrderTask.
	 */
	List<OrderSn> orderSns;
	/**
	 * Decides whether the on-screen back button finishes at once or asks for confirmation.
	 */
	private boolean orderSubmitted = false;
	private Dialog cancelDialog;
	AlipayCallback alipayCallback = new PayAlipayCallback(this);
	private AlertDialog addressDialog;
	private PayWxPayReceiver wxPayReceiver;
	IWXAPI wxApi;

	/**
	 * Sets the flag checked by the submit button, so later taps pay for orderSns instead of
	 * creating another order.
	 */
	static void markOrderCreated(OrderPayActivity activity) {
		activity.orderCreated = true;
	}

	// 向微信发起支付请求
	static void sendWxPayRequest(OrderPayActivity activity, WXProduct product) {
		// Fields are copied unchanged from the product; the app is registered again before
		// sendReq, and wxPayReceiver listens for the com.go1233.wxpay action.
		PayReq request = new PayReq();
		request.appId = product.appid;
		request.partnerId = product.partnerId;
		request.prepayId = product.prepayId;
		request.packageValue = product.packageValue;
		request.nonceStr = product.nonceStr;
		request.timeStamp = product.timeStamp;
		request.sign = product.sign;
		activity.wxApi.registerApp("YOUR_WECHAT_APP_ID");
		activity.wxApi.sendReq(request);
	}

	@Override
	protected final void initContentView() {
		// 通过WXAPIFactory工厂，获得IWXAPI的实例
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);

		// 将该app注册到微信
		wxApi.registerApp("YOUR_WECHAT_APP_ID");

		setContentView(R.layout.activity_order_submit);
		PushAgent.getInstance(this).onAppStart();
		wxPayReceiver = new PayWxPayReceiver(this);
		IntentFilter filter = new IntentFilter("com.go1233.wxpay");
		// RECEIVER_NOT_EXPORTED is defined from API 33, so older versions use the two-argument
		// overload; the flag keeps other apps' broadcasts away from the receiver.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(wxPayReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(wxPayReceiver, filter);
		}
	}

	@Override
	protected final void initViews() {
		super.initViews();

		totalPriceView = (TextView) findViewById(R.id.total_price_value);

		// Header views are looked up in headerView because it is not attached until addHeaderView
		// runs.
		View headerView = getLayoutInflater().inflate(
				R.layout.list_header_order_pay, null);

		consigneeNameView = (TextView) headerView
				.findViewById(R.id.consignee_name);
		consigneeMobileView = (TextView) headerView
				.findViewById(R.id.consignee_mobile);
		consigneeAddressView = (TextView) headerView
				.findViewById(R.id.consignee_address);

		headerView.findViewById(R.id.select_order_addr_h_btn)
				.setOnClickListener(this);

		// 支付方式列表
		UnScrollListView payMethodList = (UnScrollListView) headerView
				.findViewById(R.id.pay_method_list);

		payMethodAdapter = new PayMethodAdapter(this);
		payMethodList.setAdapter(payMethodAdapter);
		payMethodList.setOnItemClickListener(this);

		goodsList = (ExpandableListView) findViewById(R.id.order_dt_list);
		// isSelectable false stops the header from acting as a list row; it is added before
		// setAdapter.
		goodsList.addHeaderView(headerView, null, false);

		goodsListAdapter = new CartGroupAdapter(this);
		goodsList.setAdapter(goodsListAdapter);
		// A null indicator hides the group arrow; onGroupClick also blocks expanding and
		// collapsing.
		goodsList.setGroupIndicator(null);
		goodsList.setOnGroupClickListener(this);

		findViewById(R.id.submit_order_btn).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
	}

	@Override
	protected final void initData() {
		// 获取购物车列表
		createOrderPresenter = new CheckoutTask(this, new CheckoutCallback(this));

		// The extra must be present, since iterating a missing list throws NullPointerException.
		ArrayList<CartGoods> selectedGoodsList = (ArrayList<CartGoods>) getIntent()
				.getParcelableArrayListExtra("extra:select_goods");
		JSONArray goodIdsArr = new JSONArray();
		for (CartGoods goods : selectedGoodsList) {
			goodIdsArr.put(goods.rec_id);
		}

		// Only the rec_id of each cart line is sent, in intent order, as a JSONArray.
		createOrderPresenter.request(goodIdsArr);

		showLoading();
	}

	@Override
	protected final void onReload() {
		initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ActivityRequestCode.SELECT_ADDR: // 地址选择
			// A cancelled pick or missing data keeps the current address; a null address extra
			// reaches showAddress and opens the no-address dialog.
			if (resultCode == Activity.RESULT_OK && data != null) {
				Address address = (Address) data
						.getParcelableExtra("extra:address");
				showAddress(address);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_order_addr_h_btn:
			openActivityForResult(OrderSelectAddrActivity.class, ActivityRequestCode.SELECT_ADDR); // 去选择收货地址
			break;
		case R.id.submit_order_btn:
			// After an order exists, tapping again pays instead of creating a second one; with no
			// order numbers the tap does nothing.
			if (orderCreated) {

				if (!ListUtils.isEmpty(orderSns)) {
					submitOrder(orderSns);
				}

			} else {
				if (submitPresenter == null) {
					submitPresenter = new CreateOrderTask(this,
							new CreateOrderCallback(this));
				}

				// Address is checked before pay method, so with neither chosen only the address
				// toast appears.
				if (selectedAddress == null) {
					ToastUtils.show(OrderPayActivity.this, "请选择收货地址");
				} else if (selectedPayMethod == null) {
					ToastUtils.show(OrderPayActivity.this, "请选择支付方式");
				} else {
					// The same intent list is read again so the created order covers exactly the
					// goods sent at checkout.
					ArrayList<CartGoods> selectedGoodsList = (ArrayList<CartGoods>) getIntent()
							.getParcelableArrayListExtra("extra:select_goods");
					JSONArray goods = new JSONArray();
					for (CartGoods cg : selectedGoodsList) {
						goods.put(cg.rec_id);
					}

					submitPresenter.request(selectedAddress.id,
							selectedPayMethod.pay_id, goods);
					showProgressDialog();
				}
			}

			// Set after every tap, including taps refused by the checks above.
			orderSubmitted = true;
			break;
		case R.id.back_btn:
			if (orderSubmitted) {
				showCancelDialog();
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Built on first use and reused; the negative button has no listener and only dismisses.
	 */
	private void showCancelDialog() {
		if (cancelDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					OrderPayActivity.this);
			cancelDialog = builder
					.setTitle("温馨提示")
					.setMessage("你确定要放弃支付吗？")
					.setNegativeButton(R.string.text_none, null)
					.setPositiveButton(R.string.text_yes,
							new GiveUpPayClickListener(this)).create();
		}

		cancelDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean handled;

		switch (keyCode) {
		// The hardware back key always asks for confirmation, unlike the on-screen back button,
		// which finishes directly before any submit tap.
		case KeyEvent.KEYCODE_BACK:
			showCancelDialog();
			handled = true;
			break;
		default:
			// Other keys return false without reaching the superclass handler.
			handled = false;
			break;
		}
		return handled;
	}

	protected final void submitOrder(List<OrderSn> orderSns) {
		// 按所选支付方式发起支付
		PayType payType = PayType.getPayType(selectedPayMethod.pay_id);
		switch (payType) {
		case ALIPAY:

			if (orderSns != null && orderSns.size() > 0) {
				// A single order is paid with totalPrice and its own number and shows no progress
				// dialog; several orders go to MergeOrderTask with an Alipay-specific callback.
				if (orderSns.size() == 1) { // 单个订单
					OrderSn sn = orderSns.get(0);

					// 支付宝支付
					AlipayTask alipayPresenter = new AlipayTask(this,
							alipayCallback);
					alipayPresenter.pay(buildGoodsNames(), totalPrice,
							sn.orderSn);
				} else { // 合并支付
					MergeOrderTask mulOrderTask = new MergeOrderTask(this,
							new MergeAlipayCallback(this));

					mulOrderTask.request(orderSns);
				}
			}
			break;
		case WEIXIN_PAY:
			// 微信支付
			if (orderSns != null && orderSns.size() > 0) {
				if (orderSns.size() == 1) { // 单个订单
					// The total becomes text through Double.toString, so 24.8 is sent as "24.8"
					// and 30 as "30.0".
					String price = totalPrice + "";
					PayWxPayTask wxOrderTask = new PayWxPayTask(this, price,
							buildGoodsNames(), orderSns.get(0).orderSn);
					wxOrderTask.execute();
				} else { // 合并支付
					MergeOrderTask mulOrderTask = new MergeOrderTask(this,
							new MergeWxPayCallback(this));

					mulOrderTask.request(orderSns);
				}
				// Both WeChat branches show the progress dialog; a null or empty list skips it.
				showProgressDialog();
			}
			break;
		}
	}

	/**
	 * Names from every group are joined in order, with a comma after each except the last item of
	 * the last group, and cut to 32 characters once the text passes 32. With two groups of one
	 * 20-character name each, the first gives 21 characters with its comma, the second 41, so 32
	 * are returned.
	 */
	final String buildGoodsNames() {
		// 拼接商品名称，最多32个字符
		StringBuilder sb = new StringBuilder();
		if (goodsListAdapter != null) {
			CartGoods goods;
			int groupCount = goodsListAdapter.getGroupCount();
			for (int i = 0; i < goodsListAdapter.getGroupCount(); i++) {
				List<CartGoods> list = goodsListAdapter.getShoppingCar(i).good_list;
				for (int j = 0; j < list.size(); j++) {
					goods = list.get(j);
					sb.append(goods.goods_name);
					if (i != groupCount - 1 || j != list.size() - 1) {
						sb.append(",");
					}

					if (sb.length() > 32) {
						return sb.substring(0, 32);
					}
				}
			}
		}

		return sb.toString();
	}

	/**
	 * Returning true consumes the click, so tapping a group never expands or collapses it.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		return true;
	}

	/**
	 * A null address shows a dialog that the back key cannot dismiss, whose buttons lead to adding
	 * an address or to the cancel handler; a real address becomes selectedAddress and fills the
	 * header.
	 */
	protected final void showAddress(Address address) {
		if (address == null) {
			if (addressDialog == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.no_addr))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.text_yes),
								new AddAddressClickListener(this))
						.setNegativeButton(getString(R.string.text_none),
								new CancelAddressClickListener(this));
				addressDialog = builder.create();
			}
			addressDialog.show();
		} else {
			this.selectedAddress = address;
			this.consigneeNameView.setText("收货人：" + address.name);
			this.consigneeMobileView.setText(address.mobile);
			this.consigneeAddressView.setText(address.address);
		}
	}

	protected final void showPayMethods(List<PayMethod> payList) {
		if (!ListUtils.isEmpty(payList)) {
			payMethodAdapter.setPayMethods(payList);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PayMethod itemAtPosition = (PayMethod) parent
				.getItemAtPosition(position);
		payMethodAdapter.selectPayMethod(itemAtPosition);

		this.selectedPayMethod = itemAtPosition;
	}

	/**
	 * Adds quantity times price of every line in every cart group to totalPrice, which submitOrder
	 * later charges: lines of 2 × 9.5 and 1 × 5 add 24.0.
	 */
	protected final void showTotalPrice(List<ShoppingCar> shoppingCards) {
		CartGoods goods;
		for (ShoppingCar shoppingCar : shoppingCards) {
			List<CartGoods> list = shoppingCar.good_list;
			for (int j = 0; j < list.size(); j++) {
				goods = list.get(j);
				totalPrice += (goods.goods_number * goods.goods_price);
			}
		}
		totalPriceView.setText(getString(R.string.fs_total_price,
				MoneyUtils.format(totalPrice + "")));
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in initContentView; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		super.onDestroy();
		// 取消广播
		unregisterReceiver(wxPayReceiver);
	}
}
