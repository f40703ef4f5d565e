/*
 * Lists orders awaiting payment in a pull-to-refresh list, requesting them through an OrderLoader
 * with the APP_OS_AWAIT_PAY type. The loader is built once, on the first loadData, with a
 * WaitPayOrderCallback around this fragment, and is then reused by refresh and load-more. pageNo
 * and orders hold the paging state: refresh resets to page 1 and clears orders, while load-more
 * asks for whatever page pageNo currently holds. The static stopListLoading ends both list loading
 * states for code outside the instance.
 */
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

public class WaitPayFragment extends BaseProgressFragment implements AdapterView.OnItemClickListener, OrderActionListener, XListViewListener {

    OrderAdapter orderAdapter;

    XListView listView;
    TextView hintView;

    private OrderLoader orderLoader;

    int pageNo = 1;
    ArrayList<Order> orders = new ArrayList<Order>();

    @Override
    protected final View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_order_list, container, false);
    }

    @Override
    protected final void initViews() {
        super.initViews();
        listView = (XListView) findView(R.id.listview);
        // The adapter is only built while the fragment is attached, since it is given the
        // activity.
        if (isAdded()) {
            orderAdapter = new OrderAdapter(getActivity());
            orderAdapter.setOrderActionListener(this);
        }
        listView.setAdapter(orderAdapter);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
        hintView = (TextView) findView(R.id.loading_hint_tv);
    }

    @Override
    protected final void loadData() {
        // Created lazily, so repeated loads and reloads share one loader and one callback.
        if (orderLoader == null) {
            orderLoader = new OrderLoader(getActivity(), new WaitPayOrderCallback(this));
        }
        orderLoader.load(OrderType.APP_OS_AWAIT_PAY.getOrderType(), pageNo);
        showProgress();
    }

    @Override
    protected final void reload() {
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public final void onRefresh() {
        // Refresh turns pull-up loading on before asking for page 1 again.
        listView.setPullLoadEnable(true);
        pageNo = 1;
        orders.clear();
        orderLoader.load(OrderType.APP_OS_AWAIT_PAY.getOrderType(), pageNo);
    }

    @Override
    public final void onLoadMore() {
        // pageNo is not changed in this class, so this requests the page it currently holds.
        orderLoader.load(OrderType.APP_OS_AWAIT_PAY.getOrderType(), pageNo);
    }

    // 结束列表的刷新和加载更多状态
    static void stopListLoading(WaitPayFragment fragment) {
        fragment.listView.stopRefresh();
        fragment.listView.stopLoadMore();
    }
}
