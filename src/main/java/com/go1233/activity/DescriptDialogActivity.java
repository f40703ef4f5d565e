/*
 * Pops up a tabbed picker for one label category at a given point and returns the built MarkUp to
 * the caller. start launches it with request code 1, passing the caller's used-category flags and
 * the point; onCreate greys out used tabs, checks the first free one and shows its fragment.
 * showTab swaps between lazily created DescriptFragment instances. Confirm copies the point into
 * the current fragment's MarkUp and finishes with RESULT_OK. Fade and pop animations play on open,
 * on back and on finish.
 */
package com.go1233.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.bean.CommunityImage.MarkUp;
import com.go1233.bean.CommunityImage.Point;
import com.go1233.fragment.DescriptFragment;
import com.go1233.widget.RadioGroupIndicate;

public class DescriptDialogActivity extends FragmentActivity implements View.OnClickListener {
	FragmentManager fragmentManager;

	DescriptFragment fragment1;
	DescriptFragment fragment2;
	DescriptFragment fragment3;
	DescriptFragment fragment4;
	DescriptFragment fragment5;
	DescriptFragment currentFragment;

	View contentView;

	TextView closeButton;
	TextView confirmButton;
	RadioGroup tabGroup;

	RadioButton tabRadio1;
	RadioButton tabRadio2;
	RadioButton tabRadio3;
	RadioButton tabRadio4;
	RadioButton tabRadio5;
	RadioGroupIndicate indicator;

	Point point;

	/**
	 * Five flags in the order of tabIds in onCreate; a true entry marks that tab as unavailable.
	 */
	boolean[] tags;

	public static void start(Activity activity, boolean[] tags, Point point) {
		Intent intent = new Intent(activity, DescriptDialogActivity.class);
		intent.putExtra("tags", tags);
		intent.putExtra("point", point);
		activity.startActivityForResult(intent, 1);
		activity.overridePendingTransition(R.anim.activity_fade_in, -1);
	}

	@Override
	public void finish() {
		super.finish();
		// Set after super.finish so the fade-out replaces the default exit animation.
		overridePendingTransition(-1, R.anim.activity_fade_out);
	}

	private boolean dismissing;

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_close:
				finish();
				break;

			case R.id.btn_confirm:
				if (currentFragment != null && !currentFragment.isDetached()) {
					// A null MarkUp from the fragment leaves the dialog open; otherwise the stored
					// point is copied in and the markup goes back in the launching intent.
					MarkUp markUp = currentFragment.buildMarkUp();
					if (markUp != null) {
						markUp.point.set(point.x, point.y);
						if (markUp != null) {
							Intent intent = getIntent();
							intent.putExtra("markup", markUp);
							setResult(RESULT_OK, intent);
							finish();
						}
					}
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_descript_dialog);

		dismissing = false;

		// Both extras must be present, and tags needs at least five entries or the checks below
		// fail.
		tags = getIntent().getBooleanArrayExtra("tags");
		point = (Point) getIntent().getSerializableExtra("point");

		fragmentManager = getSupportFragmentManager();

		contentView = findViewById(R.id.rl_tab_content);
		closeButton = (TextView) findViewById(R.id.btn_close);
		confirmButton = (TextView) findViewById(R.id.btn_confirm);
		tabGroup = (RadioGroup) findViewById(R.id.rg_tab);

		tabRadio1 = (RadioButton) findViewById(R.id.rb_tab1);
		tabRadio2 = (RadioButton) findViewById(R.id.rb_tab2);
		tabRadio3 = (RadioButton) findViewById(R.id.rb_tab3);
		tabRadio4 = (RadioButton) findViewById(R.id.rb_tab4);
		tabRadio5 = (RadioButton) findViewById(R.id.rb_tab5);
		indicator = (RadioGroupIndicate) findViewById(R.id.indicate_line);

		indicator.bindGroup(tabGroup);

