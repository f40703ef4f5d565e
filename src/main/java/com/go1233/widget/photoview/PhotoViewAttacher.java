/*
 * Draws the picture through drawMatrix, which is baseMatrix (the fit of the picture into the view)
 * followed by suppMatrix (the user's zoom and pan). Every touch goes to both detectors, and a
 * double tap, a pinch or a drag changes suppMatrix. apply then rebuilds drawMatrix, pulls the
 * picture back into view and sets it on the ImageView. update resets both matrices; it runs on
 * construction, when the picture changes and when onLayoutChange sees a new size.
 */
package com.go1233.widget.photoview;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes an ImageView zoomable: the picture is fitted to the view, a double tap zooms in on the
 * tapped point (and back out), a pinch zooms, and a zoomed picture can be dragged. A single tap
 * goes to the OnImageViewTouchSingleTapListener.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
    /**
     * Upper bound of the suppMatrix scale for pinches; a double tap zooms to DOUBLE_TAP_SCALE.
     */
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;
    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    /**
     * Only uniform scales and translations are applied to it, so its x scale is the zoom over the
     * fitted picture.
     */
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnImageViewTouchSingleTapListener singleTapListener;

    public interface OnImageViewTouchSingleTapListener {
        void onSingleTapConfirmed();
    }

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (singleTapListener != null) {
                    singleTapListener.onSingleTapConfirmed();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1.01 margin absorbs float rounding. Example: at scale 1 the factor is 2; at
                // scale 2.5 it is 0.4, which brings the scale back to 1.
                float target = getScale() > 1.01f ? 1f : DOUBLE_TAP_SCALE;
                zoom(target / getScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are the previous position minus the current one, so negating them
                // moves the picture with the finger; apply then pulls it back, so an unzoomed
                // picture does not move.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                apply();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Keeps the resulting scale between 1 and MAX_SCALE. Example: at scale 2.8 a pinch
                // factor of 1.2 is cut to 3 / 2.8, about 1.07.
                float factor = Math.max(1f / getScale(), Math.min(detector.getScaleFactor(), MAX_SCALE / getScale()));
                zoom(factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        // At construction the view may still have no size, which leaves baseMatrix as identity
        // until onLayoutChange fits the picture.
        update();
    }

    public void setOnImageViewTouchSingleTapListener(OnImageViewTouchSingleTapListener listener) {
        this.singleTapListener = listener;
    }

    /** The zoom over the fitted picture (1 = fitted). */
    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Fits the (new) picture to the view again, unzoomed. */
    public void update() {
        Drawable d = imageView.getDrawable();
        // The content area inside the padding.
        int w = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int h = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        suppMatrix.reset();
        // Fits only when both the picture and the view have a positive size; otherwise the base
        // stays identity.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && w > 0 && h > 0) {
            // CENTER keeps the aspect ratio. Example: a 2000x1000 picture in a 1000x1000 view is
            // scaled by 0.5 to 1000x500, with 250 px above and below.
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    private void zoom(float factor, float x, float y) {
        suppMatrix.postScale(factor, factor, x, y);
        apply();
    }

    /** Keeps the picture on screen (centred where smaller than the view) and shows it. */
    private void apply() {
        Drawable d = imageView.getDrawable();
        if (d != null) {
            drawMatrix.set(baseMatrix);
            // suppMatrix is applied after the fit, so zoom focus points and drag distances are in
            // view pixels.
            drawMatrix.postConcat(suppMatrix);
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(r);
            float w = imageView.getWidth(), h = imageView.getHeight();
            // A picture no wider than the view is centred; a wider one has any gap at its left or
            // right edge closed. Example: with w 1000 and the picture at 100..1500, dx is -100.
            float dx = r.width() <= w ? (w - r.width()) / 2 - r.left : r.left > 0 ? -r.left : r.right < w ? w - r.right : 0;
            float dy = r.height() <= h ? (h - r.height()) / 2 - r.top : r.top > 0 ? -r.top : r.bottom < h ? h - r.bottom : 0;
            // The correction goes into suppMatrix too, so the next gesture starts from the
            // corrected position.
            suppMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        } else {
            // With no picture, identity.
            drawMatrix.reset();
        }
        imageView.setImageMatrix(drawMatrix);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // A zoomed picture keeps the drag from the parent (e.g. a pager).
        if (v.getParent() != null) {
            // Only a zoomed picture keeps the parent out; at the fitted scale the parent can take
            // the drag, for example to swipe pages.
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f);
        }
        // Always consumes the touch, so the view receives the whole gesture.
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
            int oldRight, int oldBottom) {
        // Only a change of size fits the picture again; a view that only moves keeps its zoom.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }
}
