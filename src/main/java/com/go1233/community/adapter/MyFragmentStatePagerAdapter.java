/*
 * Pages fragments for a ViewPager, keeping the live fragment of each position in mFragments and
 * the saved state of destroyed ones in mSavedState. Adds and removes from one pager update collect
 * in a single transaction that finishUpdate commits. setPrimaryItem moves the menu and
 * user-visible flags to the current page, and saveState and restoreState carry both lists across
 * recreation.
 */
package com.go1233.community.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 帖子翻页用的 Fragment 适配器: 离开的页只保留状态, 每页的 Fragment 以
 * "MyFragmentStatePagerAdapter" + 页序号 作 tag 加入, 界面可按 tag 找到当前页
 */
public abstract class MyFragmentStatePagerAdapter extends PagerAdapter {
	private static final String TAG = "MyFragmentStatePagerAdapter";
	private final FragmentManager mFragmentManager;
	private FragmentTransaction mCurTransaction;
	private ArrayList<Fragment.SavedState> mSavedState = new ArrayList<Fragment.SavedState>();
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	private Fragment mCurrentPrimaryItem;
	/** 数据变化引起的销毁不保存状态, 免得新的页拿到旧页的状态 */
	private boolean mDropState;

	public MyFragmentStatePagerAdapter(FragmentManager fm) {
		mFragmentManager = fm;
	}

	public abstract Fragment getItem(int position);

	@Override
	public void startUpdate(ViewGroup container) {
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A fragment already held for this position, such as one put back by restoreState, is
		// returned instead of adding another.
		if (mFragments.size() > position && mFragments.get(position) != null) {
			return mFragments.get(position);
		}
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		Fragment fragment = getItem(position);
		// State saved when this position was destroyed is applied before adding, so the page comes
		// back as it was left.
		if (mSavedState.size() > position && mSavedState.get(position) != null) {
			fragment.setInitialSavedState(mSavedState.get(position));
		}
		// Pads with nulls so set works; e.g. size 1 and position 3 adds three nulls.
		while (mFragments.size() <= position) {
			mFragments.add(null);
		}
		// New pages start hidden; setPrimaryItem shows the current one.
		fragment.setMenuVisibility(false);
		fragment.setUserVisibleHint(false);
		mFragments.set(position, fragment);
		mCurTransaction.add(container.getId(), fragment, TAG + position);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		while (mSavedState.size() <= position) {
			mSavedState.add(null);
		}
		// Saves state only for an added fragment outside notifyDataSetChanged; otherwise it stores
		// null, so the next fragment here starts fresh.
		mSavedState.set(position, !mDropState && fragment.isAdded() ? mFragmentManager.saveFragmentInstanceState(fragment) : null);
		if (mFragments.size() > position) {
			// Freeing the slot makes instantiateItem build a new fragment for this position.
			mFragments.set(position, null);
		}
		mCurTransaction.remove(fragment);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		// Repeated calls for the same page change nothing.
		if (fragment != mCurrentPrimaryItem) {
			if (mCurrentPrimaryItem != null) {
				mCurrentPrimaryItem.setMenuVisibility(false);
				mCurrentPrimaryItem.setUserVisibleHint(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			mCurrentPrimaryItem = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (mCurTransaction != null) {
			// Runs the queued adds and removes at once, so the views exist when ViewPager checks
			// isViewFromObject, and it does not throw after the activity has saved its state.
			mCurTransaction.commitNowAllowingStateLoss();
			mCurTransaction = null;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	@Override
	public void notifyDataSetChanged() {
		// 页被删掉或重排后, 旧的页状态和位置不再对应
		mSavedState.clear();
		// True only during super.notifyDataSetChanged, where the pager destroys pages that have
		// left the data.
		mDropState = true;
		super.notifyDataSetChanged();
		mDropState = false;
	}

	@Override
	public Parcelable saveState() {
		Bundle state = null;
		if (mSavedState.size() > 0) {
			state = new Bundle();
			Fragment.SavedState[] fss = new Fragment.SavedState[mSavedState.size()];
			mSavedState.toArray(fss);
			state.putParcelableArray("states", fss);
		}
		for (int i = 0; i < mFragments.size(); i++) {
			Fragment f = mFragments.get(i);
			if (f != null && f.isAdded()) {
				if (state == null) {
					state = new Bundle();
				}
				// Each added fragment goes in under "f" plus its position, so restoreState can put
				// it back at that index.
				mFragmentManager.putFragment(state, "f" + i, f);
			}
		}
		return state;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		if (state != null) {
			Bundle bundle = (Bundle) state;
			bundle.setClassLoader(loader);
			Parcelable[] fss = bundle.getParcelableArray("states");
			mSavedState.clear();
			mFragments.clear();
			if (fss != null) {
				for (int i = 0; i < fss.length; i++) {
					mSavedState.add((Fragment.SavedState) fss[i]);
				}
			}
			for (String key : bundle.keySet()) {
				// Keys starting with "f" are fragment entries; "states" holds the saved-state
				// array.
				if (key.startsWith("f")) {
					int index = Integer.parseInt(key.substring(1));
					Fragment f = mFragmentManager.getFragment(bundle, key);
					if (f != null) {
						while (mFragments.size() <= index) {
							mFragments.add(null);
						}
						// Restored fragments start hidden, like new ones.
						f.setMenuVisibility(false);
						mFragments.set(index, f);
					}
				}
			}
		}
	}
}