		// tags[i] pairs with the tab whose fragment is built with i + 1: tags[0] disables tab 2
		// (1), tags[1] tab 4 (2), tags[2] tab 5 (3), tags[3] tab 1 (4) and tags[4] tab 3 (5).
		if (tags[0]) {
			tabRadio2.setClickable(false);
			ViewCompat.setAlpha(tabRadio2, 0.5f);
		}
		if (tags[1]) {
			tabRadio4.setClickable(false);
			ViewCompat.setAlpha(tabRadio4, 0.5f);
		}
		if (tags[2]) {
			tabRadio5.setClickable(false);
			ViewCompat.setAlpha(tabRadio5, 0.5f);
		}
		if (tags[3]) {
			tabRadio1.setClickable(false);
			ViewCompat.setAlpha(tabRadio1, 0.5f);
		}
		if (tags[4]) {
			tabRadio3.setClickable(false);
			ViewCompat.setAlpha(tabRadio3, 0.5f);
		}

		int[] tabIds = { R.id.rb_tab2, R.id.rb_tab4, R.id.rb_tab5, R.id.rb_tab1, R.id.rb_tab3 };
		int checkId = -1;
		// Picks the first free tab in flag order, e.g. tags {true, false, ...} checks tab 4. With
		// all five used, checkId stays -1, no tab is shown and confirm does nothing because
		// currentFragment is null.
		for (int i = 0; i < tabIds.length; i++) {
			if (!tags[i]) {
				checkId = tabIds[i];
				break;
			}
		}

		if (checkId != -1) {
			tabGroup.check(checkId);
			showTab(checkId);
		}

		closeButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		indicator.setTabSelectListener(new TabSelectListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back never reaches super.onKeyDown: the first press starts the dismiss animation, and
		// later presses are ignored while dismissing is set.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!dismissing) {
				dismissing = true;

				Animation animation = AnimationUtils.loadAnimation(this, R.anim.activity_pop_dialog_dismiss);
				animation.setAnimationListener(new TabAnimationListener(this));
				contentView.startAnimation(animation);
			}
			result = false;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	final void showTab(int checkId) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Fragments are created on first selection and after that only hidden or shown, so each
		// keeps its state between tab switches; an unknown id leaves currentFragment unchanged.
		if (currentFragment != null) {
			transaction.hide(currentFragment);
		}

		switch (checkId) {
			case R.id.rb_tab1:
				if (fragment1 == null) {
					fragment1 = DescriptFragment.newInstance(4);
					transaction.add(R.id.fl_content, fragment1);
				}
				currentFragment = fragment1;
				break;

			case R.id.rb_tab2:
				if (fragment2 == null) {
					fragment2 = DescriptFragment.newInstance(1);
					transaction.add(R.id.fl_content, fragment2);
				}
				currentFragment = fragment2;
				break;

			case R.id.rb_tab3:
				if (fragment3 == null) {
					fragment3 = DescriptFragment.newInstance(5);
					transaction.add(R.id.fl_content, fragment3);
				}
				currentFragment = fragment3;
				break;

			case R.id.rb_tab4:
				if (fragment4 == null) {
					fragment4 = DescriptFragment.newInstance(2);
					transaction.add(R.id.fl_content, fragment4);
				}
				currentFragment = fragment4;
				break;

			case R.id.rb_tab5:
				if (fragment5 == null) {
					fragment5 = DescriptFragment.newInstance(3);
					transaction.add(R.id.fl_content, fragment5);
				}
				currentFragment = fragment5;
				break;
		}

		transaction.show(currentFragment);
		// commitAllowingStateLoss lets the change run even after state was saved, though then it
		// can be lost on restore.
		transaction.commitAllowingStateLoss();
	}

	private boolean firstFocus = true;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// firstFocus limits the show animation to the first time the window gains focus, when the
		// content has been laid out.
		if (hasFocus && firstFocus) {
			firstFocus = false;
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.activity_pop_dialog_show);
			contentView.startAnimation(animation);
		}
	}
}
