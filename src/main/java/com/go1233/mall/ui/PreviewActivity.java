/*
 * Shows the local image at the "bitmapPath" extra in a PhotoView and waits until the view has been
 * laid out, so the file can be decoded to the view's own size. The confirm button finishes with
 * RESULT_OK, and the two cancel buttons finish without a result.
 */
package com.go1233.mall.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.go1233.R;
import com.go1233.filter.BitmapUtils;
import com.go1233.widget.photoview.PhotoView;

public class PreviewActivity extends Activity implements View.OnClickListener {

	PhotoView photoView;
	String bitmapPath;
	/**
	 * Passed to compressBitmap as the fit flag. It is not changed in this class.
	 */
	boolean autoFit = true;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 2131034178:
			// Only this button sets a result. Both cancel buttons finish without one.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.cancel_button:
			finish();
			break;
		case R.id.cancel_button_:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_photo_preview);
		photoView = ((PhotoView) findViewById(R.id.photo_view));
		findViewById(R.id.cancel_button).setOnClickListener(this);
		findViewById(R.id.cancel_button_).setOnClickListener(this);
		findViewById(2131034178).setOnClickListener(this);
		bitmapPath = getIntent().getStringExtra("bitmapPath");
		// Global layout callbacks run after layout, when photoView has its measured size.
		// bitmapPath is read before the listener is registered.
		photoView.getViewTreeObserver().addOnGlobalLayoutListener(new PreviewLayoutListener(this));
	}

	/**
	 * 预览图等布局完成、知道自身大小后才按这个大小读取(autoFit 时保持比例), 只读一次
	 */
	static class PreviewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		final PreviewActivity activity;

		PreviewLayoutListener(PreviewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onGlobalLayout() {
			PhotoView view = activity.photoView;
			// The listener removes itself first, so later layouts, including one set off by the
			// new bitmap, do not decode the file again.
			view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			// The measured width and height are the target size for compressBitmap.
			view.setImageBitmap(BitmapUtils.compressBitmap(activity.bitmapPath, view.getWidth(), view.getHeight(),
					activity.autoFit));
		}
	}
}
