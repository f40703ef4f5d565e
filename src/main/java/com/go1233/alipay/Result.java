/*
 * Pulls resultStatus out of a raw payment result string; other fields are not kept.
 */
package com.go1233.alipay;

import android.text.TextUtils;

/**
 * 支付宝支付结果: 形如 resultStatus={9000};memo={...};result={...}
 */
public class Result {
	private String resultStatus;

	public Result(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		String key = "resultStatus={";
		int start = rawResult.indexOf(key);
		if (start >= 0) {
			start += key.length();
			// Takes the text up to the first closing brace after the key: resultStatus={abc};...
			// gives abc. Empty input, a missing key or no brace leaves it null.
			int end = rawResult.indexOf("}", start);
			if (end >= 0) {
				resultStatus = rawResult.substring(start, end);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
