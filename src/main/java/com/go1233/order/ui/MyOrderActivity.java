package com.go1233.order.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.chinaj.library.activity.BaseFragmentActivity;
import com.go1233.R;
import com.go1233.order.adapter.OrderPagerAdapter;
import com.umeng.message.PushAgent;
import com.viewpagerindicator.TabPageIndicator;

/**
 * Five order lists and the refund list in a ViewPager (OrderPagerAdapter), driven by a tab row.
 * "extra:order_type" is the page to open: 0 all, 1 await pay, 2 await ship, 3 shipped, 4 to
 * evaluate, 5 refunds.
 */
public class MyOrderActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private OrderPagerAdapter pagerAdapter;
	private TabPageIndicator pagerHelper;

	private ViewPager viewPager;
	private boolean tabSelected;

	@Override
	protected final void initLayout() {
		setContentView(R.layout.activity_my_order);
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected final void findViews() {
		((TextView) findViewById(R.id.tv_title)).setText(R.string.text_my_order);
		findViewById(R.id.tv_back).setOnClickListener(this);
		pagerAdapter = new OrderPagerAdapter(this.getSupportFragmentManager());
		// The tabs take their titles from the pager adapter, so each tab maps to its page.
		pagerHelper = (TabPageIndicator) findViewById(R.id.order_tab_group);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		// With six pages, a limit of 5 keeps every page's fragment alive. Switching tabs then
		// never recreates them.
		viewPager.setOffscreenPageLimit(5);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(this);
		pagerHelper.setViewPager(viewPager);
		IntentFilter filter = new IntentFilter("my_evaluated_succ");
		filter.addAction("change_evaluated");
		filter.addAction("refund_succ");
		registerReceiver(receiver, filter);
	}

	/**
	 * A review or a refund change, or an order screen returning OK (order cancelled, deleted,
	 * paid or received), reloads every list already built.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshLists();
		}
	};

	private void refreshLists() {
		AllOrderFragment[] lists = {pagerAdapter.mFragmentAll, pagerAdapter.mFragmentWaitPay,
				pagerAdapter.mFragmentWaitSend, pagerAdapter.mFragmentWaitRece, pagerAdapter.mFragmentEvaluated};
		for (AllOrderFragment list : lists) {
			if (list != null && list.getView() != null) {
				list.onMessage(5);
			}
		}
		if (pagerAdapter.refundsFragment != null && pagerAdapter.refundsFragment.getView() != null) {
			pagerAdapter.refundsFragment.refresh();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			refreshLists();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * The starting page is chosen once the pager is bound. tabSelected makes this run only once,
	 * so later calls keep the user's page.
	 */
	@Override
	protected final void loadData() {
		if (!tabSelected) {
			// Defaults to 0, the page of all orders. An unmatched page leaves the pager on its
			// current page.
			int orderType = this.getIntent().getIntExtra(
					"extra:order_type", 0);
			if (orderType >= 0 && orderType < pagerAdapter.getCount()) {
				viewPager.setCurrentItem(orderType);
			}
			tabSelected = true;
		}
	}

	@Override
	public void onClick(View v) {
		if (R.id.tv_back == v.getId()) {
			finish();
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
	}
}
