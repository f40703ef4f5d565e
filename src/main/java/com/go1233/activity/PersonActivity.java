/*
 * Shows a person screen as two swipeable pages: a parent page and a second page picked from the
 * user's fertility state. A toggle button flips between the two pages. initViews builds both
 * fragments and the pager, then initData may jump straight to the second page. currentPage is
 * shared by the toggle click and the page-change callback, so the button icon matches the page
 * shown whether the user taps or swipes. When a state fragment reports a change, the activity
 * restarts itself with the user reset to the NONE state.
 */
package com.go1233.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chinaj.library.activity.BaseFragment;
import com.chinaj.library.activity.BaseFragmentActivity;
import com.go1233.R;
import com.go1233.adapter.FragmentViewPagerAdapter;
import com.go1233.app.App;
import com.go1233.bean.FertilityState;
import com.go1233.bean.OnStateChangeListener;
import com.go1233.bean.User;
import com.go1233.fragment.BabyFragment;
import com.go1233.fragment.MomFragment;
import com.go1233.fragment.ParentFragment;
import com.go1233.fragment.PregnantFragment;
import com.umeng.message.PushAgent;

public class PersonActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, OnStateChangeListener {

	private User user;
	/**
	 * Index of the shown page, 0 for the parent page and 1 for the state page; it starts at 0,
	 * matching the pager's first item.
	 */
	private int currentPage;

	private ImageView toggleButton;
	private ViewPager viewPager;
	private BaseFragment stateFragment;
	private ParentFragment parentFragment;

	@Override
	protected final void initContentView() {
		setContentView(R.layout.activity_person);
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected final void initViews() {
		// The user must be non-null after this fallback, because the state switch below reads its
		// fertility field.
		user = getIntent().getParcelableExtra("extra:user");
		if (user == null) {
			user = App.getInstance().getUser();
		}

		// 初始化Fragment
		parentFragment = new ParentFragment();
		parentFragment.setUser(user);

		// Picks the second page from the fertility state. The pregnancy and mom fragments get this
		// activity as listener, so their state change reaches onStateChange.
		switch (FertilityState.getState(user.fertility)) {
		case NONE:
			stateFragment = new BabyFragment();
			((BabyFragment) stateFragment).setUser(user);
			break;
		case PROGESTATION:
			stateFragment = new BabyFragment();
			break;
		case PREGNANCY:
			stateFragment = new PregnantFragment();
			((PregnantFragment) stateFragment).setUser(user);
			((PregnantFragment) stateFragment).setStateListener(this);
			break;
		case MON:
			stateFragment = MomFragment.newInstance(user);
			((MomFragment) stateFragment).setStateListener(this);
			break;
		}

		// 初始化界面控件
		toggleButton = (ImageView) findViewById(R.id.toggle_button);
		toggleButton.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.view_pager_person);
		// This call fixes the page order: index 0 is the parent page and index 1 the state page,
		// which the toggle and initData rely on.
		viewPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), parentFragment, stateFragment));
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	protected final void initData() {
		String value = getIntent().getStringExtra("extra:come_from");
		// Only the marker set by onStateChange opens the state page directly, and onPageSelected
		// then updates currentPage and the icon; any other or missing value leaves page 0.
		if (!TextUtils.isEmpty(value) && value.equals("extra:go_baby")) {
			viewPager.setCurrentItem(1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 在两个页面之间切换
		case R.id.toggle_button:
			// Flips between the two pages; the icon set here is set again by onPageSelected when
			// the pager reports the new page.
			switch (currentPage) {
			case 0:
				currentPage = 1;
				toggleButton.setImageResource(R.drawable.anim_main_manager_toggle);
				viewPager.setCurrentItem(currentPage);
				break;
			case 1:
				currentPage = 0;
				toggleButton.setImageResource(R.drawable.anim_main_person_toggle);
				viewPager.setCurrentItem(currentPage);
				break;
			}
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps currentPage in step with swipes so the next toggle tap goes the other way.
		this.currentPage = position;
		// 更换对应图标
		switch (currentPage) {
		case 0:
			toggleButton.setImageResource(R.drawable.anim_main_person_toggle);
			break;
		case 1:
			toggleButton.setImageResource(R.drawable.anim_main_manager_toggle);
			break;
		}
	}

	@Override
	public void onStateChange() {
		// Resets the state to NONE and opens a fresh copy of this screen with the changed user and
		// the marker that opens it on page 1. This one then closes, so only the new copy remains.
		user.fertility = FertilityState.NONE.getState();
		Bundle bundle = new Bundle();
		bundle.putParcelable("extra:user", user);
		bundle.putString("extra:come_from", "extra:go_baby");
		openActivity(PersonActivity.class, bundle);
		finish();
	}
}
