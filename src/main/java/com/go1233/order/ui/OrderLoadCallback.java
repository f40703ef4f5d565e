/*
 * Applies one page of orders to AllOrderFragment's list, adapter, empty text and loading state,
 * and advances its page counter after each page that returns data.
 */
package com.go1233.order.ui;

import android.view.View;

import com.go1233.bean.Order;
import com.go1233.common.ToastUser;
import com.go1233.order.http.GetOrderListBiz;

import java.util.List;

/**
 * 订单列表一页的结果: 第 1 页替换, 之后的页追加; 不满一页时关掉加载更多
 */
class OrderLoadCallback implements GetOrderListBiz.OnGetOrderListListener {

	private final AllOrderFragment fragment;

	OrderLoadCallback(AllOrderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponeOk(List<Order> orders) {
		// Page 1 is a fresh load, so the old rows are cleared before the new ones are added.
		if (1 == fragment.page) {
			fragment.orders.clear();
		}
		if (orders != null) {
			fragment.orders.addAll(orders);
			fragment.page++;
		}
		// A page with fewer than PAGE_SIZE orders, or a null page, disables pull-to-load because
		// no more pages are expected.
		if (orders == null || orders.size() < AllOrderFragment.PAGE_SIZE) {
			fragment.orderList.setPullLoadEnable(false);
		}
		fragment.orderAdapter.setData(fragment.orders);
		fragment.emptyText.setVisibility(fragment.orders.isEmpty() ? View.VISIBLE : View.GONE);
		AllOrderFragment.stopLoading(fragment);
	}

	@Override
	public void onResponeFail(String msg, int errCode) {
		// page is not advanced, so the next load requests the same page again.
		ToastUser.showToast(msg);
		AllOrderFragment.stopLoading(fragment);
	}
}
