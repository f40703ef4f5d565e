/*
 * Shows the focus and fans pages in a ViewPager tied to a SlidingPager tab strip, with titles from
 * the adapter; the back view finishes the activity.
 */
package com.go1233.community.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.go1233.R;
import com.go1233.activity.base.BaseActivity;
import com.go1233.widget.indicator.SlidingPager;

/**
 * 我的关注和粉丝两页; "fromPosition" 为 1 时先显示粉丝
 */
public class FansFocueActivity extends BaseActivity implements View.OnClickListener {
	SlidingPager sp_fans;
	ViewPager vp_fans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fans_focue);
		findViewById(R.id.tv_back).setOnClickListener(this);
		sp_fans = (SlidingPager) findViewById(R.id.sp_fans);
		vp_fans = (ViewPager) findViewById(R.id.vp_fans);
		vp_fans.setAdapter(new FansFocueAdapter(getSupportFragmentManager()));
		sp_fans.setViewPager(vp_fans);
		// Without the extra the focus page opens first; ViewPager clamps values outside 0 to 1.
		vp_fans.setCurrentItem(getIntent().getIntExtra("fromPosition", 0));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_back) {
			finish();
		}
	}

	/**
	 * FragmentPagerAdapter keeps both fragments once made, which fits a fixed count of two.
	 */
	class FansFocueAdapter extends FragmentPagerAdapter {

		public FansFocueAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Any position other than 0 gives the fans page, and the title below follows the same
			// rule.
			return position == 0 ? FocueFragment.newInstance() : FansFragment.newInstance();
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getString(position == 0 ? R.string.fans_focue_tab_focus : R.string.fans_focue_tab_fans);
		}
	}
}
