/*
 * Pages through community posts one fragment per post in a ViewPager, starting at the post whose
 * id came in the intent, and loads more through DynamicRequest when the last page is reached.
 * Results arrive grouped by time key; dynamicsToRecyclerItem appends them to the shared communitys
 * list and keeps continueDatas grouped. The pager adapter reads the same list, so each change is
 * followed by notifyDataSetChanged, and needForcedUpdate decides whether existing fragments are
 * rebuilt. Deleting a post updates both structures and broadcasts the removal.
 */
package com.go1233.community.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.go1233.R;
import com.go1233.activity.base.CommunityDetailBase;
import com.go1233.bean.Community;
import com.go1233.community.adapter.MyFragmentStatePagerAdapter;
import com.go1233.community.http.DynamicRequest;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class CommunityDetailActivity extends CommunityDetailBase implements View.OnClickListener {
	private ViewPager vp_community;

	private Context context;
	private List<Community> communitys;
	private int detailPosition;

	private String uid = "-1";
	private int page;
	private int count;
	private boolean hasMore;
	private boolean isLoading;
	private DynamicRequest request;
	private LinkedHashMap<String, List<Community>> continueDatas;
	private CommunityFragmentAdapter adapter;
	private boolean canDelete = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_community_detail);
		// communitys comes from the caller's extra and is read at once, so the activity needs that
		// extra. The loop picks the index whose id matches detailPositionId; with no match,
		// detailPosition stays 0.
		communitys = (List<Community>) getIntent().getSerializableExtra("communitys");
		continueDatas = new LinkedHashMap<String, List<Community>>();

		int detailPositionId = getIntent().getIntExtra("detailPositionId", -1);
		for (int i = 0; i < communitys.size(); i++) {
			if (communitys.get(i).id == detailPositionId) {
				detailPosition = i;
				break;
			}
		}
		uid = getIntent().getStringExtra("uid");
		// page and count default to 0 when absent; hasMore defaults to false, which turns off
		// loading more, and canDelete defaults to true.
		page = getIntent().getIntExtra("page", page);
		count = getIntent().getIntExtra("count", count);
		hasMore = getIntent().getBooleanExtra("hasMore", false);
		canDelete = getIntent().getBooleanExtra("canDelete", canDelete);

		initData();
	}

	/** 初始化数据，声明view. */
	private void initData() {
		vp_community = (ViewPager) findViewById(R.id.vp_community);
		vp_community.setPageMargin(12);

		adapter = new CommunityFragmentAdapter(getSupportFragmentManager(), communitys);
		vp_community.setAdapter(adapter);
		vp_community.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				detailPosition = position;
				// Reaching the last page loads the next one. isLoading is cleared on success and
				// on failure, so a failed page is requested again.
				if (position == communitys.size() - 1 && !isLoading && hasMore) {
					page++;
					requestDynamics();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		DynamicRequest.OnDynamicListener listener = new DynamicRequest.OnDynamicListener() {
			@Override
			public void onResponeOk(LinkedHashMap<String, List<Community>> result, boolean hasMore) {
				CommunityDetailActivity.this.hasMore = hasMore;
				isLoading = false;
				dynamicsToRecyclerItem(result);

				// Appended posts leave existing indexes unchanged, so the forced rebuild is turned
				// off before notifying.
				adapter.setNeedForcedUpdate(false);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onResponeFail(String msg, int responseCode) {
				isLoading = false;
				// Rolls page back so the retry asks for the same page.
				page--;
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		};
		request = new DynamicRequest(listener);
		vp_community.setCurrentItem(detailPosition);
	}

	/** 把按时间分组的动态并入列表数据 */
	private void dynamicsToRecyclerItem(LinkedHashMap<String, List<Community>> result) {
		Iterator<Map.Entry<String, List<Community>>> iterator; // 保存链表数据迭代器
		Map.Entry<String, List<Community>> entry; // 保存链表的一条数据
		String key; // 保存时间
		List<Community> value; // 保存时间下对应的动态集合

		List<Community> contains; // 已经存在的当前时间的动态集合

		boolean isFirstItem = true; // 是否是第一条链表数据

		// Only the first group of a response can continue a group stored from the previous page;
		// its items are added to the stored list. Every later key is put directly, replacing any
		// stored list for it. Example: with stored keys A and B and a response of B then C, B's
		// list is extended, C is added, and all items are appended to communitys in response
		// order.
		iterator = result.entrySet().iterator();
		while (iterator.hasNext()) {
			entry = iterator.next();
			key = entry.getKey();
			value = entry.getValue();
			if (isFirstItem) {
				if (continueDatas.containsKey(key)) // 时间连结的第一条链表
				{
					contains = continueDatas.get(key);
					contains.addAll(value);
					communitys.addAll(value);
				} else {
					continueDatas.put(key, value);
					communitys.addAll(value);
				}
			} else {
				continueDatas.put(key, value);
				communitys.addAll(value);
			}
			isFirstItem = false;
		}
	}

	/** 请求动态列表 ***/
	private void requestDynamics() {
		isLoading = true;
		request.request(uid, page, count);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back :
			case R.id.tv_back :
				this.finish();
				break;
		}
	}

	@Override
	public void deleteCommunity(int position) {
		// The local communitys below is the group list and shadows the field, which is why the
		// emptiness check uses this.communitys.
		Community community = communitys.remove(position);

		if (community != null) {
			// Groups are keyed by add_time, so the post is removed from its group and an emptied
			// group is dropped.
			List<Community> communitys = continueDatas.get(community.add_time);
			if (communitys != null) {
				communitys.remove(community);
				if (communitys.size() == 0) {
					continueDatas.remove(community.add_time);
				}
			}

			// A removal shifts every later index, so POSITION_NONE is forced to make the pager
			// rebuild its fragments rather than show stale ones.
			adapter.setNeedForcedUpdate(true);
			adapter.notifyDataSetChanged();

			detailPosition = vp_community.getCurrentItem();

			// The removed Community is broadcast with action ACTION_COMMUNITYREMOVE to any
			// registered receiver.
			Intent intent = new Intent("ACTION_COMMUNITYREMOVE");
			intent.putExtra("community", community);
			sendBroadcast(intent);

			if (this.communitys.isEmpty()) {
				this.finish();
			}
		}
	}

	/** 更新该用户所有动态的关注状态 */
	@Override
	public void setAttentionState(boolean isAttented, int user_id) {
		// Every post by user_id gets focus_by_me set to 1 or 0, so all of that user's pages show
		// the same follow state.
		for (Community community : communitys) {
			if (community.user.id == user_id) {
				community.focus_by_me = (isAttented ? 1 : 0);
			}
		}
	}

	class CommunityFragmentAdapter extends MyFragmentStatePagerAdapter {

		List<Community> communitys;
		boolean needForcedUpdate;

		public CommunityFragmentAdapter(FragmentManager fm, List<Community> communitys) {
			super(fm);
			this.communitys = communitys;
		}

		@Override
		public Fragment getItem(int position) {
			Community community = communitys.get(position);
			// Each page fragment gets its post, its index and the canDelete flag from the intent.
			return CommunityDetailFragment.newInstance(community, position, 0, -1, canDelete);
		}

		@Override
		public int getCount() {
			return communitys.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and recreate every fragment; otherwise the base
			// adapter decides.
			return needForcedUpdate ? POSITION_NONE : super.getItemPosition(object);
		}

		public void setNeedForcedUpdate(boolean need) {
			this.needForcedUpdate = need;
		}
	}

	@Override
	public void onBackPressed() {
		// Looks up the current page's fragment by this tag; if it reports its expression panel
		// shown, the method returns without calling super, so the activity stays open.
		String tag = "MyFragmentStatePagerAdapter" + vp_community.getCurrentItem();
		Fragment f = getSupportFragmentManager().findFragmentByTag(tag);
		if (f instanceof CommunityDetailFragment && f.isAdded()) {
			CommunityDetailFragment fragment = (CommunityDetailFragment) f;
			if (fragment.isExpressionShow())
				return;
		}

		super.onBackPressed();
	}
}
