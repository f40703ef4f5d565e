/*
 * Shows shipment tracking for an order id passed in the intent: a list header carries the carrier
 * logo, carrier name and waybill number, and the list below holds the tracking entries. reload
 * prepares image options and the adapter, then initBiz requests the logistics data; the response
 * fills the header and appends the entries. Tapping the order link fetches the full order and
 * opens the order detail screen, with number guarding against duplicate requests. A boolean extra
 * only picks the title.
 */
package com.go1233.order.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.chinaj.library.utils.imageloader.core.display.RoundedBitmapDisplayer;
import com.go1233.R;
import com.go1233.activity.base.LoadActivity;
import com.go1233.bean.Logistics;
import com.go1233.bean.LogisticsItem;
import com.go1233.bean.Order;
import com.go1233.bean.resp.DiscountBeanResp;
import com.go1233.common.ToastUser;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.order.adapter.OrderLogisticAdapter;
import com.go1233.order.http.GetLogisticsBiz;
import com.go1233.order.http.GetOrderDetailBiz;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流明细
 * 
 * @ClassName: OrderLogisticActivity
 */
public class OrderLogisticActivity extends LoadActivity {

	/**
	 * Intent extra key for a boolean that chooses which title initViews shows.
	 */
	public static String ORDER_LOGISTIC = "order_logistic";
	
	private boolean flag;
	private ListView dailyTen;
	private String orderId;
	private OrderLogisticAdapter adapter;
	private List<LogisticsItem> dataList;
	private DisplayImageOptions mDisplayImageOptions;
	private TopView topView;

	private ImageView loadAnim;

	private GetLogisticsBiz mGetLogisticsBiz;
	private GetOrderDetailBiz mGetOrderDetailBiz;
	/**
	 * 0 when idle and 1 while an order detail request is pending; both callbacks reset it, so
	 * repeated taps send one request.
	 */
	private int number = 0;
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_back:
				doBack(-1, null);
				break;
				
