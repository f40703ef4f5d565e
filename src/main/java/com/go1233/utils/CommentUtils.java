/*
 * Camera helpers: the flash mode and chosen camera id are stored in a private shared-preferences
 * file and read back with 0 as the default. Other methods check that external storage is mounted
 * and has more than 10 MB free, and build a timestamped photo path in a subfolder of the public
 * pictures folder.
 */
package com.go1233.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 拍照用的小工具: 记住闪光灯模式和前后摄像头, 检查存储卡, 生成新照片的路径
 */
public class CommentUtils {
	private static final String PREFS = "camera_setting";
	private static final String FLASH_MODE = "flash_mode";
	private static final String CAMERA_ID = "camera_id";
	/** 拍照至少要留出的空间 */
	private static final long MIN_STORAGE = 10L * 1024 * 1024;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void saveFlashMode(Context context, int flashMode) {
		// apply writes to disk in the background, but a read made right after it already sees the
		// new value.
		prefs(context).edit().putInt(FLASH_MODE, flashMode).apply();
	}

	/** 0 自动(默认), 1 常亮, 2 关闭 */
	public static int getFlashMode(Context context) {
		return prefs(context).getInt(FLASH_MODE, 0);
	}

	public static void saveCameraId(Context context, int cameraId) {
		prefs(context).edit().putInt(CAMERA_ID, cameraId).apply();
	}

	public static int getCameraId(Context context) {
		return prefs(context).getInt(CAMERA_ID, 0);
	}

	public static boolean hasSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean hasEnoughStorage() {
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// The comparison is strict, so exactly 10485760 bytes free counts as not enough.
		return statFs.getAvailableBytes() > MIN_STORAGE;
	}

	/**
	 * 图片目录下按时间取的新文件名(不带扩展名)
	 */
	public static String newFilePath() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "go1233");
		// mkdirs returns false when the folder already exists; the result is not checked, so the
		// path is returned either way.
		dir.mkdirs();
		return new File(dir, "IMG_" + System.currentTimeMillis()).getPath();
	}
}
