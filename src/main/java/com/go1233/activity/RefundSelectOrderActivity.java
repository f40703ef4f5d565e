/*
 * Lists the user's refundable orders page by page and sends a tapped order to the refund request
 * screen or the refund progress screen. OrderLoader fetches OrderType.ENABLE_REFUND pages and
 * reports to a RefundOrderCallback bound to this activity, which can reach pageIndex, orders, the
 * adapter and the list. stopListLoading ends the list's refresh and load-more indicators. When
 * RefundActivity returns RESULT_OK for ORDER_REFUND, the returned order is pushed into the adapter
 * so the row updates without a reload.
 */
package com.go1233.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.adapter.RefundOrderAdapter;
import com.go1233.app.ActivityRequestCode;
import com.go1233.bean.Order;
import com.go1233.bean.OrderType;
import com.go1233.bean.RefundStatus;
import com.go1233.presenter.OrderLoader;
import com.go1233.widget.xlistview.XListView;
import com.go1233.widget.xlistview.XListViewListener;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

/** 选择要退款的订单 */
public class RefundSelectOrderActivity extends BaseProgressActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListViewListener {

	TextView emptyText;

	RefundOrderAdapter orderAdapter;

	XListView listView;

	/* 当前要请求第几页的订单 */
	int pageIndex = 1;

	/**
	 * Cleared on each refresh so that page 1 starts from an empty list.
	 */
	ArrayList<Order> orders = new ArrayList<Order>();

	private OrderLoader orderPresenter;

	/** 结束列表的刷新和加载更多状态 */
	static void stopListLoading(RefundSelectOrderActivity activity) {
		activity.listView.stopRefresh();
		activity.listView.stopLoadMore();
	}

	@Override
	protected final void initLayout() {
		setContentView(R.layout.activity_refund_select_order);
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected final void findViews() {
		super.findViews();
		emptyText = (TextView) findViewById(R.id.refund_select_order_empty);

		listView = (XListView) findViewById(R.id.refund_select_order_listview);

		orderAdapter = new RefundOrderAdapter(this);
		listView.setAdapter(orderAdapter);

		listView.setXListViewListener(this);

		listView.setOnItemClickListener(this);
	}

	@Override
	protected final void loadData() {
		// The loader is created once and reused across reloads, so repeated loadData calls share
		// one callback.
		if (null == orderPresenter) {
			orderPresenter = new OrderLoader(
					this, new RefundOrderCallback(this));
		}

		// The first-page request is issued before showLoading switches the screen into its loading
		// state.
		onRefresh();

		showLoading();
	}

	@Override
	public final void onRefresh() {
		// Load-more is re-enabled and the page reset to 1, so paging can resume even if it had
		// been switched off earlier.
		listView.setLoadMoreEnabled(true);

		pageIndex = 1;
		orders.clear();

		orderPresenter
				.loadOrders(OrderType.ENABLE_REFUND.getOrderType(),
						pageIndex);
	}

	@Override
	protected final void reload() {
		loadData();
	}

	@Override
	public final void onLoadMore() {
		// Requests whatever page pageIndex holds now; within this class only onRefresh changes it.
		orderPresenter
				.loadOrders(OrderType.ENABLE_REFUND.getOrderType(),
						pageIndex);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:

			switch (requestCode) {
			case ActivityRequestCode.ORDER_REFUND:

				// A null result intent is ignored and the list stays as it was.
				if (data != null) {
					Order order = (Order) data
							.getParcelableExtra("extra:order_info");

					orderAdapter.updateOrder(order);
				}

				break;

			default:
				break;
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Order order = (Order) parent.getItemAtPosition(position);

		Bundle b = new Bundle();
		b.putParcelable("extra:order_info", order);

		// Only UNREFUND orders open RefundActivity for a result; any other status opens the
		// progress screen with no result expected.
		if (RefundStatus.UNREFUND.getRefundStatus() == order.refund_status) {

			// 订单没有退款
			openActivityForResult(RefundActivity.class, b,
					ActivityRequestCode.ORDER_REFUND);
		} else {
			// 订单已有退款，打开退款进度界面
			openActivity(RefundProcessActivity.class, b);
		}
	}
}
