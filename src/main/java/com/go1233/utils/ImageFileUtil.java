/*
 * Photo helpers: resolving a gallery URI to a path, checking for a front camera, loading a scaled
 * copy of the newest gallery image, writing a bitmap as JPEG or raw bytes to a path, and asking
 * the media scanner to index a file. Both writers return false instead of throwing on IO errors
 * and close their stream in finally.
 */
package com.go1233.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.go1233.filter.BitmapUtils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 照片文件: 相册图片的路径和缩略图, 保存照片, 通知媒体库
 */
public class ImageFileUtil {

	public static String getImagePath(Context context, Uri uri) {
		return BitmapUtils.getBitmapPathByUri(context, uri);
	}

	public static boolean hasFrontCamera() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Stops at the first front-facing camera; with no cameras the loop never runs and false is
		// returned.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 相册里最新一张照片的缩略图, 相册为空或读不到时返回 null
	 */
	public static Bitmap loadAlbumThumbnail(Context context, int width, int height) {
		// Sorted newest first by DATE_ADDED, so only the first row needs reading.
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return null;
		}
		String path = null;
		try {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
		} finally {
			cursor.close();
		}
		return path == null ? null : BitmapUtils.compressBitmap(path, width, height, false);
	}

	public static boolean saveBitmap(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			// Quality is 90 out of 100; the result of compress is returned, so a failed encode
			// reports false while finally still closes the stream.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			return false;
		} finally {
			close(out);
		}
	}

	public static boolean saveBytes(byte[] data, String path) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			// The bytes are written unchanged, so their format is whatever the caller passed.
			out.write(data);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			close(out);
		}
	}

	public static void scanFile(Context context, String path) {
		// No mime types and no callback are passed, so the caller is not told when the scan
		// finishes.
		MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
	}

	private static void close(FileOutputStream out) {
		// The stream is null when the file could not be opened; an error while closing is ignored.
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
			}
		}
	}
}
