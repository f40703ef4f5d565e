// Stand-in for the outside helper library com.chinaj.library: an Activity that runs its set-up hooks in onCreate.
package com.chinaj.library.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initLayout();
        initViews();
        initData();
    }

    /** Sets the content view; initLayout is the other name screens use for this step. */
    protected void initContentView() {
    }

    protected void initLayout() {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void openActivity(Class<?> cls) {
        openActivityWithExtras(cls, null);
    }

    protected void openActivityWithExtras(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }
}
