/*
 * Shows one order taken from the "extra:order_info" extra. It uses a list whose header holds
 * consignee, order and logistics views and a pay-method list, whose rows are the goods, and whose
 * footer holds price and note. initData sends an OrderTask request and, for shipped, all or
 * returned states, a GoodsCallback request, each with a callback object given this activity; the
 * views set up in initViews must exist before those requests run. The single action button either
 * pays an unpaid order, first sending a pay-method change when the chosen method differs, or
 * confirms receipt of a shipped one. A receiver for the WeChat pay action is registered in
 * initContentView and removed in onDestroy.
 */
package com.go1233.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinaj.library.utils.ListUtils;
import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.adapter.OrderGoodsAdapter;
import com.go1233.adapter.PayMethodAdapter;
import com.go1233.alipay.AlipayCallback;
import com.go1233.alipay.AlipayTask;
import com.go1233.bean.LogisticsItem;
import com.go1233.bean.Order;
import com.go1233.bean.OrderGoods;
import com.go1233.bean.OrderType;
import com.go1233.bean.PayMethod;
import com.go1233.bean.PayType;
import com.go1233.bean.WXProduct;
import com.go1233.task.ChangePayMethodTask;
import com.go1233.task.ConfirmReceiptTask;
import com.go1233.task.GoodsCallback;
import com.go1233.task.OrderTask;
import com.go1233.widget.UnScrollListView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;

import java.util.List;

/**
 * 订单详情页面
 */
