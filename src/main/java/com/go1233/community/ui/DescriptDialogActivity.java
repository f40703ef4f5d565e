/*
 * Dialog-style screen, opened through showDialog for a result, where the user picks a category for
 * a new label. Five radio buttons each show a DescriptFragment that is created on first selection
 * and afterwards only hidden and shown; categories marked true in the passed tags are dimmed and
 * made unclickable, and the first free one starts checked. OK asks the visible fragment for a
 * markup, stamps it with the passed touch point and returns it as RESULT_OK under the "markup"
 * extra; Back plays an exit animation before finishing.
 */
package com.go1233.community.ui;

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
import com.go1233.bean.CommunityImage;
import com.go1233.widget.RadioGroupIndicate;
import com.umeng.analytics.MobclickAgent;

/**
 * @Description:标注分类
 */
public class DescriptDialogActivity extends FragmentActivity implements
		View.OnClickListener {

	public static final int REQUEST_CODE = 1;
	TextView tv_cancel;
	TextView tv_ok;
	RadioGroup rg_descript;
	RadioButton rb_shoes;
	RadioButton rb_food;
	RadioButton rb_toys;
	RadioButton rb_articles;
	RadioButton rb_car;
	RadioGroupIndicate indicate;
	FragmentManager fm;
	DescriptFragment foodFragment;
	DescriptFragment articlesFragment;
	DescriptFragment carFragment;
	DescriptFragment shoesFragment;
	DescriptFragment toysFragment;
	DescriptFragment currentFragment;
	private boolean isFinish;
	boolean[] tags;// 分类是否已经标注过。
	private View content;
	/**
	 * Touch point from the caller, copied into the markup returned on OK.
	 */
	CommunityImage.Point point;
	private boolean isInitAnimation = true;

	/**
	 * Starts the dialog for REQUEST_CODE from the given activity, passing the taken categories and
	 * the touch point, with its own entering transition.
	 */
	public static void showDialog(Activity context, boolean[] tags,
			CommunityImage.Point point) {
		Intent intent = new Intent(context, DescriptDialogActivity.class);
		intent.putExtra("tags", tags);
		intent.putExtra("point", point);
		context.startActivityForResult(intent, REQUEST_CODE);
		context.overridePendingTransition(R.anim.descript_dialog_enter, -1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.descript_dialog);
		isFinish = false;
		tags = getIntent().getBooleanArrayExtra("tags");
		point = (CommunityImage.Point) getIntent().getSerializableExtra("point");
		fm = getSupportFragmentManager();
		// After recreation the fragment manager brings back the fragments it held, so they are
		// looked up by tag; checkFragment then reuses them instead of adding duplicates, and they
		// stay hidden until it shows the selected one.
		if (savedInstanceState != null) {
			FragmentTransaction restoreFt = fm.beginTransaction();
			foodFragment = findRestored(restoreFt, "food");
			articlesFragment = findRestored(restoreFt, "articles");
			carFragment = findRestored(restoreFt, "car");
			shoesFragment = findRestored(restoreFt, "shoes");
			toysFragment = findRestored(restoreFt, "toys");
			restoreFt.commitAllowingStateLoss();
		}
		content = findViewById(R.id.ll_content);
		tv_cancel = (TextView) findViewById(R.id.tv_dialogCancel);
		tv_ok = (TextView) findViewById(R.id.tv_dialogOk);
		rg_descript = (RadioGroup) findViewById(R.id.rg_descript);
		rb_shoes = (RadioButton) findViewById(R.id.rb_shoes);
		rb_food = (RadioButton) findViewById(R.id.rb_food);
		rb_toys = (RadioButton) findViewById(R.id.rb_toys);
		rb_articles = (RadioButton) findViewById(R.id.rb_articles);
		rb_car = (RadioButton) findViewById(R.id.rb_car);
		indicate = (RadioGroupIndicate) findViewById(R.id.rgi_line);
		indicate.setRadioGroup(rg_descript);

		setCategory();

		tv_cancel.setOnClickListener(this);
		tv_ok.setOnClickListener(this);

		indicate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				checkFragment(checkedId);
			}
		});
	}

	private DescriptFragment findRestored(FragmentTransaction ft, String tag) {
		DescriptFragment f = (DescriptFragment) fm.findFragmentByTag(tag);
		if (f != null) {
			ft.hide(f);
		}
		return f;
	}

	private void setCategory() {

		// tags index i matches the button order below and the number passed to
		// DescriptFragment.newInstance minus one: 0 food, 1 articles, 2 car, 3 shoes, 4 toys.
		if (tags[0]) {
			rb_food.setClickable(false);
			ViewCompat.setAlpha(rb_food, 0.5F);
		}
		if (tags[1]) {
			rb_articles.setClickable(false);
			ViewCompat.setAlpha(rb_articles, 0.5F);
		}
		if (tags[2]) {
			rb_car.setClickable(false);
			ViewCompat.setAlpha(rb_car, 0.5F);
		}
		if (tags[3]) {
			rb_shoes.setClickable(false);
			ViewCompat.setAlpha(rb_shoes, 0.5F);
		}
		if (tags[4]) {
			rb_toys.setClickable(false);
			ViewCompat.setAlpha(rb_toys, 0.5F);
		}

		// Checks the first category whose tag is false; with tags {true, false, true, false,
		// false} that is rb_articles. If all five are taken, nothing is checked and no fragment is
		// shown.
		int checkId = -1;
		int[] checkIds = new int[] { R.id.rb_food, R.id.rb_articles,
				R.id.rb_car, R.id.rb_shoes, R.id.rb_toys };
		for (int i = 0; i < checkIds.length; i++) {
			if (!tags[i]) {
				checkId = checkIds[i];
				break;
			}
		}
		if (checkId != -1) {
			// checkFragment is called directly because the change listener is attached only after
			// setCategory returns.
			rg_descript.check(checkId);
			checkFragment(checkId);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The entering animation on content runs once, the first time the window gains focus.
		if (hasFocus && isInitAnimation) {
			isInitAnimation = false;
			content.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.dialog_enter));
		}
	}

	/**
	 * Hides the visible fragment, then shows the one for checkedId, adding it under its tag the
	 * first time; those tags are what findRestored looks up. An id outside the five cases leaves
	 * currentFragment unchanged.
	 */
	private void checkFragment(int checkedId) {

		FragmentTransaction ft = fm.beginTransaction();
		if (currentFragment != null) {
			ft.hide(currentFragment);
		}
		switch (checkedId) {
		case R.id.rb_food:
			if (foodFragment == null) {
				foodFragment = DescriptFragment.newInstance(1);
				ft.add(R.id.fl_descript, foodFragment, "food");
			}
			currentFragment = foodFragment;
			break;
		case R.id.rb_articles:
			if (articlesFragment == null) {
				articlesFragment = DescriptFragment.newInstance(2);
				ft.add(R.id.fl_descript, articlesFragment, "articles");
			}
			currentFragment = articlesFragment;
			break;

		case R.id.rb_car:
			if (carFragment == null) {
				carFragment = DescriptFragment.newInstance(3);
				ft.add(R.id.fl_descript, carFragment, "car");
			}
			currentFragment = carFragment;
			break;
		case R.id.rb_shoes:
			if (shoesFragment == null) {
				shoesFragment = DescriptFragment.newInstance(4);
				ft.add(R.id.fl_descript, shoesFragment, "shoes");
			}
			currentFragment = shoesFragment;
			break;
		case R.id.rb_toys:
			if (toysFragment == null) {
				toysFragment = DescriptFragment.newInstance(5);
				ft.add(R.id.fl_descript, toysFragment, "toys");
			}
			currentFragment = toysFragment;
			break;
		}
		ft.show(currentFragment);
		// commitAllowingStateLoss lets the switch run even after state was saved, without
		// throwing.
		ft.commitAllowingStateLoss();

	}

	/**
	 * Cancel, OK and the end of the exit animation all come through here, so the
	 * descript_dialog_exit transition applies to each.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(-1, R.anim.descript_dialog_exit);
	}

	private void startFinish() {
		// isFinish keeps repeated Back presses from restarting the exit animation; finish is
		// called only once the animation ends.
		if (!isFinish) {
			isFinish = true;
			Animation a = AnimationUtils
					.loadAnimation(this, R.anim.dialog_exit);
			a.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					finish();
				}
			});
			content.startAnimation(a);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never reaches super.onKeyDown; it runs the animated exit instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startFinish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dialogCancel:
			finish();
			break;
		case R.id.tv_dialogOk:
			// Nothing happens while no fragment is attached or when createMarkUp returns null, so
			// the dialog stays open. The result reuses the launching intent, so it still carries
			// the tags and point extras beside "markup".
			if (currentFragment != null && !currentFragment.isDetached()) {
				CommunityImage.MarkUp markup = currentFragment.createMarkUp();
				if (markup != null) {
					markup.point.set(point.x, point.y);
					if (markup != null) {
						Intent intent = getIntent();
						intent.putExtra("markup", markup);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			}
			break;
		}
	}

}
