/*
 * Full-screen pager of images that shows one zoomable page for each string in the "thumbs" extra
 * and opens at the "index" extra. Each page is a new ImageView with a PhotoViewAttacher, filled by
 * the ImageLoader singleton, and it is removed when the pager destroys it. Both static launchers
 * put the same two extras.
 */
package com.go1233.community.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.chinaj.library.widget.photoview.PhotoViewAttacher;

import com.go1233.R;

import java.util.ArrayList;

public class PhotoDetailActivity extends Activity {
	
	
	int							index;
	/**
	 * Stays null when the extra is missing, and the adapter then reports zero pages.
	 */
	ArrayList<String>			thumbs;
	LayoutInflater				inflater;
	PhotoDetailAdapter			adapter;
	ViewPager	viewPager;
	
	/**
	 * launch always opens at index 0. The intent flag is passed as a raw number.
	 */
	public static void launch(Context context, ArrayList<String> thumbs) {
		Intent localIntent = new Intent();
		// setFlags replaces any flags already on the intent.
		localIntent.setFlags(67108864);
		localIntent.putExtra("index", 0);
		localIntent.putStringArrayListExtra("thumbs", thumbs);
		localIntent.setClass(context, PhotoDetailActivity.class);
		context.startActivity(localIntent);
	}
	
	/**
	 * 打开大图浏览, 从第 index 张开始
	 */
	public static void launchPhotoDetail(Context context, int index, ArrayList<String> thumbs) {
		Intent intent = new Intent(context, PhotoDetailActivity.class);
		// With CLEAR_TOP, if this activity is already in the task, the activities above it are
		// closed.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("index", index);
		intent.putStringArrayListExtra("thumbs", thumbs);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_detail_fragment_layout);
		// Without these extras, thumbs stays null and index stays 0.
		if (getIntent() != null) {
			thumbs = getIntent().getStringArrayListExtra("thumbs");
			index = getIntent().getIntExtra("index", 0);
		}
		viewPager = (ViewPager) findViewById(R.id.photo_detail_viewpager);
		// The page margin is in pixels: 12 px between pages.
		viewPager.setPageMargin(12);
		inflater = LayoutInflater.from(this);
		// The adapter reads thumbs through the activity, so thumbs must be set before this point.
		adapter = new PhotoDetailAdapter(this);
		viewPager.setAdapter(adapter);
		// Called after setAdapter so the pager has pages to move to.
		viewPager.setCurrentItem(index);
	}

	/**
	 * 每页一张可缩放的网络图片
	 */
	static class PhotoDetailAdapter extends PagerAdapter {
		final PhotoDetailActivity activity;

		PhotoDetailAdapter(PhotoDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return activity.thumbs == null ? 0 : activity.thumbs.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(activity);
			// The view is added to the pager container before the image is requested.
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// The attacher adds zoom and pan gestures to the ImageView.
			new PhotoViewAttacher(imageView);
			// The image is loaded asynchronously by the ImageLoader singleton.
			ImageLoader.getInstance().displayImage(activity.thumbs.get(position), imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its own view, so identity is the match.
			return view == object;
		}
	}
}
