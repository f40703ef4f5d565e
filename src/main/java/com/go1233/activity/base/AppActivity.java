/*
 * Base activity that routes the back key to doBack, which by default finishes, and whose
 * initializationData runs three empty hooks in order: read parameters, find views, load data.
 * Subclasses call it themselves once the layout is set.
 */
package com.go1233.activity.base;

import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

/**
 * 界面基类: getParams_2() 取参数, initViews() 找控件, reload() 加载数据; 返回键交给 doBack
 */
public abstract class AppActivity extends FragmentActivity {

    /**
     * 取参数, 初始化控件, 加载数据
     */
    protected void initializationData() {
        getParams_2();
        initViews();
        reload();
    }

    protected void getParams_2() {
    }

    protected void initViews() {
    }

    protected void reload() {
    }

    protected void doBack(int keyCode, KeyEvent event) {
        finish();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the key, so the default back handling does not also run.
            doBack(keyCode, event);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
