/*
 * Shows the chosen local images in a pager, lets the user delete the current one, and returns the
 * remaining paths as the result. getParams_2 packs the incoming slot array into paths and maps the
 * tapped slot to a page index. reload builds the adapter and keeps the page-number title current.
 * The back button and deleting the last image both go through doBack, which sets RESULT_OK with
 * the current list even when nothing was deleted.
 */
package com.go1233.mall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.base.AppActivity;
import com.go1233.filter.BitmapUtils;

import java.util.ArrayList;

/**
 * 评价晒图预览: 翻看已选的本地图片并可删除; 返回时把剩下的路径(按原顺序)
 * 以 "bitmapPath" 交回. 传入的 "bitmapPath" 是各图片位(可有空位), "position" 是点开的图片位
 */
public class PreviewDelActivity extends AppActivity {
    private TextView tvTitle;
    private ViewPager mViewPager;
    /**
     * Only non-empty paths, in slot order; both the pager and the result read this list.
     */
    private ArrayList<String> paths = new ArrayList<String>();
    /**
     * The page to open, as an index into paths rather than the original slot.
     */
    private int position;
    private PathAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_del);
        initializationData();
    }

    @Override
    protected void getParams_2() {
        String[] slots = getIntent().getStringArrayExtra("bitmapPath");
        int slot = getIntent().getIntExtra("position", 0);
        if (slots != null) {
            for (int i = 0; i < slots.length; i++) {
                if (!TextUtils.isEmpty(slots[i])) {
                    // position ends as the index of the last non-empty slot at or before the
                    // tapped one. E.g. slots [a, empty, b, c] with slot 2 give paths [a, b, c] and
                    // position 1; tapping the empty slot 1 gives position 0.
                    if (i <= slot) {
                        position = paths.size();
                    }
                    paths.add(slots[i]);
                }
            }
        }
    }

    @Override
    protected void initViews() {
        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
        findViewById(R.id.tv_right).setOnClickListener(onClickListener);
        tvTitle = findView(R.id.tv_title);
        mViewPager = findView(R.id.vp_image);
    }

    @Override
    protected void reload() {
        adapter = new PathAdapter();
        mViewPager.setAdapter(adapter);
        // Set after the adapter so the pager has pages to move to.
        mViewPager.setCurrentItem(position);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle();
            }
        });
        showTitle();
    }

    private void showTitle() {
        // The title is 1-based: the current page plus one over the total, e.g. 2 of 3.
        tvTitle.setText(getString(R.string.text_photo, mViewPager.getCurrentItem() + 1, paths.size()));
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_back:
                    doBack(-1, null);
                    break;
                case R.id.tv_right:
                    if (!paths.isEmpty()) {
                        // Removes the image on the current page; the isEmpty check keeps remove
                        // from running on an empty list.
                        paths.remove(mViewPager.getCurrentItem());
                    }
                    // Deleting the last remaining image closes the screen and returns an empty
                    // list.
                    if (paths.isEmpty()) {
                        doBack(-1, null);
                    } else {
                        // Without the POSITION_NONE answer in the adapter, the pager would keep
                        // showing the removed image's view after this notify.
                        adapter.notifyDataSetChanged();
                        showTitle();
                    }
                    break;
            }
        }
    };

    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        Intent data = new Intent();
        data.putStringArrayListExtra("bitmapPath", paths);
        setResult(RESULT_OK, data);
        finish();
    }

    private class PathAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // 删除后各页重建
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            ImageView imageView = new ImageView(PreviewDelActivity.this);
            // The bitmap is built each time the pager creates the page, including after every
            // delete, with the screen's pixel width and height passed along with the path.
            imageView.setImageBitmap(BitmapUtils.compressBitmap(paths.get(position), metrics.widthPixels,
                    metrics.heightPixels, true));
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