public class OrderDetailActivity extends BaseProgressActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	// 订单基本信息
	Order order;

	// 收货人信息
	TextView consigneeName;
	TextView consigneeMobile;
	TextView consigneeAddress;

	// 订单信息
	TextView orderSnView;
	TextView orderTimeView;
	TextView payMethodView;
	private PayMethodAdapter payMethodAdapter;
	TextView totalFeeView;

	OrderGoodsAdapter goodsAdapter; // 商品列表

	TextView footerPriceView;
	TextView footerNoteView;
	private TextView actionButton; // 各种操作
	private GoodsCallback logisticsPresenter;
	OrderTask orderPresenter;
	private LinearLayout logisticsPanel;
	private LinearLayout logisticsEntry;
	private ChangePayMethodTask payPresenter;
	private DetailWxPayReceiver wxPayReceiver;

	@Override
	protected final void initContentView() {
		// wxApi is kept in a field because the static sendWxPayRequest reaches it through the
		// activity passed in.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		setContentView(R.layout.activity_order_detail);
		PushAgent.getInstance(this).onAppStart();
		wxPayReceiver = new DetailWxPayReceiver(this);
		IntentFilter filter = new IntentFilter("com.go1233.wxpay");
		// RECEIVER_NOT_EXPORTED is defined from API 33, so older versions fall back to the
		// two-argument overload; with the flag, broadcasts sent by other apps do not reach this
		// receiver.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(wxPayReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(wxPayReceiver, filter);
		}
	}

	IWXAPI wxApi;

	@Override
	protected final void initViews() {
		super.initViews();

		actionButton = (TextView) findViewById(R.id.action_button);
		actionButton.setOnClickListener(this);

		// Views are looked up in headerView, not the activity, because the header is not attached
		// until addHeaderView runs below.
		View headerView = getLayoutInflater().inflate(
				R.layout.list_header_order_detail, null);
		consigneeName = (TextView) headerView.findViewById(R.id.consignee_name);
		consigneeMobile = (TextView) headerView
				.findViewById(R.id.consignee_mobile);
		consigneeAddress = (TextView) headerView
				.findViewById(R.id.consignee_address);

		logisticsPanel = (LinearLayout) headerView
				.findViewById(R.id.logistics_panel);
		logisticsEntry = (LinearLayout) headerView
				.findViewById(R.id.logistics_entry);
		logisticsEntry.setOnClickListener(this);

		orderSnView = (TextView) headerView.findViewById(R.id.order_sn);
		orderTimeView = (TextView) headerView.findViewById(R.id.order_time);
		payMethodView = (TextView) headerView.findViewById(R.id.pay_method);
		totalFeeView = (TextView) headerView.findViewById(R.id.total_fee);

		// 支付方式列表
		UnScrollListView payMethodList = (UnScrollListView) headerView
				.findViewById(R.id.pay_method_list);
		payMethodAdapter = new PayMethodAdapter(this);
		payMethodList.setAdapter(payMethodAdapter);
		payMethodList.setOnItemClickListener(this);

		View footerView = getLayoutInflater().inflate(
				R.layout.list_footer_order_detail, null);
		footerPriceView = (TextView) footerView
				.findViewById(R.id.order_total_price);
		footerNoteView = (TextView) footerView
				.findViewById(R.id.order_note_content);

		ListView list = (ListView) findViewById(R.id.order_list);
		// Passing false for isSelectable keeps header and footer from acting as list items; both
		// are added before setAdapter, which older platform versions require.
		list.addHeaderView(headerView, null, false);
		list.addFooterView(footerView, null, false);

		goodsAdapter = new OrderGoodsAdapter(this);
		list.setAdapter(goodsAdapter);
	}

	/**
	 * Reads order.order_status, so order must already be set; only the awaiting-payment and
	 * shipped states show the button, each with its own label, and every other state hides it.
	 */
	final void updateActionButton() {
		OrderType orderType = OrderType.getOrderType(order.order_status);
		switch (orderType) {
		case APP_OS_AWAIT_PAY: // 待付款
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setText("付款");
			break;
		case APP_OS_SHIPPED:
			actionButton.setText("确认收货");
			actionButton.setVisibility(View.VISIBLE);
			break;
		default:
			actionButton.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected final void initData() {
		// Re-read on each call, so onReload refreshes the same order from the same intent extra.
		order = (Order) getIntent().getParcelableExtra("extra:order_info");
		// Presenters are built once and reused when onReload calls initData again.
		if (orderPresenter == null) {
			orderPresenter = new OrderTask(this, new DetailOrderCallback(this));
		}

		if (logisticsPresenter == null) {
			logisticsPresenter = new GoodsCallback(this,
					new DetailLogisticsCallback(this));
		}

		// With no order extra nothing is requested and the loading view is not shown.
		if (order != null) {
			updateActionButton();
			orderPresenter.request(order.id);

			OrderType orderType = OrderType.getOrderType(order.order_status);
			// The GoodsCallback request is sent only for these three states; an order awaiting
			// payment, for example, hides the panel and sends no such request.
			switch (orderType) {
			case APP_OS_SHIPPED:
			case APP_OS_ALL:
			case APP_OS_RETURNED:
				logisticsPresenter.request(order.id);
				logisticsPanel.setVisibility(View.VISIBLE);
				break;

			default:
				logisticsPanel.setVisibility(View.GONE);
				break;
			}

			showLoading();
		}
	}

	@Override
	protected final void onReload() {
		initData();
	}

	/**
	 * An empty list leaves whatever pay methods the adapter already holds.
	 */
	protected final void showPayMethods(List<PayMethod> payMethods) {
		if (!ListUtils.isEmpty(payMethods)) {
			payMethodAdapter.setPayMethods(payMethods);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// The pay-method list has no header rows of its own, so position maps straight to its
		// adapter item.
		PayMethod payMethod = (PayMethod) parent.getItemAtPosition(position);
		payMethodAdapter.selectPayMethod(payMethod);
		// Only the id is kept; onClick compares it with order.pay_id to decide whether the server
		// must be told of the new method first.
		selectedPayId = payMethod.pay_id;
	}

	String selectedPayId;

	/**
	 * Keeps the field and the adapter's highlighted row in step, so a payment started without any
	 * tap uses the id given here.
	 */
	protected final void setSelectedPayId(String orderPayId) {
		this.selectedPayId = orderPayId;
		payMethodAdapter.selectPayId(orderPayId);
	}

	private View logisticsRow;

	/**
	 * Only the last logistics item is shown. Each non-empty call replaces the row it added to
	 * logisticsEntry before.
	 */
	protected final void showLogistics(List<LogisticsItem> list) {
		// An empty list hides the whole panel but leaves any earlier row inside it.
		if (ListUtils.isEmpty(list)) {
			logisticsPanel.setVisibility(View.GONE);
		} else {
			logisticsPanel.setVisibility(View.VISIBLE);
			LogisticsItem item = list.get(list.size() - 1);

			View div = getLayoutInflater().inflate(
					R.layout.layout_order_logistic_details, null);
			TextView context = (TextView) div.findViewById(R.id.context);
			TextView time = (TextView) div.findViewById(R.id.time);

			context.setText(item.context);
			time.setText(item.time);
			if (logisticsRow != null) {
				logisticsEntry.removeView(logisticsRow);
			}
			logisticsRow = div;
			logisticsEntry.addView(div);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_button:
			OrderType orderType = OrderType.getOrderType(order.order_status);
			switch (orderType) {
			case APP_OS_AWAIT_PAY: // 去付款
				// When the chosen id differs from the one stored on the order, a change request is
				// sent and payment does not start here; when they match, payment starts at once.
				// If no id was chosen, equals against null is false, so the change path is taken.
				if (!order.pay_id.equals(selectedPayId)) {
					// 修改订单的支付方式
					if (payPresenter == null) {
						// The change task is cached in a field and reused on later taps.
						payPresenter = new ChangePayMethodTask(this,
								new ChangePayMethodCallback(this));
					}
					payPresenter.request(order.id, "", selectedPayId);
					showProgressDialog();
				} else {
					startPay();
				}
				break;
			case APP_OS_SHIPPED:
				// 执行确认收货操作
				ConfirmReceiptTask confirmPresenter = new ConfirmReceiptTask(
						this, new ConfirmReceiptCallback(this));

				confirmPresenter.request(order.id);
				showProgressDialog();
				break;
			default:
				break;
			}
			break;

		case R.id.logistics_entry: {
			// The logistics screen receives the same order under the same extra key that initData
			// reads.
			Intent intent = new Intent();
			intent.setClass(this, OrderLogisticActivity.class);
			intent.putExtra("extra:order_info", order);
			startActivity(intent);
		}
			break;
		}
	}

	protected final void startPay() {
		// The route follows selectedPayId, which onClick has either matched against order.pay_id
		// or sent in a change request.
		PayType payType = PayType.getPayType(selectedPayId);

		// Pay types other than these two have no case and start nothing.
		switch (payType) {
		case ALIPAY: // 支付宝支付
			AlipayTask alipayPresenter = new AlipayTask(this, alipayCallback);
			// Alipay gets the numeric total_fee and reports through the shared alipayCallback
			// field; this path shows no progress dialog.
			alipayPresenter.pay(buildGoodsNames(), order.total_fee, order.order_sn);
			break;
		case WEIXIN_PAY: // 微信支付
			// WeChat receives total_fee as text built by string concatenation, so 12.5 is passed
			// as "12.5".
			DetailWxPayTask wxOrderTask = new DetailWxPayTask(this,
					order.total_fee + "", buildGoodsNames(), order.order_sn);
			wxOrderTask.execute();
			showProgressDialog();
			break;
		}
	}

	// 向微信发起支付请求
	static void sendWxPayRequest(OrderDetailActivity activity,
			WXProduct product) {
		// Every field is copied unchanged from the product; the app is registered again before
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

	/**
	 * Built with the field initialisers, so it exists before any payment starts and is shared by
	 * every Alipay attempt.
	 */
	private AlipayCallback alipayCallback = new DetailAlipayCallback(this);

	@Override
	protected void onDestroy() {
		// Pairs with the registration in initContentView; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		super.onDestroy();
		// 取消广播
		unregisterReceiver(wxPayReceiver);
	}

	/**
	 * Joins names with commas and cuts the text to 32 characters as soon as it passes 32: with two
	 * goods of 20 and 15 characters, the first pass gives 21 with its comma, the second 36, so the
	 * first 32 are returned. A cut can end in a comma, for instance after a 31-character first
	 * name.
	 */
	private String buildGoodsNames() {
		// 拼接商品名称，最多32个字符
		StringBuilder sb = new StringBuilder();
		if (goodsAdapter != null) {
			OrderGoods good;
			for (int i = 0; i < goodsAdapter.getCount(); i++) {
				good = (OrderGoods) goodsAdapter.getItem(i);
				sb.append(good.name);
				if (i != goodsAdapter.getCount() - 1) {
					sb.append(",");
				}

				if (sb.length() > 32) {
					return sb.substring(0, 32);
				}
			}
		}

		return sb.toString();
	}
}
