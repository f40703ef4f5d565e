/*
 * Hosts a two-tab community screen, with a sliding tab strip over a ViewPager that shows a
 * recommended feed and a followed feed. The child-fragment adapter keeps references to both tab
 * fragments and refreshes them in instantiateItem, so they point at the instances the fragment
 * manager actually holds. While a page scrolls, the outer layout's touch listener is switched to
 * the one exposed by the tab on screen, and selecting the second tab resets it. The search and
 * promotion icons open their own activities.
 */
package com.go1233.community.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.go1233.R;
import com.go1233.widget.indicator.SlidingPager;

@SuppressLint("InflateParams")
public class CommunityFragment extends Fragment implements View.OnClickListener {
	SlidingPager sp;
	ViewPager vp;
	ActionFragment2 actionFragment;
	AttentionFragment2 attentionFragment;
	ImageView iv_promot;
	ImageView iv_promotNotify;
	ImageView iv_search;
	
	private RelativeLayout cf_rl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_community, null);
		sp = (SlidingPager) view.findViewById(R.id.sp_community);
		vp = (ViewPager) view.findViewById(R.id.vp_community);
		iv_promot = (ImageView) view.findViewById(R.id.iv_promot);
		iv_search = (ImageView) view.findViewById(R.id.iv_search);
		iv_promotNotify = (ImageView) view.findViewById(R.id.iv_promotNotify);
		
		iv_search.setOnClickListener(this);
		iv_promot.setOnClickListener(this);
		iv_promotNotify.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Looked up in the activity's view tree, not this fragment's, so the activity's content
		// must already contain it.
		cf_rl = (RelativeLayout) getActivity().findViewById(R.id.cf_rl);
		CommunityAdapter adapter = new CommunityAdapter(getChildFragmentManager());
		vp.setAdapter(adapter);
		sp.setViewPager(vp);
		sp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int id) {
				// The second tab is reset on each selection, but only when its fragment exists and
				// is attached.
				if (id == 1 && attentionFragment != null && attentionFragment.isAdded()) {
					attentionFragment.reset();
				}
			}

			@Override
			public void onPageScrolled(int id, float positionOffset, int positionOffsetPixels) {
				// Runs on every scroll callback; id is the leftmost visible page, so during a drag
				// between tabs the listener follows the left-hand tab. This relies on
				// instantiateItem having stored both fragments.
				if(id==0){
					cf_rl.setOnTouchListener(actionFragment.ontouchlistener0);
				}else if(id==1){
					cf_rl.setOnTouchListener(attentionFragment.ontouchlistener1);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search:
			startActivity(new Intent(getActivity(), CommunitySearchActivity.class));
			break;
		case R.id.iv_promot:
		case R.id.iv_promotNotify:
			// Both promotion icons open the same activity.
			startActivity(new Intent(getActivity(), PromotActivity.class));
		default:
			break;
		}
	}

	class CommunityAdapter extends FragmentPagerAdapter {
		/**
		 * The array length sets the tab count: two tabs, positions 0 and 1, matching the cases in
		 * getItem.
		 */
		String[] titles = new String[] { "推荐", "关注" };

		public CommunityAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				// getItem is called only when the manager has no fragment for that position;
				// creating lazily keeps a single instance per tab.
				if (actionFragment == null)
					actionFragment = ActionFragment2.newInstance(position);
				fragment = actionFragment; 
				break;
			case 1:
				if (attentionFragment == null)
					attentionFragment = AttentionFragment2.newInstance(position);
				fragment = attentionFragment;
				break;
			}
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After a restore, the manager hands back existing fragments without calling getItem,
			// so the fields are reassigned here to the instances actually in the pager.
			Object item = super.instantiateItem(container, position);
			if (position == 0) {
				actionFragment = (ActionFragment2) item;
			} else if (position == 1) {
				attentionFragment = (AttentionFragment2) item;
			}
			return item;
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}
}
