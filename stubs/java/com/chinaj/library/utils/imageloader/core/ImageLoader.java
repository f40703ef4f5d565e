// Stand-in for the outside helper library com.chinaj.library: hands every call to Universal Image Loader's shared
// ImageLoader, giving it a default configuration first if the app has not initialised it.
package com.chinaj.library.utils.imageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.chinaj.library.utils.imageloader.core.assist.FailReason;
import com.chinaj.library.utils.imageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(String uri, ImageView imageView) {
        uil(imageView.getContext()).displayImage(uri, imageView);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        uil(imageView.getContext()).displayImage(uri, imageView, options(options));
    }

    public void displayImage(String uri, ImageView imageView, ImageLoadingListener listener) {
        uil(imageView.getContext()).displayImage(uri, imageView, wrap(listener));
    }

    public void loadImage(String uri, ImageLoadingListener listener) {
        uil(null).loadImage(uri, wrap(listener));
    }

    public Bitmap loadImageSync(String uri) {
        return uil(null).loadImageSync(uri);
    }

    public void clearMemoryCache() {
        uil(null).clearMemoryCache();
    }

    private static com.nostra13.universalimageloader.core.DisplayImageOptions options(DisplayImageOptions options) {
        return options == null ? null : options.uil;
    }

    /** The shared UIL loader, initialised with the default configuration when nobody did so yet. */
    private static com.nostra13.universalimageloader.core.ImageLoader uil(Context context) {
        com.nostra13.universalimageloader.core.ImageLoader loader =
                com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (!loader.isInited()) {
            Context app = context != null ? context.getApplicationContext() : currentApplication();
            loader.init(ImageLoaderConfiguration.createDefault(app));
        }
        return loader;
    }

    /** The running Application, for calls that bring no view. */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("ImageLoader needs a context to initialise", e);
        }
    }

    private static com.nostra13.universalimageloader.core.listener.ImageLoadingListener wrap(
            final ImageLoadingListener listener) {
        if (listener == null) {
            return null;
        }
        return new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                listener.onLoadingStarted(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                    com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                listener.onLoadingFailed(imageUri, view, new FailReason(failReason));
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.onLoadingComplete(imageUri, view, loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                listener.onLoadingCancelled(imageUri, view);
            }
        };
    }
}
