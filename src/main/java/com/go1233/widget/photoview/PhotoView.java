/*
 * Creates a PhotoViewAttacher for itself and hands it each new picture, so any change through
 * setImageDrawable, setImageResource or setImageURI resets the zoom and fits the picture again.
 * The single-tap listener is passed through to the attacher.
 */
package com.go1233.widget.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that zooms: see PhotoViewAttacher.
 */
public class PhotoView extends ImageView {
    private final PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attacher sets the scale type to MATRIX and installs itself as the touch listener, so
        // a touch listener set on this view later replaces it.
        attacher = new PhotoViewAttacher(this);
    }

    public void setOnImageViewTouchSingleTapListener(PhotoViewAttacher.OnImageViewTouchSingleTapListener listener) {
        attacher.setOnImageViewTouchSingleTapListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Called by the ImageView constructor too, before the attacher exists.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // The same guard as in setImageDrawable.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (attacher != null) {
            attacher.update();
        }
    }
}
