/*
 * Base fragment that owns its own inflated content view: setContentView inflates it, onCreateView
 * hands it to the framework, and findViewById searches it. The act field, set on attach, is the
 * context used for inflating, so setContentView only works after attach. initializationData runs
 * the same three hooks in the same order as AppActivity.
 */
package com.go1233.activity.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Fragment 基类: onCreate 里 setContentView(布局) 后调 initializationData(),
 * 依次 getParams() 取参数, initViews() 找控件, reload() 加载数据
 */
public abstract class AppFragment extends Fragment {

    protected Activity act;

    private View contentView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (Activity) context;
    }

    public void setContentView(int layoutResID) {
        // A throwaway FrameLayout supplies layout params for the root without attaching the view
        // to it.
        contentView = LayoutInflater.from(act).inflate(layoutResID, new FrameLayout(act), false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Detaches the kept view from an earlier parent, since a view that already has a parent
        // cannot be added again when the fragment's view is rebuilt.
        if (contentView != null && contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        return contentView;
    }

    public View findViewById(int id) {
        // Null until setContentView has run.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    protected void initializationData() {
        getParams();
        initViews();
        reload();
    }

    protected void getParams() {
    }

    protected void initViews() {
    }

    protected void reload() {
    }
}
