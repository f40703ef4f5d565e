/*
 * Hosts a tab strip over a ViewPager whose pages come from CommunityPagerAdapter; onCreateView
 * finds both views and onActivityCreated wires them, so the views exist before the wiring.
 */
package com.go1233.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.go1233.R;
import com.go1233.widget.indicator.SlidingPager;

public class CommunityFragment extends Fragment {
	
	SlidingPager slidingPager;
	
	ViewPager viewPager;

	ActionFragment actionFragment;

	AttentionFragment attentionFragment;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The child fragment manager keeps the page fragments nested under this fragment's
		// lifecycle.
		CommunityPagerAdapter	communityPagerAdapter	=	new CommunityPagerAdapter(this,getChildFragmentManager());
		viewPager.setAdapter(communityPagerAdapter);
		slidingPager.setViewPager(viewPager);
		// Page changes reported by the strip go to SlidingPagerListener, which holds this
		// fragment.
		slidingPager.setPageListener(new SlidingPagerListener(this));
	}


	@SuppressLint("InflateParams") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i("Log", "community oncreate,,");
		View view =	inflater.inflate(R.layout.fragment_community,	null);
		slidingPager	=	(SlidingPager)view.findViewById(R.id.id_community_sliding_tab);
		viewPager		=	(ViewPager) view.findViewById(R.id.id_container_pager);
		return	view;
	}

}
