/*
 * Handles the results of picking or taking a photo. Both results start the system crop activity
 * for a square image with request code 2. The crop result is then read as a bitmap and optionally
 * scaled down for an ImageView. The caller routes each activity result to the matching method.
 */
package com.go1233.filter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.go1233.R;
import com.go1233.app.App;
import com.go1233.dialog.TakePhotoDialog;

import java.io.InputStream;

/**
 * 选图/拍照之后: 交给系统裁剪 (请求码 2, 正方形), 裁剪结果取回为图片
 */
public class TakePhotoUtil {

	/** 剪切 */
	private static final int REQUEST_CUT_PHOTO = 2;
	/** 裁剪出的边长 */
	private static final int CUT_SIZE = 300;

	/** 相册选图返回 (请求码 1): 裁剪选中的图片 */
	public static void resultForLocalPhoto(Intent data, Activity act) {
		// The crop starts only when the gallery result carries an image URI.
		if (data != null && data.getData() != null) {
			cutPicture(act, data.getData());
		}
	}

	/** 拍照返回 (请求码 3): 裁剪 TakePhotoDialog 存下的照片 */
	public static void resultForTakePhoto(Activity act) {
		// Crops the file TakePhotoDialog names, which the camera is expected to have written.
		cutPicture(act, Uri.fromFile(TakePhotoDialog.getTakePhotoFile(act)));
	}

	/** 裁剪返回: 图片缩到不超过 maxSize 像素见方后显示在 imageView 上 */
	public static void resultForCutPicture(Intent data, ImageView imageView, int maxSize) {
		Bitmap bitmap = getCutBitmap(data);
		if (bitmap == null || imageView == null) {
			return;
		}
		int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
		// The image is scaled so its longer side equals maxSize and the aspect ratio is kept; a
		// maxSize of 0 or less disables scaling. For example, 600x400 with maxSize 300 becomes
		// 300x200.
		if (max > maxSize && maxSize > 0) {
			bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * maxSize / max,
					bitmap.getHeight() * maxSize / max, true);
		}
		imageView.setImageBitmap(bitmap);
	}

	/** 裁剪结果: extras 里的 data, 或返回的图片地址; 都没有时为 null */
	public static Bitmap getCutBitmap(Intent data) {
		if (data == null) {
			return null;
		}
		Bundle extras = data.getExtras();
		// The bitmap put inline under "data" (return-data is set to true) is used first.
		if (extras != null && extras.getParcelable("data") instanceof Bitmap) {
			return (Bitmap) extras.getParcelable("data");
		}
		if (data.getData() != null) {
			try {
				// The fallback decodes the returned URI through the application's content
				// resolver.
				InputStream in = App.getInstance().getContentResolver().openInputStream(data.getData());
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					if (in != null) {
						in.close();
					}
				}
			} catch (Exception e) {
				// Any failure to open or decode the image yields null, as with a missing result.
				return null;
			}
		}
		return null;
	}

	private static void cutPicture(Activity act, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// Lets the crop activity read the URI, which it needs for content URIs.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CUT_SIZE);
		intent.putExtra("outputY", CUT_SIZE);
		// Asks the crop activity to return the bitmap in the result's extras; getCutBitmap reads
		// that first.
		intent.putExtra("return-data", true);
		try {
			act.startActivityForResult(intent, REQUEST_CUT_PHOTO);
		} catch (ActivityNotFoundException e) {
			// If no app handles the crop action, a toast is shown and no result will arrive.
			Toast.makeText(act, R.string.common_photo_no_open, Toast.LENGTH_SHORT).show();
		}
	}
}
