/*
 * Base for web page activities: initWebView takes the WebView from the layout and turns on
 * JavaScript and DOM storage, and the inner AppWebViewClient forwards page-finished and load-error
 * events to the two overridable hooks.
 */
package com.go1233.activity.base;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 网页界面基类: initWebView 取出 WebView 并打开 JS, AppWebViewClient 在页面完成或出错时回调
 */
public abstract class AppWebViewActivity extends AppActivity {

    protected WebView mWebView;

    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView(int id) {
        // Needs the content view set first and id to name a WebView, else the cast or getSettings
        // fails.
        mWebView = (WebView) findViewById(id);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    protected void onPageFinished() {
    }

    protected void onReceivedError() {
    }

    public class AppWebViewClient extends PageClient {

        public AppWebViewClient(WebView webView) {
        }

        @Override
        protected void finished() {
            AppWebViewActivity.this.onPageFinished();
        }

        @Override
        protected void failed() {
            AppWebViewActivity.this.onReceivedError();
        }
    }
}
