package com.go1233.activity.base;

import android.support.v4.app.FragmentActivity;

/**
 * 自己管理布局和流程的界面基类
 */
public abstract class BaseActivity extends FragmentActivity {
}
