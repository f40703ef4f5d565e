/*
 * Handles taps on the add cell of the refund form's image grid by opening a TakePhotoDialog on
 * that RefundActivity, whatever FileInfo is passed in.
 */
package com.go1233.order.ui;

import com.go1233.bean.FileInfo;
import com.go1233.dialog.TakePhotoDialog;
import com.go1233.order.adapter.ImageGridAdapter;

/**
 * 点"添加"格: 拍照 (请求码 3) 或从相册选 (请求码 1)
 */
class ImageAddListener implements ImageGridAdapter.OnImageListener {

	private final RefundActivity activity;

	ImageAddListener(RefundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onImage(FileInfo fileInfo) {
		new TakePhotoDialog(activity).showDialog(false, "");
	}
}
