/*
 * Shows a full-screen, swipeable gallery that opens at "extra:image_position" and displays a
 * "current/total" counter. initData prefers a non-empty "extra:image_list" with ImagePagerAdapter,
 * otherwise a non-empty "extra:file_list" with FilePagerAdapter. The pager is looked up and set up
 * only when one of these lists has items. The inner listener keeps position and the counter in
 * step as pages change.
 */
package com.go1233.community.ui;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.chinaj.library.activity.BaseFragmentActivity;
import com.chinaj.library.utils.CollectionUtils;
import com.go1233.R;
import com.go1233.community.adapter.FilePagerAdapter;
import com.go1233.community.adapter.ImagePagerAdapter;
import com.go1233.widget.HackyViewPager;

import java.util.ArrayList;

/**
 * 图片放大
 */
public class ShowPhotoActivity extends BaseFragmentActivity {
    private int position;						//	图片在相册中的位置
    private HackyViewPager viewPager;			//	图片滑页
    private boolean firstLoad = true;			//	是否是第一次加载

    TextView positionText;			//	当前图片数显示
    int count;										//	相册总数

    @Override
    protected final void initContentView() {
        setContentView(R.layout.activity_show_photo);
    }

    @Override
    protected final void findViews() {
        positionText = (TextView) findViewById(R.id.text_position);
    }

    @SuppressWarnings("unchecked")
	@Override
    protected final void initData() {
        position = getIntent().getIntExtra("extra:image_position", 0);
        // Unchecked raw list; the element type is left to the pager adapter.
        ArrayList images = getIntent().getParcelableArrayListExtra("extra:image_list");
        if (!CollectionUtils.isEmpty(images)) {
            count = images.size();
            viewPager = (HackyViewPager) findViewById(R.id.pager);
            viewPager.setAdapter(new ImagePagerAdapter(this, getSupportFragmentManager(), images));
            viewPager.setOnPageChangeListener(new PageChangeListener());
        } else {
            ArrayList files = getIntent().getParcelableArrayListExtra("extra:file_list");
            if (!CollectionUtils.isEmpty(files)) {
	        	count = files.size();
	            viewPager = (HackyViewPager) findViewById(R.id.pager);
	            viewPager.setAdapter(new FilePagerAdapter(this, getSupportFragmentManager(), files));
	            viewPager.setOnPageChangeListener(new PageChangeListener());
            }
        }
        // Position is zero-based, so start position 2 with 5 images shows "3/5". If neither list
        // has items, count stays 0.
        positionText.setText(new StringBuilder().append(position + 1).append("/").append(count).toString());
        // viewPager stays null when both lists are empty, so it is only moved when it was set up.
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }

    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Keeps the position field in step with the page the user swiped to.
            position = i;
            positionText.setText(new StringBuilder().append(i + 1).append("/").append(count).toString());
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }
}
