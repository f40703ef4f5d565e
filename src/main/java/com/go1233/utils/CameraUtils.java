/*
 * Returns a camera's supported picture or preview sizes as a new list ordered from largest area to
 * smallest, or null when the parameters give no list.
 */
package com.go1233.utils;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 相机尺寸: 支持的尺寸按面积从大到小排好, 取不到时返回 null
 */
public class CameraUtils {

	public static List<Camera.Size> getSupportedPictureSizes(Camera.Parameters parameters) {
		return sortByArea(parameters.getSupportedPictureSizes());
	}

	public static List<Camera.Size> getSupportedPreviewSizes(Camera.Parameters parameters) {
		return sortByArea(parameters.getSupportedPreviewSizes());
	}

	private static List<Camera.Size> sortByArea(List<Camera.Size> sizes) {
		if (sizes == null) {
			return null;
		}
		// Sorting a copy leaves the list from the parameters untouched.
		List<Camera.Size> sorted = new ArrayList<Camera.Size>(sizes);
		Collections.sort(sorted, new Comparator<Camera.Size>() {
			@Override
			public int compare(Camera.Size a, Camera.Size b) {
				// Example: compare(1280x720, 1920x1080) gives 2073600 - 921600 = 1152000, which is
				// positive, so the smaller size sorts after the larger one.
				return b.width * b.height - a.width * a.height;
			}
		});
		return sorted;
	}
}
