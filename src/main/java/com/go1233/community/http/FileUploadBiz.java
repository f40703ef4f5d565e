/*
 * Uploads a list of file strings to the fileUpload endpoint through the inherited doUpload. The
 * answer goes to an optional listener: onResponse parses the body as a list of strings and passes
 * it to onUploadSuccess, while onFailure forwards the message and code to onUploadFail.
 */
package com.go1233.community.http;

import android.content.Context;

import com.go1233.common.HttpBiz;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 上传文件
 *
 */
public class FileUploadBiz extends HttpBiz {

	/**
	 * May be null; then both callbacks are skipped and the response body is never parsed.
	 */
	private OnFileUploadListener mListener;

	public FileUploadBiz(Context context, OnFileUploadListener _listener) {
		super(context);
		mListener = _listener;
	}

	public void request(List<String> dataList) {
		doUpload("ECMobile/?url=/fileUpload", dataList);
	}

	@Override
	public void onResponse(String result, int tag) {
		if (mListener != null) {
			Type type = new TypeToken<List<String>>() {
			}.getType();
			List<String> urlList = parseList(result, type);
			mListener.onUploadSuccess(urlList);
		}
	}

	@Override
	public void onFailure(String info, int errorNo, int tag) {
		if (mListener != null) {
			mListener.onUploadFail(info, errorNo);
		}
	}

	public interface OnFileUploadListener {

		void onUploadSuccess(List<String> urlList);

		void onUploadFail(String info, int errNo);

	}

}
