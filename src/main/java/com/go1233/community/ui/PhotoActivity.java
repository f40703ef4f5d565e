/*
 * Shows a photo from a file path and lets the user edit it on two pager tabs (filter and
 * watermark) above a group of item views, then saves the result. Other code adds and removes items
 * in imageGroup through the public methods and can check the six-item limit first. Saving runs in
 * a fixed order: imageGroup.prepareSave, then a PhotoSaveTask draws contentLayout into a bitmap on
 * the UI thread, writes it as a JPEG in the background and, on success, opens DescriptActivity
 * with the incoming extras and the new file path.
 */
package com.go1233.community.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.go1233.R;
import com.go1233.utils.CommentUtils;
import com.go1233.utils.ImageFileUtil;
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
	/**
	 * The view drawn into the saved image by PhotoSaveTask. It is package-private so the nested
	 * task can read it.
	 */
	RelativeLayout			contentLayout;
	private ImageView		photoImage;
	LayoutInflater			inflater;

	private ViewPager	viewPager;
	/**
	 * The source file path from the "bitmapPath" extra. The pager adapter also passes it to the
	 * filter page.
	 */
	String				bitmapPath;

	/**
	 * Only the preview view changes here; bitmapPath keeps the original file path.
	 */
	public final void setImageBitmap(Bitmap bitmap) {
		this.photoImage.setImageBitmap(bitmap);
	}

	/**
	 * No limit is checked here, so a caller that needs one should check isBeautCountMax first.
	 */
	public final void addBeautItem(BeautImgItemView item) {
		imageGroup.addItem(item);
	}

	// 已有6个及以上时返回true
	public final boolean isBeautCountMax() {
		// A true result means the group is full and nothing more should be added. With 5 children
		// this returns false; with 6 it returns true.
		return imageGroup.getChildCount() >= 6;
	}

	public final void removeBeautItemView(BeautImgItemView item) {
		imageGroup.removeView(item);
	}

	@Override
	public void onClick(View view) {
		// Both back buttons finish without setting a result.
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
			// A new task is built for each save, because an AsyncTask instance can run execute
			// only once.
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
		// bitmapPath is read just above, before the adapter is set, so getItem can pass it to the
		// filter page.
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

	/**
	 * 两页: 滤镜和水印
	 */
	static class PhotoPagerAdapter extends FragmentPagerAdapter {
		final PhotoActivity activity;

		PhotoPagerAdapter(PhotoActivity activity, FragmentManager fm) {
			super(fm);
			this.activity = activity;
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 gets the filter page with the source path. Any other position gets the
			// watermark page.
			return position == 0 ? FilterFragment.newInstance(activity.bitmapPath) : WaterMarkFragment.newInstance();
		}

		@Override
		public int getCount() {
			// The count of 2 matches the two titles in getPageTitle.
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return activity.getString(position == 0 ? R.string.photo_tab_filter : R.string.photo_tab_watermark);
		}
	}

	/**
	 * 保存: 把编辑区(照片和贴上的水印)画成一张图存起来, 再带着原有参数去写描述
	 */
	static class PhotoSaveTask extends AsyncTask<Void, Void, String> {
		final PhotoActivity activity;
		/**
		 * Set in onPreExecute. It stays null when contentLayout has no width or height yet.
		 */
		Bitmap bitmap;

		PhotoSaveTask(PhotoActivity activity) {
			this.activity = activity;
		}

		/**
		 * This runs on the UI thread, so the view is drawn here and only the file write runs in
		 * the background. For example, a 720 x 960 layout gives an ARGB_8888 bitmap of 720 * 960 *
		 * 4 = 2,764,800 bytes.
		 */
		@Override
		protected void onPreExecute() {
			View content = activity.contentLayout;
			if (content.getWidth() > 0 && content.getHeight() > 0) {
				bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
				content.draw(new Canvas(bitmap));
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			String path = CommentUtils.newFilePath() + ".jpg";
			// A null path tells onPostExecute that saving failed.
			return ImageFileUtil.saveBitmap(bitmap, path) ? path : null;
		}

		@Override
		protected void onPostExecute(String path) {
			if (path == null) {
				Toast.makeText(activity, R.string.photo_save_fail, Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(activity, DescriptActivity.class);
			// All incoming extras are copied first, so the putExtra below overwrites "bitmapPath"
			// with the saved file. Reversing these two calls would send the old path.
			intent.putExtras(activity.getIntent());
			intent.putExtra("bitmapPath", path);
			activity.startActivity(intent);
		}
	}
}
