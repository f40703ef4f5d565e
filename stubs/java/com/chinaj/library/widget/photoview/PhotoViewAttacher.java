// Stand-in for the outside helper library com.chinaj.library: taps on an ImageView; a double tap zooms the image
// to twice its size and back, a single tap counts as a click on the view.
package com.chinaj.library.widget.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    private static final float ZOOMED = 2f;
    private final ImageView mImageView;
    private final GestureDetector mDetector;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        mDetector = new GestureDetector(imageView.getContext(), this);
        imageView.setOnTouchListener(this);
    }

    /** Call after the image changed: the view goes back to its normal size. */
    public void update() {
        setScale(1f);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        setScale(mImageView.getScaleX() > 1f ? 1f : ZOOMED);
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        mImageView.performClick();
        return true;
    }

    private void setScale(float scale) {
        mImageView.setScaleX(scale);
        mImageView.setScaleY(scale);
    }
}
