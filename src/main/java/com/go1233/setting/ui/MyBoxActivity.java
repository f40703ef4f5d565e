/*
 * Shows one of five category lists in the shared fl_box container. Each list is a MyBoxFragment
 * with a category id from 1 to 5, tagged with that id as a string. Fragments are created lazily on
 * first selection, then hidden and shown rather than replaced, so each keeps its own state. After
 * recreation, onCreate finds the existing fragments by tag and hides them before initView checks
 * the food button. The category group is a collapsible panel toggled by iv_box, and back closes it
 * before leaving.
 */
package com.go1233.setting.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.go1233.R;
import com.go1233.activity.base.BaseActivity;
import com.go1233.widget.RelativeRadioGroup;

/**
 * 我的盒子
 * */
@SuppressLint("InflateParams")
public class MyBoxActivity extends BaseActivity implements View.OnClickListener {
	ImageView iv_box;
	RelativeRadioGroup rg_box;
	FragmentManager fm;
	int category_id = 1;
	/**
	 * The fragment currently visible; it is hidden before the next one is shown.
	 */
	Fragment currentFragment;
	MyBoxFragment foodFragment, articlesFragment, carFragment, shoesFragment, toysFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybox);
		fm = getSupportFragmentManager();
		// Only after recreation does the manager already hold fragments; relinking them by tag
		// avoids adding duplicates that would stack in fl_box.
		if (savedInstanceState != null) {
			FragmentTransaction ft = fm.beginTransaction();
			foodFragment = restoreFragment(ft, 1);
			articlesFragment = restoreFragment(ft, 2);
			carFragment = restoreFragment(ft, 3);
			shoesFragment = restoreFragment(ft, 4);
			toysFragment = restoreFragment(ft, 5);
			ft.commit();
		}
		initView();
	}

	/**
	 * Returns null when no fragment carries that tag, and changeCheckId then creates it on first
	 * selection.
	 */
	private MyBoxFragment restoreFragment(FragmentTransaction ft, int categoryId) {
		MyBoxFragment fragment = (MyBoxFragment) fm.findFragmentByTag(String.valueOf(categoryId));
		if (fragment != null)
			ft.hide(fragment);
		return fragment;
	}

	private void initView() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_back).setOnClickListener(this);
		rg_box = (RelativeRadioGroup) findViewById(R.id.rg_box);
		iv_box = (ImageView) findViewById(R.id.iv_box);
		iv_box.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (rg_box.isOpened())
					rg_box.close();
				else
					rg_box.open();
			}
		});
		rg_box.clearCheck();
		// The listener is registered before check(R.id.rb_food), so the initial selection also
		// goes through changeCheckId.
		rg_box.setOnCheckedChangeListener(new RelativeRadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RelativeRadioGroup group, int checkedId) {
				changeCheckId(checkedId);
			}
		});
		rg_box.check(R.id.rb_food);
	}

	private void changeCheckId(int checkedId) {
		FragmentTransaction ft = fm.beginTransaction();
		if (currentFragment != null)
			ft.hide(currentFragment);
		// An unmatched id leaves currentFragment unchanged, so the previously shown fragment is
		// shown again.
		switch (checkedId) {
		case R.id.rb_food:
			if (foodFragment == null) {
				foodFragment = MyBoxFragment.newInstance(1);
				// The tag is the category id as a string, which is what restoreFragment looks up.
				ft.add(R.id.fl_box, foodFragment, "1");
			}
			currentFragment = foodFragment;
			break;
		case R.id.rb_articles:
			if (articlesFragment == null) {
				articlesFragment = MyBoxFragment.newInstance(2);
				ft.add(R.id.fl_box, articlesFragment, "2");
			}
			currentFragment = articlesFragment;
			break;
		case R.id.rb_car:
			if (carFragment == null) {
				carFragment = MyBoxFragment.newInstance(3);
				ft.add(R.id.fl_box, carFragment, "3");
			}
			currentFragment = carFragment;
			break;
		case R.id.rb_shoes:
			if (shoesFragment == null) {
				shoesFragment = MyBoxFragment.newInstance(4);
				ft.add(R.id.fl_box, shoesFragment, "4");
			}
			currentFragment = shoesFragment;
			break;
		case R.id.rb_toys:
			if (toysFragment == null) {
				toysFragment = MyBoxFragment.newInstance(5);
				ft.add(R.id.fl_box, toysFragment, "5");
			}
			currentFragment = toysFragment;
			break;

		default:
			break;
		}
		ft.show(currentFragment);
		// Allowing state loss lets a switch commit even after state is saved, but that switch may
		// be lost if the activity is later restored.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {
		// An open category panel is closed first; a second back press leaves the screen.
		if (rg_box.isOpened())
			rg_box.close();
		else
			super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}
	}
}
