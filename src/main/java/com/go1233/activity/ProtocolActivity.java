/*
 * Shows the service agreement page in a web view with JavaScript enabled. The layout's back button
 * closes the screen with RESULT_OK. The device back key does the same, except that it first steps
 * back through the web view's history while it can. onDestroy clears the cache and tears the web
 * view down before the base class runs.
 */
package com.go1233.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.chinaj.library.activity.BaseActivity;
import com.go1233.R;

public class ProtocolActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;

	@Override
	protected final void initContentView() {
		setContentView(R.layout.activity_protocol);

	}

	@Override
	protected final void initViews() {
		// 初始化页面控件
		webView = (WebView) findViewById(R.id.web_view);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this web view instead of handing it
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		// 添加返回按钮点击监听器
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	@Override
	protected final void initData() {
		// 读取协议页面
		webView.loadUrl("http://www.shop.example/agreement.html");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 返回按钮点击后关闭页面
		case R.id.btn_back:
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Detaching the view from its parent before destroy, then dropping the reference, lets the
		// web view release its resources; the null check skips this when there is no view to
		// release.
		if (webView != null) {
			webView.clearCache(true);
			if (webView.getParent() instanceof ViewGroup) {
				((ViewGroup) webView.getParent()).removeView(webView);
			}
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

	// 返回键：网页可后退则后退，否则关闭页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				setResult(RESULT_OK);
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
