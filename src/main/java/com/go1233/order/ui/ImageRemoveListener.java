/*
 * Removes a tapped proof image from the refund form's list and pushes the updated list to the grid
 * adapter.
 */
package com.go1233.order.ui;

import com.go1233.bean.FileInfo;
import com.go1233.order.adapter.ImageGridAdapter;

/**
 * 点一张凭证图片: 去掉它, "添加"格回到最后
 */
class ImageRemoveListener implements ImageGridAdapter.OnImageListener {

	private final RefundActivity activity;

	ImageRemoveListener(RefundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onImage(FileInfo fileInfo) {
		activity.images.remove(fileInfo);
		// If addItem is missing, it is appended at the end, so [a, b, c] minus b gives [a, c,
		// addItem]; if it is present, it stays where it is.
		if (!activity.images.contains(activity.addItem)) {
			activity.images.add(activity.addItem);
		}
		activity.imageAdapter.setData(activity.images);
	}
}
