/*
 * Hosts the favourites screen: a ViewPager filled by StoredPagerAdapter through the support
 * fragment manager and linked to a SlidingPager indicator. It reports app start to the Umeng push
 * agent, and the back button's listener receives this activity.
 */
package com.go1233.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.go1233.R;
import com.go1233.widget.indicator.SlidingPager;
import com.umeng.message.PushAgent;

/**
 * 收藏夹
 */
public class StoredActivity extends FragmentActivity {

	private SlidingPager indicator;
	private ViewPager viewPager;
	private StoredPagerAdapter pagerAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stored);
		
		
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		
		indicator = (SlidingPager)findViewById(R.id.indicator);
		
		viewPager = (ViewPager)findViewById(R.id.view_pager);
		
		pagerAdapter = new StoredPagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		
		indicator.setViewPager(viewPager);
		findViewById(R.id.btn_back).setOnClickListener(new StoredBackListener(this));
	}

	
}
