/*
 * Activity base with a fixed start-up order, a shared progress dialog and a full-screen retry
 * overlay. onCreate is final and calls the subclass's onCreate(Bundle, name), then findView, then
 * initialize, so views exist before loading starts. After a failed load, connectFail hides the
 * progress dialog and covers the page with a tap-to-reload text; a tap removes it and calls
 * reLoad. The startIntent helpers open other activities with an optional bundle.
 */
package com.go1233.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.dialog.ProgressDialog;

/**
 * 带进度框的界面基类: onCreate(Bundle, 页面名) 设布局, findView() 找控件, initialize() 加载;
 * 连接失败时 connectFail() 盖一层"点击重新加载", 点击后 reLoad()
 */
public abstract class BaseProgressActivity extends FragmentActivity {

    private ProgressDialog progressDialog;

    private TextView connectFailView;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page name passed on is the simple name of the concrete subclass.
        onCreate(savedInstanceState, getClass().getSimpleName());
        findView();
        initialize();
    }

    protected abstract void onCreate(Bundle savedInstanceState, String clsName);

    /**
     * 标题栏的返回键
     */
    protected void findView() {
        // The back image is optional: layouts without back_img get no handler.
        View back = findViewById(R.id.back_img);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    protected abstract void initialize();

    protected void reLoad() {
    }

    protected void showProgress() {
        // Created on first use and reused for later calls.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.show();
    }

    protected void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    protected void showProgressDialog() {
        showProgress();
    }

    protected void dismissProgressDialog() {
        dismissProgress();
    }

    protected void connectFail() {
        dismissProgress();
        // Built once and kept, so repeated failures reuse the same overlay.
        if (connectFailView == null) {
            connectFailView = new TextView(this);
            connectFailView.setText(R.string.text_connect_fail_reload);
            connectFailView.setGravity(android.view.Gravity.CENTER);
            connectFailView.setBackgroundColor(0xFFFFFFFF);
            connectFailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ViewGroup) v.getParent()).removeView(v);
                    reLoad();
                }
            });
        }
        // Only added while detached, so a second failure before a tap does not add it twice.
        if (connectFailView.getParent() == null) {
            addContentView(connectFailView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void startIntent(Class<?> cls) {
        startIntent(cls, null);
    }

    public void startIntent(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        // A null bundle becomes an empty one, which gives the same intent as passing no extras.
        startActivityForResult(new Intent(this, cls).putExtras(bundle == null ? new Bundle() : bundle), requestCode);
    }
}
