/*
 * Receives WeChat's pay answer, whether the screen is being created or is already running: if the
 * intent carries the error-code extra, its value goes out as errCode in a com.go1233.wxpay
 * broadcast limited to this app's package, and the screen closes either way.
 */
package com.go1233.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 微信支付结果回调页: 微信带着 errCode 打开本页, 本页把结果广播给等待的支付页面后关闭
 */
public class WXPayEntryActivity extends Activity {

	/** 微信回调里的错误码 */
	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		if (intent != null && intent.hasExtra(EXTRA_ERR_CODE)) {
			// 0 成功, -1 错误, -2 用户取消
			Intent result = new Intent("com.go1233.wxpay");
			result.setPackage(getPackageName());
			result.putExtra("errCode", intent.getIntExtra(EXTRA_ERR_CODE, -1));
			sendBroadcast(result);
		}
		finish();
	}
}
