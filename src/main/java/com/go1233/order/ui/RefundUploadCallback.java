/*
 * Waits for all proof images to upload, then calls submitRefund with the returned URLs and the
 * reason text captured at construction.
 */
package com.go1233.order.ui;

import com.chinaj.library.utils.ToastUtils;
import com.go1233.lib.upyun.UpYunPicUpload;

import java.util.List;

/**
 * 凭证图片上传完: 带着存好的地址提交退款; 失败时提示, 可再提交
 */
class RefundUploadCallback implements UpYunPicUpload.MultiUploadListener {

	private final RefundActivity activity;
	/**
	 * The text is captured when the upload starts, so later edits in the form do not change what
	 * gets submitted.
	 */
	private final String content;

	RefundUploadCallback(RefundActivity activity, String content) {
		this.activity = activity;
		this.content = content;
	}

	@Override
	public void onUploadProgress(long progress, long expected) {
	}

	@Override
	public void onComplete(boolean isComplete, List<String> urlArray, String error, int failNum) {
		if (isComplete) {
			activity.submitRefund(urlArray, content);
		} else {
			// On failure only the progress dialog closes and the error is shown; failNum is not
			// read.
			activity.dismissProgress();
			ToastUtils.show(activity, error);
		}
	}
}
