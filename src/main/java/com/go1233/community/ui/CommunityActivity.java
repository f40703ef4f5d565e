/*
 * Hosts a CommunityFragment in fl_community, added only on a fresh start because after recreation
 * the FragmentManager restores the existing one.
 */
package com.go1233.community.ui;

import android.os.Bundle;

import com.go1233.R;
import com.go1233.activity.base.BaseActivity;

/**
 * 社区页: 承载 CommunityFragment, 布局根 cf_rl 供它接管触摸
 */
public class CommunityActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fl_community, new CommunityFragment()).commit();
		}
	}
}
