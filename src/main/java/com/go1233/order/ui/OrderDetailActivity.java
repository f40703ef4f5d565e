/*
 * Shows one order in a single list: status-specific header views (payment countdown or latest
 * logistics) plus a consignee and shop header, the goods rows, and footer views for prices,
 * discounts, timestamps and the pay-method choice. getParams_2 takes the order from the intent,
 * initViews builds the headers and footers once from that first order_status, and reload registers
 * the WeChat pay receiver and requests the full order, plus logistics for statuses 1 to 3. The
 * detail response fills every view and, for an unpaid order, starts the countdown. Paying first
 * sends the chosen pay method, red packet and points to the server, then starts Alipay or WeChat
 * Pay for showMoney. Cancel, delete, confirm-receipt, payment success and countdown expiry each
 * close the screen, most of them with RESULT_OK.
 */
package com.go1233.order.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewCompat;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.chinaj.library.utils.MoneyUtil;
import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.display.RoundedBitmapDisplayer;
import com.go1233.R;
import com.go1233.activity.base.LoadActivity;
import com.go1233.alipay.PayCommon;
import com.go1233.app.App;
import com.go1233.bean.Logistics;
import com.go1233.bean.LogisticsItem;
import com.go1233.bean.Order;
import com.go1233.bean.OrderChatBean;
import com.go1233.bean.PayMethod;
import com.go1233.bean.PayType;
import com.go1233.bean.ShopSaleType;
import com.go1233.bean.WXProduct;
import com.go1233.bean.req.OrderGoods;
import com.go1233.bean.resp.BonusListBeanResp;
import com.go1233.bean.resp.DiscountBeanResp;
import com.go1233.common.CommonMethod;
import com.go1233.common.MoneyHelp;
import com.go1233.common.ToastUser;
import com.go1233.dialog.CustomDialog;
import com.go1233.dialog.OrderPreferentialDialog;
import com.go1233.easemob.ui.ChatActivity;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.mall.http.GetWXProduct;
import com.go1233.mall.http.OrderDeleteBiz;
import com.go1233.mall.ui.ShopSaleActivity;
import com.go1233.order.adapter.OrderDetailAdapter;
import com.go1233.order.adapter.PayMethodAdapter;
import com.go1233.order.http.GetLogisticsBiz;
import com.go1233.order.http.GetOrderDetailBiz;
import com.go1233.order.http.ModifyOrderInfoBiz;
import com.go1233.order.http.OrderCancelBiz;
import com.go1233.order.http.OrderConfirmReceBiz;
import com.go1233.red.ui.AvailableRedActivity;
import com.go1233.umeng.lib.helper.UmengLoginHelper;
import com.go1233.widget.UnScrollListView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情Activity
 */
public class OrderDetailActivity extends LoadActivity {
	/**
	 * WeChat application id, passed to WXAPIFactory.createWXAPI and registerApp in reload and
	 * registered again in sendPayReq before each pay request.
	 */
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	/** 已评价成功 */
	private static final int MY_EVALUATED_SUCC = 125;
	/** 申请退款成功 */
	public static final int MY_REFUND_SUCC = 126;
	/** 订单 */
	private Order mOrder;
	/** 全局变量子控件 */
	private ImageView loadAnim;
	/**
	 * Container that startLoadAnim covers while the detail request runs; clearLoadAnim or
	 * noDataLoadAnim restores it when the response arrives.
	 */
	private RelativeLayout rlContent;
	/**
	 * Goods adapter, created in addTopView with its flag set to true only for status 0; it must
	 * exist before initViews calls setAdapter.
	 */
	private OrderDetailAdapter mAdapter;
	/**
	 * Holder for header widgets. Which fields are set depends on the first status: tvCountdown
	 * only for 0, the three logistics fields only for 1 to 3, and the consignee and shop fields
	 * always.
	 */
	private TopView topView;
	/**
	 * Holder for footer widgets. The pay list, availablePoints and useRed exist only for status 0,
	 * and the rlOne to rlThree discount rows only for the other statuses, so callers check the
	 * ones they use.
	 */
	private BottomView bottomView;
	private PayMethodAdapter mPayMethodAdapter;
	/**
	 * Backing list of mPayMethodAdapter, created only for status 0 and refilled from
	 * mOrder.payment_list in araitPay.
	 */
	private List<PayMethod> mPayMethods;
	/**
	 * Goods rows shared with mAdapter; cleared and refilled on each detail response, and read
	 * again by buildSubject to name the payment.
	 */
	private List<OrderGoods> dataList;
	private DisplayImageOptions mDisplayImageOptions;
	private ListView listView;
	/**
	 * Created lazily in initOrder, so repeated reloads reuse one request object and one listener.
	 */
	private GetOrderDetailBiz mGetOrderDetailBiz;
	/**
	 * Currently selected pay method id. It starts from the order's pay_id through setPayMethodId,
	 * changes on pay list clicks, is sent to ModifyOrderInfoBiz and is mapped to Alipay or WeChat
	 * by PayType.getPayType.
	 */
	private String mPayMethodId;
	/**
	 * False only for status 0; the price footer then shows the total label with total_fee instead
	 * of the paid label with money_paid.
	 */
	private boolean isPaid;
	private ModifyOrderInfoBiz mModifyOrderInfoBiz;
	/**
	 * Created once by startTimer and cancelled in onDestroy.
	 */
	private MyCountDownTimer myCountDownTimer;
	/**
	 * 倒计时类
	 */
	private class MyCountDownTimer extends CountDownTimer {

		/**
		 * The duration is fixed from mOrder.surplus_valid_time (seconds) at construction, with one
		 * tick per second; for example, 900 seconds gives 900000 ms. mOrder must be set before
		 * this runs.
		 */
		public MyCountDownTimer() {
			super(mOrder.surplus_valid_time * 1000, 1000);
		}

		/**
		 * When the payment window runs out the screen closes with RESULT_OK, so the caller can
		 * refresh its list.
		 */
		@Override
		public void onFinish() {
			setResult(RESULT_OK);
			finish();
		}