			case R.id.cart_total_num_tv:
				if(number==0){
					number = 1;
					initOrder();
				}
				
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_logistic_activity);
		initializationData();
	}

	@Override
	protected void getParams_2() {
		Intent intent = getIntent();
		// Defaults are used when the intent lacks the extras.
		orderId = "";
		flag = false;
		if (Helper.isNotNull(intent)) {
			if (intent.hasExtra("extra:order_info")) {
				orderId = intent.getStringExtra("extra:order_info");
			}
			if(intent.hasExtra(OrderLogisticActivity.ORDER_LOGISTIC)){
				flag = intent.getBooleanExtra(OrderLogisticActivity.ORDER_LOGISTIC,false);
			}
		}
	}

	@Override
	protected void initViews() {
		dailyTen = (ListView) findView(R.id.lv_daily_ten);
		loadAnim = (ImageView) findView(R.id.iv_load_anim);

		findViewById(R.id.tv_back).setOnClickListener(onClickListener);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		// true shows the order-status title; false or missing shows the post-message title.
		tv_title.setText(flag?R.string.text_detail_order_status:R.string.post_msg);
		TextView cart_total_num_tv = (TextView) findViewById(R.id.cart_total_num_tv);
		cart_total_num_tv
				.setText(getResources().getString(R.string.text_detail_order_look));
		findViewById(R.id.cart_total_num_tv).setOnClickListener(
				onClickListener);
		
		// The header starts with the no-logistics text visible and the logo hidden, and it stays
		// that way until a response with a logo arrives.
		View listTopView = ResourceHelper.loadLayout(getApplicationContext(),
				R.layout.order_logistic_list_top);

		topView = new TopView();
		topView.tvTitle = (TextView) listTopView.findViewById(R.id.tv_title);
		topView.tvNumber = (TextView) listTopView.findViewById(R.id.tv_number);
		topView.ivIcon = (ImageView) listTopView.findViewById(R.id.iv_icon);
		topView.tvNoLogistic = (TextView) listTopView.findViewById(R.id.tv_no_logistic);
		
		topView.tvNoLogistic.setVisibility(View.VISIBLE);
		topView.ivIcon.setVisibility(View.GONE);
		
		
		// Added here, before reload sets the adapter, because older Android ListView versions
		// reject headers added after setAdapter. Not selectable, so taps on it are ignored.
		dailyTen.addHeaderView(listTopView, null, false);

		
		
	}

	
		
	@Override
	protected void reload() {
		startLoadAnim(dailyTen, loadAnim);
		// Every load state uses the default icon, RGB_565 halves memory per pixel, and corners are
		// rounded with radius 8.
		mDisplayImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_ic)
				.showImageOnFail(R.drawable.default_ic)
				.showImageForEmptyUri(R.drawable.default_ic)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(8)).build();
		dataList = new ArrayList<LogisticsItem>();
		adapter = new OrderLogisticAdapter(getApplicationContext(), dataList);
		dailyTen.setAdapter(adapter);
		initBiz();
	}

	private void initBiz() {
		if (Helper.isNull(mGetLogisticsBiz)) {
			mGetLogisticsBiz = new GetLogisticsBiz(this,
					new GetLogisticsBiz.OnGetLogisticsListener() {
						@Override
						public void onResponeOk(Logistics logistics) {

							if (Helper.isNotNull(logistics)) {

								if (Helper.isNotNull(topView)) {
									if (Helper.isEmpty(logistics.shipping_logo)) {
										topView.tvNoLogistic.setVisibility(View.VISIBLE);
										topView.ivIcon.setVisibility(View.GONE);
									}else{
										topView.tvNoLogistic.setVisibility(View.GONE);
										topView.ivIcon.setVisibility(View.VISIBLE);
										ImageLoader.getInstance()
										.displayImage(
												logistics.shipping_logo,
												topView.ivIcon,
												mDisplayImageOptions);
									}
									// Empty carrier names and empty waybill numbers fall back to
									// placeholder strings.
									topView.tvTitle
											.setText(Helper
													.isEmpty(logistics.shipping_name) ? getString(R.string.text_no_yes)
													: logistics.shipping_name);
									topView.tvNumber.setText(getString(
											R.string.text_waybill_number,
											Helper.isEmpty(logistics.invoice_no) ? getString(R.string.text_no_data)
													: logistics.invoice_no));
								}

								if (Helper.isNotNull(logistics.content)) {
									dataList.addAll(logistics.content);
									adapter.notifyDataSetChanged();
								}
							}
							// Loading is cleared even when logistics is null, leaving the header
							// placeholders shown.
							clearLoadAnim(dailyTen, loadAnim);
						}

						@Override
						public void onResponeFail(String msg, int responseCode) {
							// Failure shows the no-data state without a toast.
							noDataLoadAnim(dailyTen, loadAnim);
						}
					});
		}
		if (Helper.isNotNull(orderId)) {
			mGetLogisticsBiz.request(orderId);
		}
	}
	
	private void initOrder(){
		if(Helper.isNull(mGetOrderDetailBiz)){
			mGetOrderDetailBiz = new GetOrderDetailBiz(this,
					new GetOrderDetailBiz.OnGetOrderDetailListener() {
					
						@Override
						public void onResponeOk(Order order, DiscountBeanResp discount) {
							number = 0;
							Intent in = new Intent(OrderLogisticActivity.this, OrderDetailActivity.class);
							// The fetched Order goes to the detail screen as a parcelable under
							// the same key the order screens read.
							in.putExtra("extra:order_info", order);
							startActivity(in);
						}
					
						@Override
						public void onResponeFail(String msg, int responseCode) {
							number = 0;
							ToastUser.showToast(msg);// 错误提示
						}
					});
		}
		
		if(Helper.isNotNull(orderId)){
			mGetOrderDetailBiz.request(orderId);
		}
	}

	@Override
	protected void noNetReload() {
		startLoadAnim(dailyTen, loadAnim);
		initBiz();
	}

	@Override
	protected void doBack(int keyCode, KeyEvent event) {
		finish();
	}

	/**
	 * Holds the header's views so the logistics callback can fill them after initViews.
	 */
	class TopView {
		TextView tvTitle;//物流公司
		TextView tvNumber;//物流单号
		ImageView ivIcon;
		TextView tvNoLogistic;//无物流信息显示
	}

}
