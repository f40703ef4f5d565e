package com.go1233.community.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.go1233.R;
import com.go1233.widget.BeautImgGroup;
import com.go1233.widget.BeautImgItemView;
import com.go1233.widget.indicator.SlidingPager;

/**
 * Edit screen that previews the image at the "bitmapPath" extra and collects BeautImgItemView
 * items in imageGroup before saving.
 */
public class PhotoActivity extends FragmentActivity implements View.OnClickListener {

	Fragment		fragmentOne, fragmentTwo;
	private SlidingPager	indicator;
	private BeautImgGroup	imageGroup;
	RelativeLayout			contentLayout;
	private ImageView		photoImage;
	LayoutInflater			inflater;

	private ViewPager	viewPager;
	String				bitmapPath;

	public final void setPreviewBitmap(Bitmap bitmap) {
		this.photoImage.setImageBitmap(bitmap);
	}

	public final void addItem(BeautImgItemView item) {
		imageGroup.addItem(item);
	}

	// 已有6个及以上时返回true
	public final boolean canAddImage() {
		// A true result means the group is full and nothing more should be added. With 5 children
		// this returns false; with 6 it returns true.
		return imageGroup.getChildCount() >= 6;
	}

	public final void removeItem(BeautImgItemView item) {
		imageGroup.removeView(item);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.back_button_:
			finish();
			break;
		case R.id.save_button:
			// The group is prepared here, before the save task is created and started.
			imageGroup.prepareSave();
			PhotoSaveTask photoSaveTask = new PhotoSaveTask(this);
			photoSaveTask.execute();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_image_edit_fragment_);
		inflater = LayoutInflater.from(this);
		bitmapPath = getIntent().getStringExtra("bitmapPath");
		indicator = (SlidingPager) findViewById(R.id.fragment_selector);
		viewPager = (ViewPager) findViewById(R.id.viewpager_image_edit);
		viewPager.setAdapter(new PhotoPagerAdapter(this, getSupportFragmentManager()));
		indicator.setViewPager(viewPager);

		photoImage = (ImageView) findViewById(R.id.image_preview);
		// decodeFile returns null if the path is missing or cannot be decoded, which leaves the
		// preview empty.
		photoImage.setImageBitmap(BitmapFactory.decodeFile(bitmapPath));
		findViewById(R.id.back_button).setOnClickListener(this);
		findViewById(R.id.back_button_).setOnClickListener(this);
		contentLayout = (RelativeLayout) findViewById(R.id.content_layout);

		imageGroup = (BeautImgGroup) findViewById(R.id.bg_imgs_group);
		findViewById(R.id.save_button).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// System.gc is only a request, and the VM may ignore it.
		System.gc();
	}
}