		/**
		 * Takes one second off the order's own counter on each tick so showTimer can show minutes
		 * and seconds; this counter runs separately from millisUntilFinished.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			if (Helper.isNotNull(mOrder)) {
				mOrder.surplus_valid_time--;
				showTimer();
			}
		}
	}
	/** 物流信息 */
	private GetLogisticsBiz mGetLogisticsBiz;
	/**
	 * Floating address bar for unpaid orders. setBg changes its visibility and alpha as the list
	 * scrolls.
	 */
	private LinearLayout llAddress;
	private TextView tvAddress;
	private OrderCancelBiz orderCancelBiz;
	private OrderConfirmReceBiz orderConfirmReceBiz;
	/**
	 * Confirm, cancel and delete dialogs are each built on first use and then reused.
	 */
	private Dialog confirmDialog;
	private Dialog cancelDialog;
	private Dialog delDialog;
	private TextView orderPay;
	/**
	 * Registered only for status 0, the only case that sets original and shows the floating
	 * address bar.
	 */
	private ListView.OnScrollListener onScrollListener = new ListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		// Passes a ratio from 0 to 1 to setBg: getScrollY is capped at original, so the bar is
		// fully opaque once the list has scrolled by original pixels.
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Nothing is measured before the list has laid out any child.
			if (listView.getChildCount() > 0) {
				setBg(getScrollY(firstVisibleItem) / original);
			}
		}
	};
	/**
	 * Scroll distance in pixels over which the address bar fades in; set to 150dp only for status
	 * 0.
	 */
	private float original;
	/**
	 * Built from the server copy of the order on each detail response and passed to the chat
	 * screen; it stays null until then.
	 */
	private OrderChatBean orderChatBean;
	/** 积分金额 */
	private String integralMoney;
	/**
	 * Points toggle. Off saves integral_useable here and sets it to "0"; on writes the saved value
	 * back. With "500" the sequence is off → useable "0", saved "500"; on → useable "500".
	 */
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
			// The toggle has no effect until the detail response has supplied discountBeanResp.
			if (Helper.isNull(discountBeanResp)) {
				return;
			}
			if (isChecked) {
				discountBeanResp.integral_useable = integralMoney;
			} else {
				integralMoney = discountBeanResp.integral_useable;
				discountBeanResp.integral_useable = "0";
			}
			// Recomputes the shown amount and showMoney from the new points value.
			setRed();
		}
	};

	/**
	 * One click handler for every clickable view on the screen, dispatched by view id; some ids
	 * change meaning with mOrder.order_status.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_back:
				doBack(-1, null);
				break;
			case R.id.tv_view_logistics:
			case R.id.addr_ll:
				if (Helper.isNotNull(mOrder)) {
					Intent intent = new Intent();
					intent.setClass(OrderDetailActivity.this, OrderLogisticActivity.class);
					intent.putExtra("extra:order_info", mOrder.id);
					startActivity(intent);
				}
				break;
			// WeChat Pay is refused with a toast when WeChat is not installed; other methods go
			// straight to pay().
			case R.id.order_pay_tv:
				PayType payType = PayType.getPayType(mPayMethodId);
				if (PayType.WEIXIN_PAY == payType) {
					// 未安装微信时提示
					if (!UmengLoginHelper.isWXAppInstalled(getApplicationContext())) {
						ToastUser.showToast(R.string.text_umeng_weixin_no_installation);
						return;
					}
				}
				pay();
				break;
			// Status 0 labels this view as cancel order in addTopView, and statuses 3 and 5 label
			// it as delete order; it is hidden for 1 and 2.
			case R.id.cart_total_num_tv:
				if (mOrder.order_status == 0) {
					// 点击是取消订单,否则是删除订单
					cancelOrder();
				} else {
					delOrder();
				}
				break;
			case R.id.shop_name_tv:
				if (Helper.isNotNull(mOrder)) {
					startActivity(new Intent(OrderDetailActivity.this, ShopSaleActivity.class).putExtra("extra:seller_id", mOrder.seller_id).putExtra(
							"extra:shop_sale_type", ShopSaleType.SHOP_BANNER.getType()));
				}
				break;
			case R.id.shop_customer_tv:
				// Post-increment: App.sendCount receives the value before the increment, so the
				// first click after reload stores 0 and count then becomes 1.
				App.sendCount = count++;
				startActivity(new Intent(OrderDetailActivity.this, ChatActivity.class).putExtra("order_data", orderChatBean));
				break;
			// Opens the red packet picker with request code 170; the chosen packet comes back
			// through onActivityResult.
			case R.id.iv_use_red:
				if (Helper.isNotNull(mOrder)) {
					Intent intent = new Intent(OrderDetailActivity.this, AvailableRedActivity.class);
					intent.putStringArrayListExtra("total_order", (ArrayList<String>) orderID());
					// The cast holds because orderID builds an ArrayList.
					startActivityForResult(intent, 170);
				}
				break;
			case R.id.order_pay_bottom_youhui:
				OrderPreferentialDialog dialog = new OrderPreferentialDialog(OrderDetailActivity.this);
				dialog.show();
				break;
			// For status 2 this button confirms receipt. For status 3 with comment_status 2, or
			// for status 5, it opens logistics. For other status 3 orders it opens the comment
			// screen, whose result turns it into a logistics button.
			case R.id.tv_confirm_receipt:
				if (2 == mOrder.order_status) {
					confirmOrderRece();
				} else if (2 == mOrder.comment_status && 3 == mOrder.order_status || 5 == mOrder.order_status) {
					if (Helper.isNotNull(mOrder)) {
						Intent intent = new Intent();
						intent.setClass(OrderDetailActivity.this, OrderLogisticActivity.class);
						intent.putExtra("extra:order_info", mOrder.id);
						startActivity(intent);
					}
				} else {
					Intent intent = new Intent(OrderDetailActivity.this, OrderCommentActivity.class);
					intent.putExtra("extra:order_info", mOrder);
					startActivityForResult(intent, MY_EVALUATED_SUCC);
				}
				break;
			// Button shown only for status 1; it opens the logistics screen with the
			// ORDER_LOGISTIC flag set.
			case R.id.tv_confirm_receipt_two:
				if (Helper.isNotNull(mOrder)) {
					Intent intent = new Intent();
					intent.setClass(OrderDetailActivity.this, OrderLogisticActivity.class);
					intent.putExtra(OrderLogisticActivity.ORDER_LOGISTIC, true);
					intent.putExtra("extra:order_info", mOrder.id);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	};
	private TextView totalPrice;
	/**
	 * Selection in the pay method list. The position indexes mPayMethods directly, and
	 * out-of-range positions are ignored.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (Helper.isNotNull(mPayMethods) && position < mPayMethods.size() && Helper.isNotNull(mPayMethodAdapter)) {
				PayMethod payMethod = mPayMethods.get(position);
				mPayMethodAdapter.selected(payMethod);
				mPayMethodId = payMethod.pay_id;
			}
		}
	};
	/**
	 * Amount actually charged, set only in setRed and passed to both Alipay and the WeChat product
	 * request.
	 */
	private double showMoney;
	/**
	 * Discount data from the detail response; null until then. The points toggle and the red
	 * packet result change its fields in place, and pay() sends them to the server.
	 */
	private DiscountBeanResp discountBeanResp;
	/**
	 * Reset to 0 in reload; feeds App.sendCount on each customer service click.
	 */
	private int count;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.order_detail_activity);
		initializationData();
	}

	@Override
	protected void getParams_2() {
		final Intent intent = getIntent();
		mOrder = new Order();
		if (Helper.isNotNull(intent) && intent.hasExtra("extra:order_info")) {
			mOrder = (Order) intent.getParcelableExtra("extra:order_info");
		}

	}

	@Override
	protected void initViews() {
		rlContent = (RelativeLayout) findView(R.id.rl_content);
		loadAnim = (ImageView) findView(R.id.iv_load_anim);
		llAddress = (LinearLayout) findView(R.id.ll_address);
		tvAddress = (TextView) findView(R.id.tv_address);

		findViewById(R.id.tv_back).setOnClickListener(onClickListener);
		orderPay = (TextView) findViewById(R.id.order_pay_tv);
		orderPay.setOnClickListener(onClickListener);

		listView = (ListView) findView(R.id.listView);

		mDisplayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic)// 加载图片时默认显示的图片
				.showImageOnFail(R.drawable.default_ic) // 加载失败时默认显示的图片
				.showImageForEmptyUri(R.drawable.default_ic) // 图片地址为空时默认显示的图片
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(8)).build();

		// Must be created before addTopView hands it to the adapter, which shares the same list.
		dataList = new ArrayList<OrderGoods>();

		// 添加头部view
		addTopView();
		// 添加尾部view
		addBottomView();
		listView.setAdapter(mAdapter);
		// Only unpaid orders react to scrolling.
		switch (mOrder.order_status) {
		case 0:
			listView.setOnScrollListener(onScrollListener);
			break;
		default:
			break;
		}
	}

	@Override
	protected void reload() {
		startLoadAnim(rlContent, loadAnim);

		count = 0;

		api = WXAPIFactory.createWXAPI(OrderDetailActivity.this, APP_ID, true);
		api.registerApp(APP_ID);
		receiver = new WXPayReceiver();
		// This action must match the one WXPayReceiver checks.
		IntentFilter filter = new IntentFilter("com.go1233.wxpay");
		registerReceiver(receiver, filter);

		if (Helper.isNotNull(mOrder)) {
			initOrder();
			// Only statuses 1 to 3 have the logistics header that setLogisticsView fills.
			switch (mOrder.order_status) {
			case 1:
			case 2:
			case 3:

				initLogistics();
				break;
			}

		}

	}

	/**
	 * bg is used as the address bar's alpha. At 0.3 or more the bar is shown and the list gets
	 * 40dp of bottom padding; below that the bar is hidden and the padding removed. For example,
	 * with original at 300px a scroll of 120px gives 0.4, so the bar is visible at alpha 0.4.
	 */
	private void setBg(float bg) {
		if (0.3 <= bg) {
			// 判断所处的位置和透明度
			if (View.GONE == llAddress.getVisibility()) {
				llAddress.setVisibility(View.VISIBLE);
				listView.setPadding(0, 0, 0, ResourceHelper.Dp2Px(getApplicationContext(), 40.0F));
			}
		} else {
			if (llAddress.getVisibility() == View.VISIBLE) {
				llAddress.setVisibility(View.GONE);
				listView.setPadding(0, 0, 0, 0);
			}
		}
		ViewCompat.setAlpha(llAddress, bg);
	}

	// 获取滑动距离
	private float getScrollY(int firstVisibleItem) {
		float count = 0;
		if (Helper.isNotNull(listView)) {
			int size = listView.getChildCount();
			for (int i = 0; i <= firstVisibleItem; i++) {
				// firstVisibleItem is an adapter position, so it can exceed the number of laid-out
				// children; those indexes are skipped.
				if (size > i) {
					View v = listView.getChildAt(i);
					if (Helper.isNotNull(v)) {
						count += Math.abs(v.getTop());
						// Capping here keeps the ratio in onScroll at 1 or below.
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

	/**
	 * Adds a status header first: a countdown for 0, a logistics header for 1 to 3, and none for
	 * 5. It also sets the activity title, buttons, adapter mode and isPaid, and then adds the
	 * consignee and shop header below the status header.
	 */
	private void addTopView() {
		topView = new TopView();

		switch (mOrder.order_status) {
		case 0:// 待付款
			// The fade distance of the floating address bar, converted from 150dp to pixels.
			original = ResourceHelper.Dp2Px(this, 150);
			// Resets the bar's alpha to 0; it is made visible again below, but fully transparent
			// until the user scrolls.
			setBg(0);

			((TextView) findViewById(R.id.tv_title)).setText(R.string.wait_pay);
			((TextView) findViewById(R.id.cart_total_num_tv)).setText(R.string.text_cancel_order);
			findViewById(R.id.cart_total_num_tv).setOnClickListener(onClickListener);

			findViewById(R.id.rl_go_to_payment).setVisibility(View.VISIBLE);
			findViewById(R.id.order_pay_tv).setOnClickListener(onClickListener);

			totalPrice = (TextView) findView(R.id.total_price_tv);

			// 初始化,
			mAdapter = new OrderDetailAdapter(this, dataList, mDisplayImageOptions, true);

			isPaid = false;

			View listTopView = ResourceHelper.loadLayout(getApplicationContext(), R.layout.item_pending_payment);
			topView.tvCountdown = (TextView) listTopView.findViewById(R.id.tv_countdown);
			// false makes the header unselectable, so clicks on it do not act as item clicks.
			listView.addHeaderView(listTopView, null, false);

			llAddress.setVisibility(View.VISIBLE);
			break;
		case 1:// 待发货
		case 2:// 待收货
		case 3:// 已完成
			// Status 2 shows confirm receipt and a logistics link, and status 1 shows only the
			// second button. Status 3 shows delete plus either view logistics or write a comment.
			if (2 == mOrder.order_status) {
				((TextView) findViewById(R.id.tv_title)).setText(R.string.wait_rece);
				findViewById(R.id.cart_total_num_tv).setVisibility(View.GONE);
				findViewById(R.id.tv_view_logistics).setOnClickListener(onClickListener);

				findViewById(R.id.rl_pending_payment).setVisibility(View.VISIBLE);
				findViewById(R.id.tv_confirm_receipt).setOnClickListener(onClickListener);
			} else if (1 == mOrder.order_status) {
				findViewById(R.id.cart_total_num_tv).setVisibility(View.GONE);
				((TextView) findViewById(R.id.tv_title)).setText(R.string.wait_send);
				findViewById(R.id.rl_pending_payment_two).setVisibility(View.VISIBLE);
				findViewById(R.id.tv_confirm_receipt_two).setOnClickListener(onClickListener);
			} else {
				// comment_status 2 means the order already has a comment, so the main button
				// becomes a black view logistics button.
				if (2 == mOrder.comment_status) {
					((TextView) findViewById(R.id.tv_confirm_receipt)).setText(R.string.text_view_logistics);
					((TextView) findViewById(R.id.tv_confirm_receipt)).setTextColor(Color.BLACK);
					findViewById(R.id.tv_confirm_receipt).setBackgroundResource(R.drawable.white_btn);
					findViewById(R.id.tv_view_logistics).setVisibility(View.GONE);
				} else {
					((TextView) findViewById(R.id.tv_confirm_receipt)).setText(R.string.text_wait_evaluation);
				}
				((TextView) findViewById(R.id.tv_title)).setText(R.string.wait_succ);
				((TextView) findViewById(R.id.cart_total_num_tv)).setText(R.string.text_del_orders);
				findViewById(R.id.cart_total_num_tv).setOnClickListener(onClickListener);

				findViewById(R.id.rl_pending_payment).setVisibility(View.VISIBLE);
				findViewById(R.id.tv_confirm_receipt).setOnClickListener(onClickListener);
			}

			// 初始化,
			mAdapter = new OrderDetailAdapter(this, dataList, mDisplayImageOptions, false);

			isPaid = true;

			View listTopViewTwo = ResourceHelper.loadLayout(getApplicationContext(), R.layout.item_inbound);

			topView.logisticsInformation = (TextView) listTopViewTwo.findViewById(R.id.tv_logistics_information);
			topView.logisticsAddr = (TextView) listTopViewTwo.findViewById(R.id.tv_logistics_addr);
			topView.logisticsTime = (TextView) listTopViewTwo.findViewById(R.id.tv_logistics_time);
			listTopViewTwo.findViewById(R.id.addr_ll).setOnClickListener(onClickListener);

			listView.addHeaderView(listTopViewTwo, null, false);
			break;
		// Closed orders reuse the view logistics button style and offer delete; comment_status is
		// forced to 1 here.
		case 5:// 已关闭
			findViewById(R.id.tv_view_logistics).setVisibility(View.GONE);
			((TextView) findViewById(R.id.tv_confirm_receipt)).setText(R.string.text_view_logistics);
			((TextView) findViewById(R.id.tv_confirm_receipt)).setTextColor(Color.BLACK);
			findViewById(R.id.tv_confirm_receipt).setBackgroundResource(R.drawable.white_btn);
			mOrder.comment_status = 1;

			((TextView) findViewById(R.id.cart_total_num_tv)).setText(R.string.text_del_orders);
			findViewById(R.id.cart_total_num_tv).setOnClickListener(onClickListener);

			((TextView) findViewById(R.id.tv_title)).setText(R.string.wait_shut_down);
			// The status bar for paid orders stays hidden for closed orders, and no status header
			// is added.
			findViewById(R.id.rl_pending_payment).setVisibility(View.GONE);
			findViewById(R.id.tv_confirm_receipt).setOnClickListener(onClickListener);

			// 初始化
			mAdapter = new OrderDetailAdapter(this, dataList, mDisplayImageOptions, false);

			isPaid = true;
			break;
		}

		// Consignee and shop header, added for every status so the detail response can fill it.
		View listTopViewOne = ResourceHelper.loadLayout(getApplicationContext(), R.layout.item_order_detail_list_top);
		topView.ivSale = (ImageView) listTopViewOne.findViewById(R.id.iv_sale);
		topView.mobileTv = (TextView) listTopViewOne.findViewById(R.id.tv_mobile_tv);
		topView.addrTv = (TextView) listTopViewOne.findViewById(R.id.tv_addr_tv);
		topView.shopName = (TextView) listTopViewOne.findViewById(R.id.shop_name_tv);
		topView.shopCustomer = (TextView) listTopViewOne.findViewById(R.id.shop_customer_tv);
		topView.shopName.setOnClickListener(onClickListener);
		topView.shopCustomer.setOnClickListener(onClickListener);
		listView.addHeaderView(listTopViewOne, null, false);
	}

	/**
	 * Footers follow the header rows. Status 0 gets total price, timestamps, then pay methods with
	 * points and red packet. Statuses 1, 2, 3 and 5 get the discount summary, total price and
	 * timestamps.
	 */
	private void addBottomView() {
		bottomView = new BottomView();

		switch (mOrder.order_status) {
		case 0:// 待付款
			addTotalPrice();
			addLogistics();
			View listBottomOne = ResourceHelper.loadLayout(getApplicationContext(), R.layout.item_payment_shipping);
			bottomView.unScrollListView = (UnScrollListView) listBottomOne.findViewById(R.id.unScrollListView);

			mPayMethods = new ArrayList<PayMethod>();
			mPayMethodAdapter = new PayMethodAdapter(this, mPayMethods, mDisplayImageOptions);
			bottomView.unScrollListView.setAdapter(mPayMethodAdapter);
			bottomView.unScrollListView.setOnItemClickListener(onItemClickListener);

			bottomView.availablePoints = (TextView) listBottomOne.findViewById(R.id.tv_available_points);
			bottomView.useRed = (TextView) listBottomOne.findViewById(R.id.iv_use_red);
			listBottomOne.findViewById(R.id.order_pay_bottom_youhui).setOnClickListener(onClickListener);
			bottomView.useRed.setOnClickListener(onClickListener);

			((ToggleButton) listBottomOne.findViewById(R.id.iv_available_points)).setOnCheckedChangeListener(onCheckedChangeListener);

			listView.addFooterView(listBottomOne, null, false);
			break;
		case 1:// 待发货
		case 2:// 待收货
		case 3:// 已完成
		case 5:// 已关闭
			addRed();
			addTotalPrice();
			addLogistics();
			// tvPromotions and vwLine exist here because addTotalPrice ran just before; the
			// promotion line is shown only for unpaid orders.
			bottomView.tvPromotions.setVisibility(View.GONE);
			bottomView.vwLine.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Discount summary footer for paid or closed orders; setPointsOffer fills it after the detail
	 * response.
	 */
	private void addRed() {
		View listBottomTwo = ResourceHelper.loadLayout(getApplicationContext(), R.layout.item_integral_red);
		bottomView.vwLineTwo = listBottomTwo.findViewById(R.id.vw_line);
		bottomView.rlOne = (RelativeLayout) listBottomTwo.findViewById(R.id.rl_one);
		bottomView.rlTwo = (RelativeLayout) listBottomTwo.findViewById(R.id.rl_two);
		bottomView.rlThree = (RelativeLayout) listBottomTwo.findViewById(R.id.rl_three);
		bottomView.pointsDeduction = (TextView) listBottomTwo.findViewById(R.id.tv_points_deduction);
		bottomView.envelopeCoupons = (TextView) listBottomTwo.findViewById(R.id.tv_envelope_coupons);
		bottomView.envelopeCouponsTwo = (TextView) listBottomTwo.findViewById(R.id.tv_envelope_coupons_two);

		listView.addFooterView(listBottomTwo, null, false);
	}

	/**
	 * Order number and four timestamp rows, filled by setLogistics.
	 */
	private void addLogistics() {
		View listBottomThree = ResourceHelper.loadLayout(getApplicationContext(), R.layout.item_logistics);

		bottomView.orderNumber = (TextView) listBottomThree.findViewById(R.id.tv_order_number);
		bottomView.paymentTime = (TextView) listBottomThree.findViewById(R.id.tv_payment_time);
		bottomView.paymentTimeTwo = (TextView) listBottomThree.findViewById(R.id.tv_payment_time_two);
		bottomView.paymentTimeThree = (TextView) listBottomThree.findViewById(R.id.tv_payment_time_three);
		bottomView.paymentTimeFour = (TextView) listBottomThree.findViewById(R.id.tv_payment_time_four);

		listView.addFooterView(listBottomThree, null, false);
	}

	/**
	 * Price footer with the promotion line, goods count, total and user remark; initOrder and
	 * araitPay write its texts.
	 */
	private void addTotalPrice() {
		View listBottomFour = ResourceHelper.loadLayout(getApplicationContext(), R.layout.item_total_price);
		bottomView.tvPromotions = (TextView) listBottomFour.findViewById(R.id.tv_promotions);
		bottomView.vwLine = listBottomFour.findViewById(R.id.vw_line);
		bottomView.tvTotal = (TextView) listBottomFour.findViewById(R.id.tv_total);
		bottomView.totalPrice = (TextView) listBottomFour.findViewById(R.id.total_price_tv);

		bottomView.tv_message = (TextView) listBottomFour.findViewById(R.id.total_price_tv_message);
		bottomView.vwLineMessage = listBottomFour.findViewById(R.id.total_price_view_messageline);
		listView.addFooterView(listBottomFour, null, false);
	}

	/**
	 * Builds the request once, then asks for the order by id; the response handler fills every
	 * view.
	 */
	private void initOrder() {
		if (Helper.isNull(mGetOrderDetailBiz)) {
			mGetOrderDetailBiz = new GetOrderDetailBiz(this, new GetOrderDetailBiz.OnGetOrderDetailListener() {

				@Override
				public void onResponeOk(final Order order, DiscountBeanResp discount) {
					clearLoadAnim(rlContent, loadAnim);
					if (Helper.isNotNull(order)) {
						mOrder = order;
						topView.ivSale.setVisibility(1 == mOrder.is_topic_order ? View.VISIBLE : View.GONE);
						// Chat context for the customer service screen, taken from this response.
						orderChatBean = new OrderChatBean(mOrder.shop_name, mOrder.consignee_address, mOrder.seller_id, mOrder.order_status, mOrder.order_sn, mOrder.order_time);
						mAdapter.setType(order.order_type);
						if (Helper.isNotNull(topView)) {
							topView.mobileTv.setText(getString(R.string.text_receiver_goods, order.consignee_name, order.consignee_mobile));
							topView.addrTv.setText(order.consignee_address);
							topView.shopName.setText(order.shop_name);

							tvAddress.setText(order.consignee_address);
						}

						if (Helper.isNotNull(bottomView)) {
							if (Helper.isNotEmpty(order.user_remark)) {
								bottomView.tv_message.setVisibility(View.VISIBLE);
								bottomView.vwLineMessage.setVisibility(View.VISIBLE);
								bottomView.tv_message.setText(CommonMethod.toDBC(getResources().getString(R.string.wait_message) + order.user_remark));
							} else {
								bottomView.vwLineMessage.setVisibility(View.GONE);
								bottomView.tv_message.setVisibility(View.GONE);
							}
							// order_type 0 shows money; other types show the points price. In the
							// money case the first 3 characters are coloured differently, and in
							// the points case characters 3 to integral.length()+3; for example,
							// integral "200" colours characters 3 to 6.
							if (order.order_type == 0) {
								bottomView.totalPrice.setTextColor(getResources().getColor(R.color.text_user_total_red_red));
								// isPaid picks the label and field: unpaid orders show total_fee,
								// paid ones show money_paid.
								bottomView.totalPrice.setText(CommonMethod.getDifferentColors(OrderDetailActivity.this, new SpannableString(getString(isPaid ? R.string.text_goods_actually_paid
										: R.string.text_goods_total_money, MoneyHelp.showData(isPaid ? order.money_paid : order.total_fee, "%.2f"))), 0, 3, R.color.text_daily_ten_title));
							} else {
								bottomView.totalPrice.setTextColor(getResources().getColor(R.color.text_daily_ten_title));
								bottomView.totalPrice.setText(CommonMethod.getDifferentColors(OrderDetailActivity.this,
										new SpannableString(getString(R.string.text_goods_integral_paid, mOrder.integral)), 3, mOrder.integral.length() + 3, R.color.text_intergral_user));
							}
							// Total count of items across all goods, for example 2 + 3 = 5. The
							// seller discount text is appended to it.
							if (Helper.isNotNull(order.goods_list)) {
								int totalNum = 0;
								for (OrderGoods orderGoods : order.goods_list) {
									totalNum += orderGoods.goods_number;
								}
								bottomView.tvTotal.setText(getString(R.string.text_goods_total_num, totalNum) + mOrder.seller_discount);
							}
						}

						// The goods list is replaced only when the response carries one; otherwise
						// the old rows stay.
						if (Helper.isNotNull(order.goods_list)) {
							dataList.clear();
							dataList.addAll(order.goods_list);
							mAdapter.notifyDataSetChanged();
						}
						mAdapter.setmOrder(mOrder);

						// The countdown starts only for unpaid orders with remaining time of zero
						// or more; startTimer ignores later calls once a timer exists.
						if (mOrder.order_status == 0 && order.surplus_valid_time >= 0 && Helper.isNotNull(bottomView)) {
							// 需要初始化倒计时
							showTimer();
							// 开始倒计时
							startTimer();
						}
						// Must be set before setShowData, because araitPay and setPointsOffer read
						// it.
						discountBeanResp = discount;
						setShowData();

						// A status text from the server replaces the title chosen in addTopView.
						if (Helper.isNotEmpty(mOrder.getOrder_status_cn())) {
							((TextView) findViewById(R.id.tv_title)).setText(mOrder.getOrder_status_cn());
						}
					}
				}

				@Override
				public void onResponeFail(String message, int responseCode) {
					noDataLoadAnim(rlContent, loadAnim);
					ToastUser.showToast(message);
				}

			});
		}

		if (Helper.isNotNull(mOrder)) {
			mGetOrderDetailBiz.request(mOrder.id);
		}
	}

	/**
	 * 开始倒计时
	 */
	private void startTimer() {
		if (Helper.isNull(myCountDownTimer)) {
			myCountDownTimer = new MyCountDownTimer();
			myCountDownTimer.start();
		}
	}

	/**
	 * 显示时间
	 */
	private void showTimer() {
		int minute = mOrder.surplus_valid_time / 60;
		int second = mOrder.surplus_valid_time % 60;
		topView.tvCountdown.setText(getString(minute > 0 ? R.string.text_payments_remaining_time : R.string.text_payments_remaining_time_two, minute, second));
	}

	/**
	 * Builds the request once and asks for logistics by order id; only non-null results reach the
	 * header.
	 */
	private void initLogistics() {
		if (Helper.isNull(mGetLogisticsBiz)) {

			mGetLogisticsBiz = new GetLogisticsBiz(this, new GetLogisticsBiz.OnGetLogisticsListener() {

				@Override
				public void onResponeOk(Logistics logistics) {
					if (Helper.isNotNull(logistics)) {
						// 设置数据
						setLogisticsView(logistics);
					}
				}

				@Override
				public void onResponeFail(String message, int responseCode) {
					ToastUser.showToast(message);
				}
			});
		}

		if (Helper.isNotNull(mOrder)) {
			mGetLogisticsBiz.request(mOrder.id);
		}

	}

	/**
	 * Fills the timestamps for every status. Unpaid orders then get pay methods and the promotion
	 * line; the other statuses get the discount summary.
	 */
	private void setShowData() {
		setLogistics();
		switch (mOrder.order_status) {
		case 0:
			// 待付款
			araitPay();
			// The promotion line shows only when topic_discount is non-empty, with its first 7
			// characters coloured separately.
			if (Helper.isNotNull(discountBeanResp) && Helper.isNotEmpty(discountBeanResp.topic_discount)) {
				bottomView.tvPromotions.setTextColor(getResources().getColor(R.color.text_user_total_red_red));
				bottomView.tvPromotions.setVisibility(View.VISIBLE);
				bottomView.vwLine.setVisibility(View.VISIBLE);
				bottomView.tvPromotions.setText(CommonMethod.getDifferentColors(OrderDetailActivity.this,
						new SpannableString(getString(R.string.text_goods_total_price_two, MoneyUtil.convertDecimal(discountBeanResp.topic_discount))), 0, 7,
						R.color.text_daily_ten_title));
			} else {
				bottomView.tvPromotions.setVisibility(View.GONE);
				bottomView.vwLine.setVisibility(View.GONE);
			}
			break;
		case 1:// 待发货
		case 5:// 已关闭
			setPointsOffer();
			break;
		case 2:// 待收货
		case 3:// 已完成
			setPointsOffer();
			break;
		}
	}

	/**
	 * 物流信息
	 */
	private void setLogistics() {
		// Each timestamp row is hidden when its value is empty, so an unpaid order shows only the
		// order time.
		if (Helper.isNotNull(mOrder) && Helper.isNotNull(bottomView)) {
			bottomView.orderNumber.setText(getString(R.string.order_no, mOrder.order_sn));

			if (Helper.isEmpty(mOrder.order_time)) {
				bottomView.paymentTime.setVisibility(View.GONE);
			} else {
				bottomView.paymentTime.setVisibility(View.VISIBLE);
				bottomView.paymentTime.setText(getString(R.string.text_payment_time, mOrder.order_time));
			}

			if (Helper.isEmpty(mOrder.pay_time)) {
				bottomView.paymentTimeTwo.setVisibility(View.GONE);
			} else {
				bottomView.paymentTimeTwo.setVisibility(View.VISIBLE);
				bottomView.paymentTimeTwo.setText(getString(R.string.text_payment_time_two, mOrder.pay_time));
			}

			if (Helper.isEmpty(mOrder.shipping_time)) {
				bottomView.paymentTimeThree.setVisibility(View.GONE);
			} else {
				bottomView.paymentTimeThree.setVisibility(View.VISIBLE);
				bottomView.paymentTimeThree.setText(getString(R.string.text_payment_time_three, mOrder.shipping_time));
			}

			if (Helper.isEmpty(mOrder.receipt_time)) {
				bottomView.paymentTimeFour.setVisibility(View.GONE);
			} else {
				bottomView.paymentTimeFour.setVisibility(View.VISIBLE);
				bottomView.paymentTimeFour.setText(getString(R.string.text_payment_time_four, mOrder.receipt_time));
			}
		}
	}

	/**
	 * 优惠信息
	 */
	private void setPointsOffer() {
		if (Helper.isNotNull(bottomView) && Helper.isNotNull(discountBeanResp) && Helper.isNotNull(bottomView.rlOne)) {
			int flag = 0;
			// Values are compared as numbers, so a string such as "0.00" still hides the row.
			if (Helper.isNotEmpty(discountBeanResp.integral_money) && 0.0 != CommonMethod.stringToDouble(discountBeanResp.integral_money)) {
				bottomView.rlOne.setVisibility(View.VISIBLE);
				bottomView.pointsDeduction.setText(getString(R.string.text_goods_free_money, discountBeanResp.integral_money));
			} else {
				bottomView.rlOne.setVisibility(View.GONE);
				flag += 1;
			}

			if (Helper.isNotEmpty(discountBeanResp.bonus_money) && 0 != discountBeanResp.bonus_money) {
				bottomView.rlTwo.setVisibility(View.VISIBLE);
				bottomView.envelopeCoupons.setText(getString(R.string.text_goods_free_money, discountBeanResp.bonus_money));
			} else {
				bottomView.rlTwo.setVisibility(View.GONE);
				flag += 1;
			}

			if (Helper.isNotEmpty(discountBeanResp.topic_discount) && 0.0 != CommonMethod.stringToDouble(discountBeanResp.topic_discount)) {
				bottomView.rlThree.setVisibility(View.VISIBLE);
				bottomView.envelopeCouponsTwo.setText(getString(R.string.text_goods_free_money, discountBeanResp.topic_discount));
			} else {
				bottomView.rlThree.setVisibility(View.GONE);
				flag += 1;
			}

			if (3 == flag) {
				bottomView.vwLineTwo.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Refills the pay list from the order and selects the order's own pay_id, shows the total,
	 * then seeds integralMoney with the full points value before setRed computes the amount.
	 */
	private void araitPay() {
		if (Helper.isNotNull(mOrder)) {
			if (Helper.isNotNull(mOrder.payment_list) && Helper.isNotNull(mPayMethods) && Helper.isNotNull(mPayMethodAdapter)) {
				mPayMethods.clear();
				mPayMethods.addAll(mOrder.payment_list);
				mPayMethodAdapter.notifyDataSetChanged();
				setPayMethodId(mOrder.pay_id);
			}

			if (Helper.isNotNull(Helper.isNotNull(bottomView))) {
				bottomView.totalPrice.setText(getString(R.string.text_goods_total_money, MoneyHelp.showData(mOrder.total_fee, "%.2f")));
			}
		}
		if (Helper.isNotNull(discountBeanResp)) {
			integralMoney = discountBeanResp.integral_money;
			setRed();
		}

	}

	/**
	 * Callers are the unpaid path (araitPay), the points toggle and the red packet result, all of
	 * which exist only for status 0, where totalPrice was looked up. Red packet types 3 and 4 fix
	 * the charge at 0.01. Other types let MoneyHelp.showMoney take the points value and
	 * bonus_money off total_fee.
	 */
	private void setRed() {
		if (Helper.isNotNull(Helper.isNotNull(bottomView)) && Helper.isNotNull(discountBeanResp)) {
			double arrivedCosts = MoneyHelp.calculatePoints(discountBeanResp.integral_useable);
			bottomView.availablePoints.setText(getString(R.string.text_pay_available_points, discountBeanResp.integral_useable, arrivedCosts));
			if (discountBeanResp.bonus_money == 0) {
				bottomView.useRed.setText(R.string.text_no_user);
			} else {
				bottomView.useRed.setText(String.format(getString(R.string.text_cut_back), discountBeanResp.bonus_money));
			}
			if (3 == discountBeanResp.bonus_type_id || 4 == discountBeanResp.bonus_type_id) {
				showMoney = 0.01;
			} else {
				showMoney = MoneyHelp.showMoney(String.valueOf(mOrder.total_fee), arrivedCosts, discountBeanResp.bonus_money);
			}
			totalPrice.setText(getString(R.string.text_goods_actually_paid, MoneyHelp.showData(showMoney, "%.2f")));
		}
	}

	/**
	 * Stores the id and marks the matching row in the pay list, when that list exists.
	 */
	protected void setPayMethodId(String payId) {
		mPayMethodId = payId;
		if (Helper.isNotNull(mPayMethodAdapter)) {
			mPayMethodAdapter.selected(payId);
		}
	}

	// 根据返回的数据进行显示
	private void setLogisticsView(Logistics logistics) {
		if (Helper.isNotNull(logistics.content) && logistics.content.size() > 0) {
			// 不为空
			LogisticsItem logisticsItem = logistics.content.get(0);
			topView.logisticsInformation.setText(getString(R.string.text_post_msg, Helper.isEmpty(logistics.shipping_name) ? getString(R.string.text_no_data) : logistics.shipping_name));
			topView.logisticsAddr.setText(logisticsItem.context);
			topView.logisticsTime.setText(logisticsItem.time);
		} else {
			// 为null时显示暂无数据
			topView.logisticsInformation.setText(getString(R.string.text_post_msg, getString(R.string.text_post_msg_two)));
			topView.logisticsAddr.setText(getString(R.string.text_post_msg_two));
			topView.logisticsTime.setText(getString(R.string.text_post_msg_two));
		}
	}

	/**
	 * Function: 获取订单id列表
	 * 
	 */
	private List<String> orderID() {
		List<String> cartGoods = new ArrayList<String>();
		cartGoods.add(mOrder.id);
		return cartGoods;
	}

	/**
	 * Builds the confirm dialog once; only the positive button sends the cancel request.
	 */
	private void cancelOrder() {
		if (Helper.isNull(cancelDialog)) {
			// 提示框
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage(R.string.cancel_order);
			builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					initCancelBiz();
				}
			});

			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			cancelDialog = builder.create();
		}
		cancelDialog.show();
	}

	/**
	 * Same pattern as cancelOrder, but the positive button deletes the order.
	 */
	private void delOrder() {
		if (Helper.isNull(delDialog)) {
			// 提示框
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage(R.string.delete_order);
			builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					initDelete();
				}
			});

			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			delDialog = builder.create();
		}
		delDialog.show();
	}

	/**
	 * A new delete request is made on each call; success closes the screen with RESULT_OK.
	 */
	private void initDelete() {
		if (Helper.isNotNull(mOrder)) {
			new OrderDeleteBiz(this, new OrderDeleteBiz.OnOrderDeleteListener() {
				@Override
				public void onResponeOk() {
					setResult(RESULT_OK);
					finish();
				}

				@Override
				public void onResponeFail(String message, int responseCode) {
					ToastUser.showToast(message);
				}
			}).request(mOrder.id);
		}
	}

	/**
	 * Function: 初始化取消订单请求
	 * 
	 */
	private void initCancelBiz() {
		if (Helper.isNotNull(mOrder)) {
			if (Helper.isNull(orderCancelBiz)) {
				orderCancelBiz = new OrderCancelBiz(this, new OrderCancelBiz.OnOrderCancelListener() {

					@Override
					public void onResponeOk() {
						setResult(RESULT_OK, new Intent());
						finish();
					}

					@Override
					public void onResponeFail(String message, int responseCode) {
						ToastUser.showToast(message);
					}
				});
			}
			orderCancelBiz.request(mOrder.id);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// After a comment the button turns into a view logistics button, and comment_status 2
		// makes the click handler send it to logistics.
		case MY_EVALUATED_SUCC:
			findViewById(R.id.tv_view_logistics).setVisibility(View.GONE);
			((TextView) findViewById(R.id.tv_confirm_receipt)).setText(R.string.text_view_logistics);
			((TextView) findViewById(R.id.tv_confirm_receipt)).setTextColor(Color.BLACK);
			findViewById(R.id.tv_confirm_receipt).setBackgroundResource(R.drawable.white_btn);
			mOrder.comment_status = 2;
			break;
		case MY_REFUND_SUCC:
			// Marks the first goods row whose rec_id equals the returned "red_id" as refunded,
			// then redraws the list.
			if (Helper.isNotNull(mOrder) && Helper.isNotNull(data) && data.hasExtra("red_id")) {
				String redID = data.getStringExtra("red_id");
				List<OrderGoods> goods = mOrder.goods_list;
				if (Helper.isNotNull(goods)) {
					for (OrderGoods orderGoods : goods) {
						if (Helper.isNotNull(orderGoods) && orderGoods.rec_id.equals(redID)) {
							orderGoods.refund_status = 1;
							break;
						}
					}
				}
				mAdapter.notifyDataSetChanged();
			}
			break;
		// A returned red packet replaces the bonus fields; a null extra clears them to zero.
		// setRed then recomputes the amount.
		case 170:// 红包
			if (Helper.isNotNull(data) && data.hasExtra("total_amount") && Helper.isNotNull(discountBeanResp)) {
				BonusListBeanResp bonusListBeanResp = (BonusListBeanResp) data.getSerializableExtra("total_amount");
				if (Helper.isNotNull(bonusListBeanResp)) {
					discountBeanResp.bonus_id = String.valueOf(bonusListBeanResp.bonus_id);
					discountBeanResp.bonus_money = Integer.valueOf(bonusListBeanResp.bonus_money);
					discountBeanResp.bonus_type_id = bonusListBeanResp.bonus_type_id;
				} else {
					discountBeanResp.bonus_id = "0";
					discountBeanResp.bonus_money = 0;
					discountBeanResp.bonus_type_id = 0;
				}
				setRed();
			}
			break;
		}
	}

	/**
	 * 初始化定义公用AlertDialog
	 */
	protected void confirmOrderRece() {
		if (Helper.isNull(confirmDialog)) {
			// 自定义Dialog
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage(getString(R.string.confirm_rece_order));
			builder.setCancelable(false).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					initOrderConfirmReceBiz();
				}
			});
			builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			confirmDialog = builder.create();
		}
		confirmDialog.show();
	}

	/**
	 * 订单确认收货
	 */
	private void initOrderConfirmReceBiz() {

		if (Helper.isNotNull(mOrder)) {
			if (Helper.isNull(orderConfirmReceBiz)) {
				orderConfirmReceBiz = new OrderConfirmReceBiz(this, new OrderConfirmReceBiz.OnOrderConfirmListener() {

					@Override
					public void onResponeOk() {
						dismissProgress();
						Intent intent = new Intent(OrderDetailActivity.this, OrderCommentActivity.class);
						intent.putExtra("extra:order_info", mOrder);
						startActivity(intent);
						OrderDetailActivity.this.finish();
					}

					@Override
					public void onResponeFail(String message, int responseCode) {
						ToastUser.showToast(message);
						dismissProgress();
					}
				});
			}
			orderConfirmReceBiz.request(mOrder.id);
			showProgress();
		}
	}

	/**
	 * The server's pay method, red packet and points are updated before any money moves. Without
	 * discount data, "0" is sent for bonus and points; otherwise order_sn, bonus_id and
	 * integral_useable. Success stores the pay id on the order and calls realPay.
	 */
	private void pay() {
		if (Helper.isNotNull(mOrder)) {
			if (Helper.isNull(mModifyOrderInfoBiz)) {
				mModifyOrderInfoBiz = new ModifyOrderInfoBiz(this, new ModifyOrderInfoBiz.OnListener() {

					@Override
					public void onResponeOk() {
						dismissProgress();
						mOrder.pay_id = mPayMethodId;
						realPay();
					}

					@Override
					public void onResponeFail(String message, int responseCode) {
						dismissProgress();
						ToastUser.showToast(message);
					}
				});
			}
			// 修改支付方式 & 支付价格
			if (Helper.isNull(discountBeanResp)) {
				mModifyOrderInfoBiz.request(mOrder.id, "", mPayMethodId, "", "0", "0");
			} else {
				mModifyOrderInfoBiz.request(mOrder.id, "", mPayMethodId, mOrder.order_sn, discountBeanResp.bonus_id, discountBeanResp.integral_useable);
			}
			showProgress();
		}
	}

	/**
	 * Alipay is started directly with the subject, showMoney and order_sn. WeChat first fetches
	 * signed pay parameters in a background task, with progress shown until it ends. Other pay
	 * types do nothing.
	 */
	protected void realPay() {
		PayType payType = PayType.getPayType(mPayMethodId);
		switch (payType) {
		case ALIPAY:
			PayCommon payCommon = new PayCommon(this, mPayListener);
			payCommon.alipay(buildSubject(), showMoney, mOrder.order_sn);
			break;
		case WEIXIN_PAY:
			new GetWXProduct(String.valueOf(showMoney), buildSubject(), mOrder.order_sn) {

				@Override
				protected void onPostExecute(final WXProduct result) {
					super.onPostExecute(result);
					dismissProgress();
					if (Helper.isNotNull(result)) {
						sendPayReq(result);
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
	 * Function: 创建alipay的SUBJECT,长度限制在32个字符,多余省略
	 * 
	 */
	private String buildSubject() {
		StringBuilder sb = new StringBuilder();
		if (Helper.isNotNull(dataList)) {
			int size = dataList.size();
			for (int i = 0; i < size; i++) {
				OrderGoods goods = dataList.get(i);
				sb.append(goods.name);
				if (i != size - 1) {
					sb.append(",");
				}
				if (sb.length() > 32) {
					return sb.substring(0, 32);
				}
			}
		}
		return sb.toString();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (Helper.isNotNull(myCountDownTimer)) {
			myCountDownTimer.cancel();
		}
		unregisterReceiver(receiver);
	}

	/** 支付交互监听 */
	private PayCommon.payListener mPayListener = new PayCommon.payListener() {

		@Override
		public void paySucc() {
			setResult(RESULT_OK);
			finish();
		}

		@Override
		public void payFail() {

		}
	};

	private IWXAPI api;

	private WXPayReceiver receiver;

	/**
	 * Copies the server-signed fields into a WeChat PayReq and sends it; the result comes back as
	 * a broadcast to WXPayReceiver.
	 */
	private void sendPayReq(WXProduct product) {
		PayReq req = new PayReq();
		req.appId = product.appid;
		req.partnerId = product.partnerId;
		req.prepayId = product.prepayId;
		req.packageValue = product.packageValue;
		req.nonceStr = product.nonceStr;
		req.timeStamp = product.timeStamp;
		req.sign = product.sign;
		api.registerApp(APP_ID);
		api.sendReq(req);
	}

	/**
	 * errCode defaults to 1 when missing. Only 0 closes the screen with RESULT_OK, and every other
	 * code leaves the order open for another try.
	 */
	class WXPayReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Ignores intents with another action.
			if (intent == null || !intent.getAction().equals("com.go1233.wxpay")) {
				return;
			}
			int code = intent.getIntExtra("errCode", 1);
			switch (code) {
			case 0:
				OrderDetailActivity.this.setResult(RESULT_OK);
				finish();
				break;
			}
		}
	}

	/**
	 * Header widget references filled in addTopView; each is null when the first status did not
	 * add its layout.
	 */
	class TopView {
		TextView mobileTv;
		TextView addrTv;
		TextView logisticsInformation;
		TextView logisticsAddr;
		TextView logisticsTime;
		ImageView ivSale;
		TextView tvCountdown;
		TextView shopName;
		TextView shopCustomer;
	}

	/**
	 * Footer widget references filled by addTotalPrice, addLogistics, addRed and the status 0
	 * branch of addBottomView.
	 */
	class BottomView {
		UnScrollListView unScrollListView;
		View vwLine;
		TextView tv_message;
		View vwLineMessage;
		TextView tvPromotions;
		TextView tvTotal;
		TextView totalPrice;

		TextView orderNumber;
		TextView paymentTime;
		TextView paymentTimeTwo;
		TextView paymentTimeThree;
		TextView paymentTimeFour;

		TextView useRed;

		// 积分
		View vwLineTwo;
		RelativeLayout rlOne;
		RelativeLayout rlTwo;
		RelativeLayout rlThree;
		TextView pointsDeduction;
		TextView envelopeCoupons;
		TextView envelopeCouponsTwo;
		TextView availablePoints;

	}

	@Override
	protected void doBack(int keyCode, KeyEvent event) {
		finish();
	}

}
