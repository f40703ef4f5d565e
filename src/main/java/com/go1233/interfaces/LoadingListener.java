/*
 * Lets a child page ask its host to show or hide a shared progress indicator.
 */
package com.go1233.interfaces;

/**
 * 子页面请求数据时，通知宿主显示或隐藏共用的进度条
 */
public interface LoadingListener {
    void showProgress();

    void hideProgress();
}
