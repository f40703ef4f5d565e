package com.go1233.community.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;

import com.go1233.R;

import java.util.ArrayList;

public class PhotoDetailActivity extends Activity {
	
	
	int							index;
	ArrayList<String>			thumbs;
	LayoutInflater				inflater;
	PhotoDetailAdapter			adapter;
	ViewPager	viewPager;
	
	/**
	 * launch always opens at index 0. The intent flag is passed as a raw number.
	 */
	public static void launch(Context context, ArrayList<String> thumbs) {
		Intent localIntent = new Intent();
		localIntent.setFlags(67108864);
		localIntent.putExtra("index", 0);
		localIntent.putStringArrayListExtra("thumbs", thumbs);
		localIntent.setClass(context, PhotoDetailActivity.class);
		context.startActivity(localIntent);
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
		adapter = new PhotoDetailAdapter(this);
		viewPager.setAdapter(adapter);
		// Called after setAdapter so the pager has pages to move to.
		viewPager.setCurrentItem(index);
	}
}
