/*
 * Uploads images through an HttpBiz subclass and reports back through a single-image listener or,
 * for lists, a multi-image listener. Each upload creates a fresh UploadBiz whose UploadCallback
 * receives either a URL or an error. For lists, the next upload starts only from the previous
 * one's callback, so files go one after another and the final report comes after the last one
 * answers. Listener fields are read when each callback fires, not when the upload starts.
 */
package com.go1233.lib.upyun;

import android.content.Context;

import com.go1233.app.App;
import com.go1233.common.HttpBiz;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 图片上传: 文件以 multipart (part 名 file) 传到自己的服务器 fileUpload, 可指定存储路径 (path),
 * 服务器答回存好的地址。多张时逐张上传, 全部成功才算完成
 */
public class UpYunPicUpload {

	/** 单张上传回调; result 为存好的地址 */
	public interface UploadListener {
		void onUploadProgress(long current, long total);

		void onComplete(boolean isComplete, String result, String error);
	}

	/** 多张上传回调; urlArray 与上传顺序一致, failNum 为失败张数 */
	public interface MultiUploadListener {
		void onUploadProgress(long progress, long expected);

		void onComplete(boolean isComplete, List<String> urlArray, String error, int failNum);
	}

	private UploadListener uploadListener;
	private MultiUploadListener multiUploadListener;

	public void setUploadListener(UploadListener uploadListener) {
		this.uploadListener = uploadListener;
	}

	public void setMultiUploadListener(MultiUploadListener multiUploadListener) {
		this.multiUploadListener = multiUploadListener;
	}

	/** 服务器决定存储路径 */
	public void uploadImageFile(String filePath) {
		uploadImageFile(filePath, null);
	}

	public void uploadImageFile(String filePath, String destPath) {
		new UploadBiz(App.getInstance(), new UploadCallback() {
			@Override
			public void onDone(String url, String error) {
				if (uploadListener != null) {
					if (url != null) {
						// Progress is reported as 1 of 1 only on success; a failed upload goes
						// straight to onComplete.
						uploadListener.onUploadProgress(1, 1);
					}
					uploadListener.onComplete(url != null, url, error);
				}
			}
		}).upload(filePath, destPath);
	}

	/** filePaths.get(i) 存到 destPaths.get(i) */
	public void uploadImageFile(List<String> filePaths, List<String> destPaths) {
		// Starts at index 0 with an empty URL list, no failures and no error.
		uploadNext(filePaths, destPaths, 0, new ArrayList<String>(), 0, null);
	}

	private void uploadNext(final List<String> filePaths, final List<String> destPaths, final int index,
			final List<String> urls, final int failNum, final String error) {
		// An index past the end means every file has been tried; an empty filePaths list reports
		// success at once with an empty list.
		if (index >= filePaths.size()) {
			if (multiUploadListener != null) {
				multiUploadListener.onComplete(0 == failNum, urls, error, failNum);
			}
			return;
		}
		// A destPaths list shorter than filePaths passes null for the remaining files, leaving
		// their path to the server.
		new UploadBiz(App.getInstance(), new UploadCallback() {
			@Override
			public void onDone(String url, String err) {
				if (url != null) {
					// Failed uploads add nothing, so urls holds successes only, in the order they
					// finished.
					urls.add(url);
				}
				if (multiUploadListener != null) {
					multiUploadListener.onUploadProgress(index + 1, filePaths.size());
				}
				// Carries forward the failure count and the latest error; a later success keeps
				// the earlier error. E.g. fail, ok, fail gives failNum 2 and the third file's
				// error.
				uploadNext(filePaths, destPaths, index + 1, urls, url == null ? failNum + 1 : failNum, url == null ? err : error);
			}
		}).upload(filePaths.get(index), index < destPaths.size() ? destPaths.get(index) : null);
	}

	private interface UploadCallback {
		/** url 为 null 时失败, error 为原因 */
		void onDone(String url, String error);
	}

	/**
	 * Api接口: /fileUpload, 答回存好的地址列表
	 */
	private static class UploadBiz extends HttpBiz {
		private final UploadCallback callback;

		UploadBiz(Context context, UploadCallback callback) {
			super(context);
			this.callback = callback;
		}

		void upload(String filePath, String destPath) {
			if (filePath == null) {
				// A null file path fails at once through the callback, with no request sent.
				callback.onDone(null, "图片不存在");
				return;
			}
			String rawPath = "ECMobile/?url=/fileUpload";
			if (destPath != null) {
				try {
					// The path is URL-encoded so the slashes in a value like comment/201605/x.jpg
					// stay inside one query parameter; UTF-8 is always available in Java.
					rawPath += "&path=" + URLEncoder.encode(destPath, "UTF-8");
				} catch (UnsupportedEncodingException e) {
				}
			}
			doUpload(rawPath, Collections.singletonList(filePath));
		}

		@Override
		public void onResponse(String response, int requestCode) {
			// The response is parsed as a list of strings; only the first is used, and a null or
			// empty list counts as failure.
			List<String> urls = parseList(response, new TypeToken<List<String>>() {
			}.getType());
			boolean ok = urls != null && !urls.isEmpty();
			callback.onDone(ok ? urls.get(0) : null, ok ? null : "图片上传失败");
		}

		@Override
		public void onFailure(String msg, int responseCode, int requestCode) {
			callback.onDone(null, msg);
		}
	}
}
