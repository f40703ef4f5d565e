/*
 * Shows course content in four swipeable tabs (mommy, delivery, age 0-1 and age 1-3), each a
 * fragment, beside a category list that follows the current tab. initViews builds the fragments
 * with this activity as their CourseListListener, binds the radio tabs and cursor through
 * SlidePagerCommon and sets up the category list. initData then loads the four fixed category
 * lists and jumps to the requested tab, so it needs the views initViews created. Switching pages
 * refills the shared selectedCategories list, and tapping a category forwards its age value to the
 * fragment of the current tab.
 */
package com.go1233.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import com.chinaj.library.activity.BaseFragmentActivity;
import com.go1233.R;
import com.go1233.adapter.AgeCategoryAdapter;
import com.go1233.bean.AgeCategoryInfo;
import com.go1233.bean.CourseCategoryContants;
import com.go1233.common.SlidePagerCommon;
import com.go1233.fragment.Course0_1Fragment;
import com.go1233.fragment.Course1_3Fragment;
import com.go1233.fragment.CourseDeliveryFragment;
import com.go1233.fragment.CourseMommyFragment;
import com.go1233.task.CourseListListener;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

/**
 * 知识
 */
public class CourseActivity extends BaseFragmentActivity implements OnPageChangeListener, View.OnClickListener,
		AdapterView.OnItemClickListener, CourseListListener {

	private SlidePagerCommon slidePager;
	private ViewPager viewPager;
	private CourseMommyFragment mommyFragment;
	private CourseDeliveryFragment deliveryFragment;
	private Course0_1Fragment age0_1Fragment;
	private Course1_3Fragment age1_3Fragment;

	private AgeCategoryAdapter categoryAdapter;
	private ProgressBar progressBar;

	private ArrayList<AgeCategoryInfo> mommyCategories;
	private ArrayList<AgeCategoryInfo> deliveryCategories;
	private ArrayList<AgeCategoryInfo> age0_1Categories;
	private ArrayList<AgeCategoryInfo> age1_3Categories;

	/**
	 * One list object is used for every tab; onPageSelected clears and refills it rather than
	 * replacing it.
	 */
	private ArrayList<AgeCategoryInfo> selectedCategories = new ArrayList<AgeCategoryInfo>();

	@Override
	protected final void initLayout() {
		setContentView(R.layout.activity_course);
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected final void initViews() {
		mommyFragment = new CourseMommyFragment();
		mommyFragment.setListener(this);
		deliveryFragment = new CourseDeliveryFragment();
		deliveryFragment.setListener(this);
		age0_1Fragment = new Course0_1Fragment();
		age0_1Fragment.setListener(this);
		age1_3Fragment = new Course1_3Fragment();
		age1_3Fragment.setListener(this);
		slidePager = new SlidePagerCommon(this);
		slidePager.bindTabs((RadioGroup) findViewById(R.id.tab_container), R.id.radio_mommy, R.id.radio_delivery, R.id.radio_age_0_1,
				R.id.radio_age_1_3);
		slidePager.setCursor((ImageView) findViewById(R.id.cursor));
		viewPager = (ViewPager) findViewById(R.id.pager);
		// With four pages, a limit of 4 keeps every tab's fragment alive while swiping.
		viewPager.setOffscreenPageLimit(4);
		slidePager.setup(getSupportFragmentManager(), viewPager, mommyFragment, deliveryFragment, age0_1Fragment, age1_3Fragment);
		slidePager.setListener(this);

		ListView categoryListView = (ListView) findViewById(R.id.category_list);
		categoryAdapter = new AgeCategoryAdapter(this);
		categoryListView.setAdapter(categoryAdapter);
		categoryListView.setOnItemClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.loading_progressbar);

		findViewById(R.id.btn_search).setOnClickListener(this);
	}

	@Override
	protected final void initData() {
		// 加载分类
		mommyCategories = CourseCategoryContants.getMomyCategory();
		deliveryCategories = CourseCategoryContants.getDeliveryCategory();
		age0_1Categories = CourseCategoryContants.getAge0_1Category();
		age1_3Categories = CourseCategoryContants.getAge1_3Category();

		Intent intent = getIntent();
		if (intent != null) {
			// Tab index from the caller, 0 if absent. Only tab 0 fills the category list here; any
			// other starting tab gets its list through onPageSelected.
			int pos = intent.getIntExtra("extra:course_tab", 0);
			viewPager.setCurrentItem(pos);
			if (pos == 0) {
				selectedCategories.addAll(mommyCategories);
				categoryAdapter.setItems(selectedCategories);
			}
		}
	}

	@Override
	public final void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public final void hideProgress() {
		// INVISIBLE keeps the bar's space in the layout, so nothing shifts when it hides.
		progressBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_search:
				openActivity(SearchActivity.class);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int location, long id) {
		// The tapped item is highlighted and its age value goes to the fragment of the current
		// tab, e.g. tab 2 sets it on the age 0-1 fragment; a tab outside 0..3 changes only the
		// highlight.
		AgeCategoryInfo item = (AgeCategoryInfo) parent.getItemAtPosition(location);
		categoryAdapter.setSelected(item);
		switch (slidePager.getCurrentTab()) {
			case 0:
				mommyFragment.setCategory(item.age);
				break;
			case 1:
				deliveryFragment.setCategory(item.age);
				break;
			case 2:
				age0_1Fragment.setCategory(item.age);
				break;
			case 3:
				age1_3Fragment.setCategory(item.age);
				break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		switch (position) {
			case 0:
				// Page 0 shows the mommy categories, 1 delivery, 2 age 0-1 and 3 age 1-3; any
				// other position hands the adapter the list unchanged.
				selectedCategories.clear();
				selectedCategories.addAll(mommyCategories);
				break;
			case 1:
				selectedCategories.clear();
				selectedCategories.addAll(deliveryCategories);
				break;
			case 2:
				selectedCategories.clear();
				selectedCategories.addAll(age0_1Categories);
				break;
			case 3:
				selectedCategories.clear();
				selectedCategories.addAll(age1_3Categories);
				break;

		}

		categoryAdapter.setItems(selectedCategories);
	}

}
