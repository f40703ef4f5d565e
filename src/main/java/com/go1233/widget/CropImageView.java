/*
 * Keeps one Matrix that maps the loaded bitmap's pixels into view coordinates. setImagePath and
 * onSizeChanged reset it, drags and pinches add translations and scales to it, and each of these
 * ends in fit, which scales the bitmap up and shifts it until it covers the centred square frame.
 * onDraw paints the bitmap through that matrix and darkens the area outside the frame.
 * getCroppedBitmap runs the frame back through the inverse matrix to cut the same area out of the
 * bitmap.
 */
package com.go1233.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows a picture under a square frame in the middle; dragging and pinching move the picture, which
 * always covers the frame. getCroppedBitmap gives the part inside the frame.
 */
public class CropImageView extends View {
    /**
     * Longest side a decoded bitmap may keep; setImagePath doubles the sample size until the
     * longest side divided by it is at most this.
     */
    private static final int MAX_SIDE = 2048;
    private final Matrix matrix = new Matrix();
    private final RectF frame = new RectF();
    private final Paint shade = new Paint();
    private final Paint border = new Paint();
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shade.setColor(0x99000000);
        border.setColor(0xFFFFFFFF);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales around the fingers' focus point; fit then undoes any shrink or shift that
                // would leave part of the frame uncovered.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                fit();
                return true;
            }
        });
    }

    /** Loads the picture at path (scaled down when large) and fills the frame with it. */
    public void setImagePath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Example: a 5000 by 3000 picture gives 5000, then 2500, then 1250, so inSampleSize ends
        // at 4 and the decode is about 1250 by 750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        bitmap = BitmapFactory.decodeFile(path, options);
        // A new picture starts from the identity transform and fit places it; if the decode fails,
        // bitmap is null and fit returns at once.
        matrix.reset();
        fit();
    }

    /** The part of the picture inside the frame, or null without a picture. */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        RectF area = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (!frame.isEmpty()) {
            Matrix inverse = new Matrix();
            // The inverse maps the frame from view coordinates back into bitmap pixels, and
            // intersect clips that area to the bitmap's bounds.
            matrix.invert(inverse);
            RectF mapped = new RectF(frame);
            inverse.mapRect(mapped);
            area.intersect(mapped);
        } else {
            // Not laid out yet: the middle square.
            float side = Math.min(area.width(), area.height());
            area.set((area.width() - side) / 2, (area.height() - side) / 2, (area.width() + side) / 2, (area.height() + side) / 2);
        }
        return Bitmap.createBitmap(bitmap, (int) area.left, (int) area.top,
                Math.max(1, (int) area.width()), Math.max(1, (int) area.height()));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float side = Math.min(w, h);
        // Largest square centred in the view, e.g. 0, 420, 1080, 1500 for a 1080 by 1920 view; the
        // matrix is reset so the picture is fitted afresh to the new frame.
        frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        matrix.reset();
        fit();
    }

    /** Scales the picture up and moves it until it covers the frame. */
    private void fit() {
        if (bitmap == null || frame.isEmpty()) {
            return;
        }
        RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(r);
        // Zoom the mapped bitmap needs to reach the frame in both directions: a 1000 by 500 bitmap
        // against a 600 square gives max(0.6, 1.2) = 1.2, so it becomes 1200 by 600; 1 or less
        // means it already covers and is never scaled down.
        float scale = Math.max(frame.width() / r.width(), frame.height() / r.height());
        if (scale > 1) {
            matrix.postScale(scale, scale, frame.centerX(), frame.centerY());
            r.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(r);
        }
        // Once scaled, the bitmap is at least as large as the frame, so a gap can open on one side
        // only, and the shift moves that edge onto the frame edge.
        float dx = r.left > frame.left ? frame.left - r.left : r.right < frame.right ? frame.right - r.right : 0;
        float dy = r.top > frame.top ? frame.top - r.top : r.bottom < frame.bottom ? frame.bottom - r.bottom : 0;
        matrix.postTranslate(dx, dy);
        invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getPointerCount() > 1) {
            // When the first pointer lifts it is at index 0, so the remaining finger at index 1
            // becomes the drag origin and the picture does not jump.
            int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
            lastX = event.getX(index);
            lastY = event.getY(index);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            lastX = event.getX();
            lastY = event.getY();
            fit();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, null);
        }
        // Top and bottom bands span the full width while the side bands cover only the frame's
        // height, so no area is darkened twice.
        canvas.drawRect(0, 0, getWidth(), frame.top, shade);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shade);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shade);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shade);
        canvas.drawRect(frame, border);
    }
}
