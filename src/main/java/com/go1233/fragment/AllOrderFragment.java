package com.go1233.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.base.BaseProgressFragment;
import com.go1233.adapter.OrderActionListener;
import com.go1233.adapter.OrderAdapter;
import com.go1233.bean.Order;
import com.go1233.bean.OrderType;
import com.go1233.loader.OrderLoader;
import com.go1233.widget.xlistview.XListView;
import com.go1233.widget.xlistview.XListViewListener;

import java.util.ArrayList;

/**
 * 全部订单
 *
 */
public class AllOrderFragment extends BaseProgressFragment implements AdapterView.OnItemClickListener,OrderActionListener,XListViewListener{
	
	
	XListView orderList;
	OrderAdapter orderAdapter;
	private OrderLoader orderLoader;

	TextView emptyText;
	int page=1;
	
	ArrayList<Order> orders=new ArrayList<Order>();

	// 结束列表的刷新与加载更多状态
	static void stopLoading(AllOrderFragment fragment) {
		fragment.orderList.stopRefresh();
		fragment.orderList.stopLoadMore();
	}

	@Override
	protected final View createContentView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.order_list_activity,container,false);
	}


	@Override
	protected final void onMessage(int msgId) {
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
		
		// If the fragment is not attached, orderAdapter stays null and the list gets a null
		// adapter.
		if (isAdded()) {
		  orderAdapter = new OrderAdapter(getActivity());
		  orderAdapter.setOrderActionListener(this);
		  orderAdapter.init();
		}
		orderList.setAdapter(orderAdapter);
		orderList.setOnItemClickListener(this);
		orderList.setXListViewListener(this);
		emptyText=(TextView)findView(R.id.emptyText);
		
	}

	@Override
	protected final void initData() {
		// The loader is built once and reused when refreshData calls initData again.
		if(orderLoader==null){
			orderLoader=new OrderLoader(getActivity(),new OrderLoadCallback(this));
		}
		onRefresh();
		showLoading();
	}

	@Override
	public final void onRefresh() {
		// A refresh re-enables load-more, resets to page 1 and drops the orders held so far.
		orderList.setPullLoadEnable(true);
		page=1;
		orders.clear();
		orderLoader.loadOrders(OrderType.APP_OS_ALL.getOrderType(), page);
	}

	@Override
	public final void onLoadMore() {
		// Requests the current value of page. Nothing in this class advances it.
		orderLoader.loadOrders(OrderType.APP_OS_ALL.getOrderType(), page);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	protected final void refreshData() {
		initData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
}
