package com.go1233.activity.base;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页界面基类: initWebView 取出 WebView 并打开 JS, AppWebViewClient 在页面完成或出错时回调
 */
public abstract class AppWebViewActivity extends AppActivity {

    protected WebView mWebView;

    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView(int id) {
        mWebView = (WebView) findViewById(id);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    protected void onPageFinished() {
    }

    protected void onReceivedError() {
    }

    public class AppWebViewClient extends WebViewClient {

        private boolean error;

        public AppWebViewClient(WebView webView) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            error = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            error = true;
            AppWebViewActivity.this.onReceivedError();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (!error) {
                AppWebViewActivity.this.onPageFinished();
            }
        }
    }
}
