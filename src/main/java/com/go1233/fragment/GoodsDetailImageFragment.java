/*
 * Shows a goods item's photos in an InnerListView under a fixed header; the photos come from the
 * caller through setPhotos and are not loaded here.
 */
package com.go1233.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chinaj.library.activity.BaseFragment;
import com.go1233.adapter.GoodsPhotoAdapter;
import com.go1233.bean.Photo;
import com.go1233.widget.InnerListView;

import java.util.ArrayList;

public class GoodsDetailImageFragment extends BaseFragment {
    private InnerListView listView;
    private GoodsPhotoAdapter adapter;

    private ArrayList<Photo> photos = new ArrayList<Photo>();

    /**
     * set method
     */
    public final void setPhotos(ArrayList<Photo> data) {
        // Keeps the caller's list and hands it to the adapter, which exists only after initView,
        // so an earlier call throws.
        photos = data;
        adapter.setData(photos);
    }

    @Override
    protected final View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(2130903145, container,
                false);
    }

    @Override
    protected final void initView() {
        listView = (InnerListView) findView(2131034409);

        listView.setHeaderDividersEnabled(false);
        View header = LayoutInflater.from(getActivity()).inflate(
                2130903125, null);
        // No data and isSelectable false, so the header cannot be clicked as a list item.
        listView.addHeaderView(header, null, false);
        adapter = new GoodsPhotoAdapter(
                getActivity());
        listView.setAdapter(adapter);
        listView.setFocusable(false);
    }

    @Override
    protected final void initData() {
    }

}
