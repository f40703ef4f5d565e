package com.go1233.activity.base;

/**
 * 带 Fragment 的界面基类, 流程同 AppActivity
 */
public abstract class AppFragmentActivity extends AppActivity {
}
