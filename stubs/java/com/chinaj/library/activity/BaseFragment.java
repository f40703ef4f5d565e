// Stand-in for the outside helper library com.chinaj.library: a support Fragment that builds its view through
// hooks and runs its set-up hooks once the host activity is created.
package com.chinaj.library.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends Fragment {
    private View mRootView;

    /** The view comes from onCreateView(..., entryName) or, when that gives null, from inflateContentView. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = onCreateView(inflater, container, savedInstanceState, getClass().getSimpleName());
        if (mRootView == null) {
            mRootView = inflateContentView(inflater, container);
        }
        return mRootView;
    }

    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState,
            String entryName) {
        return null;
    }

    protected View inflateContentView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findView();
        initViews();
        initialize();
        initData();
    }

    protected void findView() {
    }

    protected void initViews() {
    }

    protected void initialize() {
    }

    protected void initData() {
    }

    public View findViewById(int id) {
        return mRootView == null ? null : mRootView.findViewById(id);
    }

    protected View findView(int id) {
        return findViewById(id);
    }

    protected void openActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    protected void startActivityForResult(Class<?> cls, Bundle extras, int requestCode) {
        Intent intent = new Intent(getActivity(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, requestCode);
    }
}
