/*
 * WebViewClient that keeps every link inside the same WebView and reports each page load once,
 * either as failed or as finished.
 */
package com.go1233.activity.base;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 两个网页基类共用的 WebViewClient: 链接在本页打开, 页面完成 (未出错) 或出错时回调
 */
abstract class PageClient extends WebViewClient {

    private boolean error;

    /** The page has finished without an error. */
    protected abstract void finished();

    protected abstract void failed();

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        // Returning true tells WebView the load was handled here, after loading it in the same
        // view.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Reset for each page so an earlier error does not suppress the next page's finished call.
        error = false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        error = true;
        failed();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!error) {
            finished();
        }
    }
}
