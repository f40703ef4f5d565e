/*
 * Shows a menu of four buttons, each of which opens one activity: GrowActivity, CourseActivity,
 * NearActivity or LoveCarActivity. It loads no data, so initData does nothing.
 */
package com.go1233.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chinaj.library.activity.BaseFragment;
import com.go1233.R;
import com.go1233.activity.CourseActivity;
import com.go1233.activity.GrowActivity;
import com.go1233.activity.LoveCarActivity;
import com.go1233.activity.NearActivity;

public class GrowFragment extends BaseFragment implements View.OnClickListener {

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_grow, container, false);
    }

    @Override
    protected void initViews() {
        // All four buttons share this fragment as their listener, and onClick tells them apart by
        // view id.
        findView(R.id.btn_grow_plan).setOnClickListener(this);
        findView(R.id.btn_grow_class).setOnClickListener(this);
        findView(R.id.btn_grow_near).setOnClickListener(this);
        findView(R.id.btn_grow_lovecar).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Only the four ids registered in initViews reach this switch, and each maps to exactly
        // one activity, with no extras passed.
        switch (v.getId()) {
        case R.id.btn_grow_plan:
            openActivity(GrowActivity.class);
            break;
        case R.id.btn_grow_class:
            openActivity(CourseActivity.class);
            break;
        case R.id.btn_grow_lovecar:
            openActivity(LoveCarActivity.class);
            break;
        case R.id.btn_grow_near:
            openActivity(NearActivity.class);
            break;
        }
    }
}
