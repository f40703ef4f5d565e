// Stand-in for the outside helper library com.chinaj.library: progress of one image load.
package com.chinaj.library.utils.imageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.chinaj.library.utils.imageloader.core.assist.FailReason;

public interface ImageLoadingListener {
    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
