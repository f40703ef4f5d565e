/*
 * Builds storage paths of the form dir/yyyyMM/uuid plus suffix, from the current month and a
 * random UUID with its dashes removed.
 */
package com.go1233.lib.until;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * 图片在存储上的路径: 按用途分目录, 按月分子目录, 文件名不重复
 */
public class ConfigUtils {

	/** 评价 (及退款凭证) 图片, 如 comment/201605/5f0c....jpg */
	public static String createCommentPath() {
		return createPath("comment", ".jpg");
	}

	/** 头像, 如 portrait/201605/5f0c....png */
	public static String createPortraitPath() {
		return createPath("portrait", ".png");
	}

	private static String createPath(String dir, String suffix) {
		// Locale.US keeps the formatted month independent of the device locale.
		String month = new SimpleDateFormat("yyyyMM", Locale.US).format(new Date());
		return dir + "/" + month + "/" + UUID.randomUUID().toString().replace("-", "") + suffix;
	}
}
