/*
 * Shows community posts from the launching intent in a ViewPager, one detail page each, and hands
 * paging state back when it closes. onCreate reads the list and paging extras, binds a
 * CommunityPagerAdapter and a page listener, and creates a CommunityLoader whose callback holds
 * this activity. loadPage and finishLoading set and clear the shared loading flag around a
 * request, and finish writes the results into the launching intent.
 */
package com.go1233.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.go1233.R;
import com.go1233.bean.Community;
import com.go1233.fragment.CommunityDetailFragment;
import com.go1233.task.CommunityLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommunityDetailActivity2 extends FragmentActivity implements View.OnClickListener {
	private ViewPager viewPager;

	int type;

	int page;

	int count;

	int checkItemId;
	int detailPosition;
	int markUpPosition;

	boolean hasMore;

	List<Community> communities;

	List<Community> updatedCommunities;

	/**
	 * Set by loadPage and cleared by finishLoading.
	 */
	boolean loading;

	CommunityLoader communityLoader;

	CommunityPagerAdapter pagerAdapter;

	// Marks a load as running and requests more items of the current type
	static void loadPage(CommunityDetailActivity2 activity, int page, int count) {
		activity.loading = true;
		activity.communityLoader.load(activity.type, page, count);
	}

	static void finishLoading(CommunityDetailActivity2 activity) {
		activity.loading = false;
	}

	/**
	 * List.remove throws for an index outside 0..size-1; on success the adapter is flagged changed
	 * and refreshed, then the removed id is broadcast.
	 */
	public final void removeCommunity(int position) {
		final Community removed = communities.remove(position);
		if (removed != null) {
			pagerAdapter.setChanged(true);
			pagerAdapter.notifyDataSetChanged();
			Intent intent = new Intent("ACTION_COMMUNITYREMOVE");
			intent.putExtra("communityId", removed.id);
			sendBroadcast(intent);
		}
	}

	/**
	 * Touches every post by that author: uid 7 with focus true sets focus_by_me to 1 on all of
	 * user 7's posts in the list.
	 */
	public final void updateFocus(boolean focus, int uid) {
		for (Community community : communities) {
			if (community.user.id == uid) {
				community.focus_by_me = focus ? 1 : 0;
			}
		}
	}

	@Override
	public void finish() {
		// Results ride in the launching intent itself and go back with RESULT_OK on every call to
		// finish, including the click handlers.
		getIntent().putExtra("communitys", (Serializable) updatedCommunities);
		getIntent().putExtra("page", page);
		getIntent().putExtra("count", count);
		getIntent().putExtra("detailPosition", detailPosition);
		setResult(RESULT_OK, getIntent());

		super.finish();
	}

	@Override
	public void onBackPressed() {
		// Page 3 looks up tag MyFragmentStatePagerAdapter3; back leaves the screen only when no
		// comment panel was closed.
		String tag = "MyFragmentStatePagerAdapter" + viewPager.getCurrentItem();
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentByTag(tag);

		if(fragment instanceof CommunityDetailFragment && fragment.isAdded()){
			CommunityDetailFragment communityDetailFragment = (CommunityDetailFragment) fragment;
			
			boolean isClose = communityDetailFragment.closeCommentPanel();
			if (!isClose) {
				super.onBackPressed();
			}
		}else{
			super.onBackPressed();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.txt_mark_num:
			case R.id.txt_text:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_detail2);

		communities = (List<Community>) getIntent().getSerializableExtra("communitys");
		updatedCommunities = new ArrayList<Community>();
		// A missing extra keeps the field's current value, which is 0 on a fresh instance.
		page = getIntent().getIntExtra("page", page);
		count = getIntent().getIntExtra("count", count);
		type = getIntent().getIntExtra("type", type);
		hasMore = getIntent().getBooleanExtra("hasMore", false);
		detailPosition = getIntent().getIntExtra("detailPosition", detailPosition);
		checkItemId = getIntent().getIntExtra("checkItemId", -1);
		markUpPosition = getIntent().getIntExtra("markUpPosition", 0);

		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setPageMargin(12);

		pagerAdapter = new CommunityPagerAdapter(this, getSupportFragmentManager(), communities);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new CommunityPageChangeListener(this));

		communityLoader = new CommunityLoader(new CommunityLoadCallback(this));

		// Done after setAdapter so the requested page exists to jump to.
		viewPager.setCurrentItem(detailPosition);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		System.gc();
	}
}
