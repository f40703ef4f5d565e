/*
 * Shows the consignee, the goods and a footer with status views and the full logistics trail for
 * the order passed in "extra:order_info". initData sends an OrderTask request and a GoodsCallback
 * request, each with its own callback object given this activity. showLogistics appends one
 * inflated row per item to logisticsLayout, and because rows are only ever appended, onReload
 * clears them before asking again.
 */
package com.go1233.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinaj.library.utils.ListUtils;
import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.adapter.OrderGoodsAdapter;
import com.go1233.bean.LogisticsItem;
import com.go1233.bean.Order;
import com.go1233.task.GoodsCallback;
import com.go1233.task.OrderTask;
import com.umeng.message.PushAgent;

import java.util.List;

/**
 * 订单物流详情页面
 */
public class OrderLogisticActivity extends BaseProgressActivity {
	// 订单基本信息
	Order order;

	// 收货人信息
	TextView consigneeName;
	TextView consigneeMobile;
	TextView consigneeAddress;

	// 订单信息
	TextView statusTitle;
	TextView statusSubtitle;
	TextView statusDetail;
	private ImageView statusIcon;

	OrderGoodsAdapter goodsAdapter; // 商品列表
	private GoodsCallback logisticsPresenter;
	private OrderTask orderPresenter;
	private LinearLayout logisticsLayout;

	@Override
	protected final void initContentView() {
		setContentView(R.layout.activity_order_logistic);
		PushAgent.getInstance(this).onAppStart();

	}

	/**
	 * Every item gets its own row, in list order; an empty list adds nothing and leaves earlier
	 * rows in place.
	 */
	protected final void showLogistics(List<LogisticsItem> list) {
		if (!ListUtils.isEmpty(list)) {
			View div;
			TextView context;
			TextView time;
			// Each row is inflated fresh because a view can sit in only one parent.
			for (LogisticsItem item : list) {
				div = getLayoutInflater().inflate(
						R.layout.layout_order_logistic_details, null);
				context = (TextView) div.findViewById(R.id.context);
				time = (TextView) div.findViewById(R.id.time);

				context.setText(item.context);
				time.setText(item.time);
				logisticsLayout.addView(div);
			}
		}
	}

	@Override
	protected final void initViews() {
		super.initViews();

		View headerView = getLayoutInflater().inflate(
				R.layout.list_header_order_logistic, null);
		consigneeName = (TextView) headerView.findViewById(R.id.consignee_name);
		consigneeMobile = (TextView) headerView
				.findViewById(R.id.consignee_mobile);
		consigneeAddress = (TextView) headerView
				.findViewById(R.id.consignee_address);

		View footerView = getLayoutInflater().inflate(
				R.layout.list_footer_order_logistic, null);
		statusIcon = (ImageView) footerView.findViewById(R.id.status_icon);
		statusTitle = (TextView) footerView.findViewById(R.id.status_title);
		statusSubtitle = (TextView) footerView
				.findViewById(R.id.status_subtitle);
		statusDetail = (TextView) footerView.findViewById(R.id.status_detail);
		// The trail container is the footer view with id logistics_entry, the same id the detail
		// screen uses for its single-row entry.
		logisticsLayout = (LinearLayout) footerView
				.findViewById(R.id.logistics_entry);

		ListView list = (ListView) findViewById(R.id.order_list);
		// isSelectable false keeps header and footer from acting as list rows; both are added
		// before setAdapter.
		list.addHeaderView(headerView, null, false);
		list.addFooterView(footerView, null, false);

		goodsAdapter = new OrderGoodsAdapter(this);
		list.setAdapter(goodsAdapter);
	}

	@Override
	protected final void initData() {
		order = (Order) getIntent().getParcelableExtra("extra:order_info");
		// Presenters are created once and kept across reloads.
		if (orderPresenter == null) {
			orderPresenter = new OrderTask(this, new LogisticOrderCallback(this));
		}

		if (logisticsPresenter == null) {
			logisticsPresenter = new GoodsCallback(this,
					new LogisticItemsCallback(this));
		}

		logisticsPresenter.request(order.id);

		// The loading view is shown only when an order was passed in.
		if (order != null) {
			orderPresenter.request(order.id);
			showLoading();
		}
	}

	@Override
	protected final void onReload() {
		// Clearing first stops a reload from doubling the trail, since showLogistics only adds
		// rows.
		logisticsLayout.removeAllViews();
		initData();
	}
}
