package com.go1233.order.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.base.LoadFragment;
import com.go1233.order.adapter.OrderAdapter;
import com.go1233.order.adapter.OrderAdapter.OrderActionListener;
import com.go1233.bean.Order;
import com.go1233.bean.OrderType;
import com.go1233.order.http.GetOrderListBiz;
import com.go1233.widget.xlistview.XListView;
import com.go1233.widget.xlistview.XListViewListener;

import java.util.ArrayList;

/**
 * 订单列表: 参数 "order_type" 为 OrderType 的值 (3 全部, 0 待付款, 1 待发货, 2 待收货, 7 待评价)
 *
 */
public class AllOrderFragment extends LoadFragment implements AdapterView.OnItemClickListener,OrderActionListener,XListViewListener{
	
	
	XListView orderList;
	OrderAdapter orderAdapter;
	private GetOrderListBiz orderLoader;
	int orderType = OrderType.APP_OS_ALL;
	static final int PAGE_SIZE = 10;

	TextView emptyText;
	int page=1;
	
	ArrayList<Order> orders=new ArrayList<Order>();

	// 结束列表的刷新与加载更多状态
	static void stopLoading(AllOrderFragment fragment) {
		fragment.orderList.stopRefresh();
		fragment.orderList.stopLoadMore();
		fragment.dismissProgress();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list_activity);
		initializationData();
	}

	@Override
	protected void getParams() {
		if (getArguments() != null) {
			orderType = getArguments().getInt("order_type", OrderType.APP_OS_ALL);
		}
	}


	final void onMessage(int msgId) {
		switch (msgId) {
		// Message 5 reloads the whole list from page 1.
		case 5:
			onRefresh();
			break;
		default:
			break;
		}
	}

	@Override
	protected final void initViews() {
		super.initViews();
		orderList=(XListView)findView(R.id.orderList);
		
		// The views are built in onCreate, where the host is known (act, from onAttach) but
		// isAdded() may still be false.
		if (act != null) {
		  orderAdapter = new OrderAdapter(act);
		  orderAdapter.setOrderActionListener(this);
		  orderAdapter.init();
		}
		orderList.setAdapter(orderAdapter);
		orderList.setOnItemClickListener(this);
		orderList.setXListViewListener(this);
		emptyText=(TextView)findView(R.id.emptyText);
		
	}

	@Override
	protected final void reload() {
		// The loader is built once and reused when refreshData calls reload again.
		if(orderLoader==null){
			orderLoader=new GetOrderListBiz(act,new OrderLoadCallback(this));
		}
		onRefresh();
		showProgress();
	}

	@Override
	public final void onRefresh() {
		// A refresh re-enables load-more, resets to page 1 and drops the orders held so far.
		orderList.setPullLoadEnable(true);
		page=1;
		orders.clear();
		orderLoader.request(orderType, page, PAGE_SIZE);
	}

	@Override
	public final void onLoadMore() {
		// Requests the current value of page. OrderLoadCallback advances it after each page.
		orderLoader.request(orderType, page, PAGE_SIZE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object order = parent.getItemAtPosition(position);
		if (order instanceof Order) {
			openOrder(OrderDetailActivity.class, (Order) order);
		}
	}

	/**
	 * The button of an order row: pay (detail page), follow the parcel, or review.
	 */
	@Override
	public void onOrderAction(Order order) {
		if (2 == order.order_status) {
			startActivity(new Intent(act, OrderLogisticActivity.class).putExtra("extra:order_info", order.id));
		} else if (3 == order.order_status && 2 != order.comment_status) {
			openOrder(OrderCommentActivity.class, order);
		} else {
			openOrder(OrderDetailActivity.class, order);
		}
	}

	// Started from the host, so MyOrderActivity reloads every list when the screen returns OK.
	private void openOrder(Class<?> cls, Order order) {
		act.startActivityForResult(new Intent(act, cls).putExtra("extra:order_info", order), 0);
	}

	final void refreshData() {
		reload();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
}
