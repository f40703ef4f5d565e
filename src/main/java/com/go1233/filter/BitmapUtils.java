/*
 * Three independent static image helpers. The first decodes a file at reduced size in two passes
 * and can center-crop it to an exact size. The second runs an IImageFilter over a bitmap. The
 * third turns a picked image Uri into a readable file path, copying the content into the cache
 * when no usable path exists.
 */
package com.go1233.filter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片工具: 按尺寸读取图片, 套用滤镜, 取相册图片的文件路径
 */
public class BitmapUtils {

	/**
	 * 读取 path 的图片, 先按 width x height 缩小采样(宽高不大于 0 时不缩小).
	 * keepRatio 为 true 时保持原图比例; false 时居中裁成正好 width x height.
	 * 文件不存在或无法解码时返回 null
	 */
	public static Bitmap compressBitmap(String path, int width, int height, boolean keepRatio) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills only outWidth and outHeight without allocating pixels; a missing or
		// undecodable file leaves them non-positive.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		if (width > 0 && height > 0) {
			// The sample doubles while halving again still leaves both sides at least the target:
			// a 4000 x 3000 image with target 800 x 600 gives sample 2 (2000 x 1500), then 4 (1000
			// x 750), then stops because 4000 / 8 = 500 is below 800.
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null || keepRatio || width <= 0 || height <= 0) {
			return bitmap;
		}
		// The larger ratio makes the scaled image cover the target in both directions: a 1000 x
		// 750 decode for a 600 x 600 target gives scale 0.8 and a 750 x 750 crop starting at (125,
		// 0), which is then scaled to 600 x 600.
		float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		int cropWidth = Math.min(bitmap.getWidth(), Math.round(width / scale));
		int cropHeight = Math.min(bitmap.getHeight(), Math.round(height / scale));
		Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - cropWidth) / 2,
				(bitmap.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
		return Bitmap.createScaledBitmap(cropped, width, height, true);
	}

	/**
	 * 对 bitmap 的像素套用滤镜, 返回新位图, 原位图不变
	 */
	public static Bitmap filterBitmap(Bitmap bitmap, IImageFilter filter) {
		if (bitmap == null) {
			return null;
		}
		// filter must not be null; only a null bitmap is short-circuited.
		return filter.process(new Image(bitmap)).toBitmap();
	}

	/**
	 * 相册返回的 Uri 对应的文件路径: file 直接取路径, 其余先查媒体库,
	 * 查不到时把内容拷贝到缓存目录的文件里. 都失败返回 null
	 */
	public static String getBitmapPathByUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file Uri already holds the path, so no lookup is needed.
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			// Asks the media provider for the DATA column, and accepts a path only if that file
			// exists on disk.
			cursor = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(0);
				if (path != null && new File(path).exists()) {
					return path;
				}
			}
		} catch (RuntimeException e) {
			// 没有 DATA 列时改为拷贝
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// The timestamp in the name gives each copy its own file in the internal cache; copies are
		// not deleted here.
		File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = resolver.openInputStream(uri);
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			// Copies in 8 KB chunks until read returns no more bytes.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return file.getPath();
		} catch (IOException e) {
			// A read or write failure makes the method return null.
			return null;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
			}
		}
	}
}
