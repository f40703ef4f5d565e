/*
 * Shows four age-range fragments in a swipeable pager, with a radio-group indicator and a cursor
 * image, above a category list whose contents follow the current page. initViews builds the
 * fragments, registers this activity as their listener so showLoading and hideLoading toggle the
 * shared progress bar, and wires the pager and list. initData needs the adapter from initViews; it
 * caches the four category sets and shows the first. Selecting a page refills the one shared
 * categoryItems list from that page's set. Tapping a category marks it and passes its age to the
 * fragment on the current page.
 */
package com.go1233.activity;

import android.support.v4.view.ViewPager;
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
import com.go1233.bean.GrowCategoryContants;
import com.go1233.common.SlidePagerCommon;
import com.go1233.request.CourseListListener;
import com.go1233.fragment.GrowAge0_1Fragment;
import com.go1233.fragment.GrowAge1_3Fragment;
import com.go1233.fragment.GrowAge3_6Fragment;
import com.go1233.fragment.GrowAge6UpFragment;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class GrowActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        AdapterView.OnItemClickListener, CourseListListener {

    private GrowAge0_1Fragment age0_1Fragment;

    private GrowAge1_3Fragment age1_3Fragment;

    private GrowAge3_6Fragment age3_6Fragment;

    private GrowAge6UpFragment age6UpFragment;

    private SlidePagerCommon slidePager;

    private AgeCategoryAdapter adapter;

    private ProgressBar progressBar;

    /**
     * The four per-age sets are loaded once in initData and copied into categoryItems on each page
     * change, so switching pages never reloads them.
     */
    private ArrayList<AgeCategoryInfo> age0_1Categories;

    private ArrayList<AgeCategoryInfo> age1_3Categories;

    private ArrayList<AgeCategoryInfo> age3_6Categories;

    private ArrayList<AgeCategoryInfo> age6UpCategories;

    /**
     * The one list instance the adapter is given; page changes clear and refill it in place, then
     * hand it back to the adapter.
     */
    private ArrayList<AgeCategoryInfo> categoryItems = new ArrayList<AgeCategoryInfo>();

    @Override
    protected final void initContentView() {
        setContentView(R.layout.a_age);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected final void initViews() {
        age0_1Fragment = new GrowAge0_1Fragment();
        age0_1Fragment.setListener(this);
        age1_3Fragment = new GrowAge1_3Fragment();
        age1_3Fragment.setListener(this);
        age3_6Fragment = new GrowAge3_6Fragment();
        age3_6Fragment.setListener(this);
        age6UpFragment = new GrowAge6UpFragment();
        age6UpFragment.setListener(this);

        slidePager = new SlidePagerCommon(this);
        // The four indicator ids are passed in the same order as the fragments in setupPager, so
        // indicator n stands for page n.
        slidePager.setupIndicator((RadioGroup) findViewById(R.id.age_indicator), R.id.age_indicator_0_1, R.id.age_indicator_1_3, R.id.age_indicator_3_6,
                R.id.age_indicator_6_up);
        slidePager.setCursorView((ImageView) findViewById(R.id.image_scroll));
        ViewPager pagers = (ViewPager) findViewById(R.id.vpager_age);
        // A limit of 4 is more than the three neighbours any page can have among four pages, so
        // every fragment stays alive while swiping.
        pagers.setOffscreenPageLimit(4);
        slidePager.setupPager(getSupportFragmentManager(), pagers, age0_1Fragment, age1_3Fragment, age3_6Fragment, age6UpFragment);

        // The listener is registered on slidePager, not on the ViewPager, so page events arrive
        // through it.
        slidePager.setOnPageChangeListener(this);

        ListView listView = (ListView) findViewById(R.id.category_list);

        adapter = new AgeCategoryAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.loading);
    }

    @Override
    protected final void initData() {
        age0_1Categories = GrowCategoryContants.getAgeCategory0_1();
        age1_3Categories = GrowCategoryContants.getAgeCategory1_3();
        age3_6Categories = GrowCategoryContants.getAgeCategory3_6();
        age6UpCategories = GrowCategoryContants.getAgeCategory6Up();
        categoryItems.addAll(age0_1Categories);
        adapter.setData(categoryItems);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public final void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void hideLoading() {
        // INVISIBLE rather than GONE keeps the bar's layout space, so the screen does not shift
        // when loading ends.
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the parent, so it is the entry the adapter holds at that position,
        // which belongs to the current page's set.
        AgeCategoryInfo category = (AgeCategoryInfo) parent.getItemAtPosition(position);
        adapter.setSelected(category);
        // Page indexes follow the fragment order given to setupPager: page 2 sends the age to the
        // 3–6 fragment; any other index sends nothing, though the item is still marked selected.
        switch (slidePager.getCurrentPage()) {
            case 0:
                age0_1Fragment.setCategory(category.age);
                break;
            case 1:
                age1_3Fragment.setCategory(category.age);
                break;
            case 2:
                age3_6Fragment.setCategory(category.age);
                break;
            case 3:
                age6UpFragment.setCategory(category.age);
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
    public void onPageSelected(int page) {
        switch (page) {
            case 0:
                // Example: swiping to page 2 empties the list and fills it with the 3–6 set; the
                // clear comes first so no entries from the previous page remain.
                categoryItems.clear();
                categoryItems.addAll(age0_1Categories);
                break;
            case 1:
                categoryItems.clear();
                categoryItems.addAll(age1_3Categories);
                break;
            case 2:
                categoryItems.clear();
                categoryItems.addAll(age3_6Categories);
                break;
            case 3:
                categoryItems.clear();
                categoryItems.addAll(age6UpCategories);
                break;
        }
        // Runs for any page index; for an index outside 0–3 the unchanged list is handed back.
        adapter.setData(categoryItems);
    }
}
