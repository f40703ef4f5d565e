/*
 * Shows stick images in a horizontally scrolling list inside a PhotoActivity host. The image list
 * is created with the adapter in onCreateView and shared with it. The image loader and display
 * options are set up later, in onActivityCreated, just before a StickImageLoader is started with a
 * callback built around this fragment.
 */
package com.go1233.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chinaj.library.utils.image.loader.ImageDisplayOptions;
import com.chinaj.library.utils.image.loader.ImageDisplayOptionsBuilder;
import com.chinaj.library.utils.image.loader.ImageLoader;
import com.go1233.R;
import com.go1233.activity.PhotoActivity;
import com.go1233.bean.StickImage;
import com.go1233.loader.StickImageLoader;

import java.util.ArrayList;
import java.util.List;

public class StickFragment extends Fragment {

    PhotoActivity photoActivity;
    LayoutInflater inflater;

    View emptyView;

    RecyclerView recyclerView;

    ImageLoader imageLoader;
    ImageDisplayOptions imageOptions;

    List<StickImage> images;
    StickImageAdapter stickAdapter;

    public static StickFragment newInstance() {
        return new StickFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a PhotoActivity, or this cast throws ClassCastException.
        photoActivity = (PhotoActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View fragmentView = inflater.inflate(R.layout.fragment_stick, null);

        emptyView = fragmentView.findViewById(R.id.empty_view);

        recyclerView = (RecyclerView) fragmentView.findViewById(R.id.gridview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(photoActivity);
        // A linear manager with horizontal orientation lays the items out in a single row that
        // scrolls sideways.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        images = new ArrayList<StickImage>();
        stickAdapter = new StickImageAdapter(this, images);
        recyclerView.setAdapter(stickAdapter);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        imageLoader = ImageLoader.getInstance();
        // Only RGB_565 is set, which uses two bytes per pixel without alpha; no loading, empty or
        // failure placeholder is configured.
        imageOptions = new ImageDisplayOptionsBuilder().bitmapConfig(Bitmap.Config.RGB_565).build();

        StickImageCallback stickImageCallback = new StickImageCallback(this);
        // The loader is not kept in a field; this method starts one load each time it runs.
        new StickImageLoader(stickImageCallback).load();
    }
}
