/*
 * Pager adapter that builds one zoomable ImageView per URL when the pager asks for a page and
 * removes it when the page is dropped. Each page gets its own PhotoViewAttacher, all sharing the
 * single-tap listener set beforehand, while the image loader fills the view asynchronously.
 */
package com.go1233.mall.adapter;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.chinaj.library.utils.imageloader.core.listener.SimpleImageLoadingListener;
import com.go1233.lib.help.Helper;
import com.go1233.widget.photoview.PhotoViewAttacher;

import java.util.ArrayList;

/**
 * 看大图: 每页一张图片地址, 可放大缩小, 单击交给 OnImageViewTouchSingleTapListener
 */
public class BrowsePhotosdapter extends PagerAdapter {
    /**
     * May be null, in which case the pager shows no pages.
     */
    private ArrayList<String> dataList;
    private PhotoViewAttacher.OnImageViewTouchSingleTapListener singleTapListener;

    public BrowsePhotosdapter(ArrayList<String> dataList) {
        this.dataList = dataList;
    }

    /**
     * Only pages created after this call get the listener, since it is handed to each attacher in
     * instantiateItem.
     */
    public void setImageViewTouchSingleTapListener(PhotoViewAttacher.OnImageViewTouchSingleTapListener singleTapListener) {
        this.singleTapListener = singleTapListener;
    }

    @Override
    public int getCount() {
        return Helper.isNull(dataList) ? 0 : dataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        // 双击、双指放大缩小, 单击交给 singleTapListener
        final PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
        attacher.setOnImageViewTouchSingleTapListener(singleTapListener);
        ImageLoader.getInstance().displayImage(dataList.get(position), imageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // 图片到了以后按新图重新适配
                attacher.update();
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the view that instantiateItem added for this page.
        container.removeView((View) object);
    }
}
