/*
 * Hosts four course lists in a swipeable pager under a radio-group tab bar, plus a side list of
 * categories for the page on screen. findView builds the four fragments, registers this activity
 * as their LoadingListener and binds them to the pager through SlidePagerCommon. initialize loads
 * the four category lists and opens the tab given in the intent. Switching pages swaps the side
 * list's contents, and tapping a category sends its age value to the fragment of the current page.
 * The fragments' showProgress and hideProgress calls toggle one shared progress bar.
 */
package com.go1233.know.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import com.baidu.mobstat.StatService;
import com.chinaj.library.activity.BaseFragmentActivity;
import com.go1233.R;
import com.go1233.bean.AgeCategoryInfo;
import com.go1233.bean.CourseCategoryContants;
import com.go1233.common.SlidePagerCommon;
import com.go1233.interfaces.LoadingListener;
import com.go1233.know.adapter.AgeCatoryAdapter;
import com.go1233.mall.ui.SearchActivity;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class CourseActivity extends BaseFragmentActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, LoadingListener {

    private SlidePagerCommon mSlidePagerCommon;
    private ViewPager mViewPager;

    private CourseMommyFragment mFragmentMommy;
    private CourseDeliveryFragment mFragmentDelivery;
    private Course0_1Fragment mFragment0_1;
    private Course1_3Fragment mFragment1_3;
    /**
     * Backing list handed to the adapter; its contents are replaced with one of the four category
     * lists below on each page change.
     */
    private ArrayList<AgeCategoryInfo> mCourseCategoryInfos = new ArrayList<AgeCategoryInfo>();
    private ArrayList<AgeCategoryInfo> mMomyCategory;
    private ArrayList<AgeCategoryInfo> mDeliveryCategory;
    private ArrayList<AgeCategoryInfo> mCategory0_1;
    private ArrayList<AgeCategoryInfo> mCategory1_3;

    /**
     * Pager indexes, in the order the fragments are passed to buildViewPager: 0 is
     * CourseMommyFragment, 1 CourseDeliveryFragment, 2 Course0_1Fragment and 3 Course1_3Fragment.
     */
    private static final int AGE_CATORY_01 = 0;
    private static final int AGE_CATORY_13 = 1;
    private static final int AGE_CATORY_36 = 2;
    private static final int AGE_CATORY_6UP = 3;
    private AgeCatoryAdapter mAdapter;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState, String entryName) {
        setContentView(R.layout.course_activity);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void findView() {
        mFragmentMommy = new CourseMommyFragment();
        // Each fragment reports loading through this activity, so all four share the one progress
        // bar.
        mFragmentMommy.setLoadingListener(this);
        mFragmentDelivery = new CourseDeliveryFragment();
        mFragmentDelivery.setLoadingListener(this);
        mFragment0_1 = new Course0_1Fragment();
        mFragment0_1.setLoadingListener(this);
        mFragment1_3 = new Course1_3Fragment();
        mFragment1_3.setLoadingListener(this);

        mSlidePagerCommon = new SlidePagerCommon(this);
        mSlidePagerCommon.addSlideRadioId((RadioGroup) findViewById(R.id.radio_group),
                R.id.mommy_rb, R.id.devilery_rb, R.id.age_3_6_rb, R.id.age_6_up_rb);
        mSlidePagerCommon.addCursor((ImageView) findViewById(R.id.cursor_iv));
        mViewPager = (ViewPager) findViewById(R.id.pager_view);

        // A limit of 4 covers the three pages beside the current one, so all four fragments stay
        // alive and keep their loaded lists while the user swipes.
        mViewPager.setOffscreenPageLimit(4);
        mSlidePagerCommon.buildViewPager(getSupportFragmentManager(), mViewPager,
                mFragmentMommy, mFragmentDelivery, mFragment0_1, mFragment1_3);
        mSlidePagerCommon.setOnPageChangeListener(this);

        ListView listView = (ListView) findViewById(R.id.listView);
        mAdapter = new AgeCatoryAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        findViewById(R.id.search_Rl).setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        mMomyCategory = CourseCategoryContants.getMomyCategory();
        mDeliveryCategory = CourseCategoryContants.getDeliveryCategory();
        mCategory0_1 = CourseCategoryContants.getAge0_1Category();
        mCategory1_3 = CourseCategoryContants.getAge1_3Category();

        Intent intent = getIntent();
        // The tab index defaults to 0. Only tab 0 fills the side list here; for any other tab the
        // list is filled only if a page-change callback reaches onPageSelected.
        if (intent != null) {
            int courseTab = intent.getIntExtra("extra:course_tab", 0);
            mViewPager.setCurrentItem(courseTab);
            if (courseTab == 0) {
                mCourseCategoryInfos.addAll(mMomyCategory);
                mAdapter.setDataSource(mCourseCategoryInfos);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_Rl:
                startIntent(SearchActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Copies the category list for the new page into the shared list and refreshes the adapter. An
     * index outside 0 to 3 leaves the list as it was but still refreshes it.
     */
    @Override
    public void onPageSelected(int select) {
        switch (select) {
            case AGE_CATORY_01:
                mCourseCategoryInfos.clear();
                mCourseCategoryInfos.addAll(mMomyCategory);
                break;
            case AGE_CATORY_13:
                mCourseCategoryInfos.clear();
                mCourseCategoryInfos.addAll(mDeliveryCategory);
                break;
            case AGE_CATORY_36:
                mCourseCategoryInfos.clear();
                mCourseCategoryInfos.addAll(mCategory0_1);
                break;
            case AGE_CATORY_6UP:
                mCourseCategoryInfos.clear();
                mCourseCategoryInfos.addAll(mCategory1_3);
                break;
            default:
                break;
        }
        mAdapter.setDataSource(mCourseCategoryInfos);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Highlights the tapped category, then passes its age field as the category code.
        // Course0_1Fragment and Course1_3Fragment ignore a code equal to the one they already
        // show.
        AgeCategoryInfo ageCategoryInfo = (AgeCategoryInfo) parent.getItemAtPosition(position);
        mAdapter.setSelected(ageCategoryInfo);
        switch (mSlidePagerCommon.getCurrentSelectId()) {
            case AGE_CATORY_01:
                mFragmentMommy.setCatory(ageCategoryInfo.age);
                break;
            case AGE_CATORY_13:
                mFragmentDelivery.setCatory(ageCategoryInfo.age);
                break;
            case AGE_CATORY_36:
                mFragment0_1.setCatory(ageCategoryInfo.age);
                break;
            case AGE_CATORY_6UP:
                mFragment1_3.setCatory(ageCategoryInfo.age);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each analytics start call is paired with its end call in onPause, keyed by the same
        // simple class name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
        StatService.onResume(this);
        TCAgent.onResume(this);
        com.tencent.stat.StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
        StatService.onPause(this);
        TCAgent.onPause(this);
        com.tencent.stat.StatService.onPause(this);
    }

    @Override
    public void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        // INVISIBLE rather than GONE keeps the bar's layout space, so the views around it do not
        // shift when loading ends.
        mProgressBar.setVisibility(View.INVISIBLE);
    }
}
