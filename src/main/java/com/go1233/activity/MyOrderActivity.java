package com.go1233.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.chinaj.library.activity.BaseFragmentActivity;
import com.go1233.R;
import com.go1233.bean.OrderType;
import com.go1233.common.SlidePagerCommon;
import com.go1233.fragment.AllOrderFragment;
import com.go1233.fragment.WaitPayFragment;
import com.go1233.fragment.WaitReceFragment;
import com.go1233.fragment.WaitSendFragment;
import com.umeng.message.PushAgent;

/**
 * Four order lists in a ViewPager, driven by a radio tab group.
 */
public class MyOrderActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private AllOrderFragment allOrderFragment;
	private WaitPayFragment waitPayFragment;
	private WaitSendFragment waitSendFragment;
	private WaitReceFragment waitReceFragment;
	private SlidePagerCommon pagerHelper;

	private ViewPager viewPager;
	private boolean tabSelected;

	@Override
	protected final void initLayout() {
		setContentView(R.layout.activity_my_order);
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected final void findViews() {
		allOrderFragment = new AllOrderFragment();
		waitPayFragment = new WaitPayFragment();
		waitSendFragment = new WaitSendFragment();
		waitReceFragment = new WaitReceFragment();
		pagerHelper = new SlidePagerCommon(this);
		// The tab ids must be in the same order as the fragments given to bindPager, so each tab
		// maps to its page.
		pagerHelper
				.bindTabs((RadioGroup) findViewById(R.id.order_tab_group),
						R.id.btn_all_order, R.id.btn_wait_pay,
						R.id.btn_wait_send, R.id.btn_wait_rece);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		// With four pages, a limit of 4 keeps every page's fragment alive. Switching tabs then
		// never recreates them.
		viewPager.setOffscreenPageLimit(4);
		pagerHelper.bindPager(this.getSupportFragmentManager(), viewPager,
				allOrderFragment, waitPayFragment, waitSendFragment,
				waitReceFragment);
		pagerHelper.setPageChangeListener(this);
	}

	@Override
	protected final void loadData() {
	}

	@Override
	public void onClick(View v) {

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

	/**
	 * The starting page is chosen on the first window focus, after the pager is bound. tabSelected
	 * makes this run only once, so later focus changes keep the user's page.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && !tabSelected) {
			// Defaults to 3, which goes through OrderType.getOrderType. An unmatched type leaves
			// the pager on its current page.
			int orderType = this.getIntent().getIntExtra(
					"extra:order_type", 3);
			switch (OrderType.getOrderType(orderType)) {
			case APP_OS_ALL:
				viewPager.setCurrentItem(0);
				break;
			case APP_OS_AWAIT_PAY:
				viewPager.setCurrentItem(1);
				break;
			case APP_OS_AWAIT_SHIP:
				viewPager.setCurrentItem(2);
				break;
			case APP_OS_SHIPPED:
				viewPager.setCurrentItem(3);
				break;
			default:
				break;
			}
			tabSelected = true;
		}
	}
}
