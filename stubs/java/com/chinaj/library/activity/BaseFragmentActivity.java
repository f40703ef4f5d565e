// Stand-in for the outside helper library com.chinaj.library: a FragmentActivity that runs its set-up hooks in onCreate.
package com.chinaj.library.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {

    /**
     * Hooks run in this order; each screen overrides the names it uses (content, then views, then
     * data).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreate(savedInstanceState, getClass().getSimpleName());
        initContentView();
        initLayout();
        findView();
        findViews();
        initialize();
        initData();
        loadData();
    }

    /** entryName is the simple class name of the screen. */
    protected void onCreate(Bundle savedInstanceState, String entryName) {
    }

    protected void initContentView() {
    }

    protected void initLayout() {
    }

    protected void findView() {
    }

    protected void findViews() {
    }

    protected void initialize() {
    }

    protected void initData() {
    }

    protected void loadData() {
    }

    protected void startIntent(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }
}
