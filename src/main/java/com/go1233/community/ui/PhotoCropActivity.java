/*
 * Crops a picture whose file path comes in the "bitmapPath" extra. The OK button saves the cropped
 * bitmap as a new JPEG, passes it to the media scanner and returns the new path in
 * "cropBitmapPath" with RESULT_OK. If saving fails, it shows a short toast (duration 0) and closes
 * without setting a result, so the caller sees RESULT_CANCELED.
 */
package com.go1233.community.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.go1233.R;
import com.go1233.utils.CommentUtils;
import com.go1233.utils.ImageFileUtil;
import com.go1233.widget.CropImageView;

public class PhotoCropActivity extends Activity implements View.OnClickListener {

	CropImageView	cropView;
	String			bitmapPath;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ok_button:
			Intent intent = getIntent();
			String file = CommentUtils.newFilePath() + ".jpg";
			if (ImageFileUtil.saveBitmap(cropView.getCroppedBitmap(), file)) {
				ImageFileUtil.scanFile(this, file);
				// The returned intent is the starting one, so the caller also gets "bitmapPath"
				// back, next to the new path.
				intent.putExtra("cropBitmapPath", file);
				setResult(RESULT_OK, intent);
			} else {
				Toast.makeText(this, "图片剪切失败", 0).show();
			}
			finish();
			break;
		case R.id.back_button:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_photo_crop);
		bitmapPath = getIntent().getStringExtra("bitmapPath");
		cropView = (CropImageView) findViewById(R.id.crop_view);
		cropView.setImagePath(bitmapPath);
		findViewById(R.id.ok_button).setOnClickListener(this);
		findViewById(R.id.back_button).setOnClickListener(this);
	}
}
