/*
 * Draws one dot per banner page in a row: the shown page's dot in opaque white, the others in
 * half-transparent white. setCount changes the measured size and may reset the selection, while
 * setCheckPosition only repaints. The requested size is four radii per dot wide and four radii
 * tall.
 */
package com.go1233.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a banner, one per page; the dot of the shown page is filled white.
 */
public class BannerTip extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Three density-independent pixels, for example 9 px on a screen of density 3.
     */
    private final float radius;
    private int count;
    private int checkPosition;

    public BannerTip(Context context) {
        this(context, null);
    }

    public BannerTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
    }

    public void setCount(int count) {
        this.count = count;
        // Keeps the selection in range when the count shrinks; for example, going from 5 to 3 dots
        // with the dot at index 4 selected resets the selection to 0.
        if (checkPosition >= count) {
            checkPosition = 0;
        }
        requestLayout();
        invalidate();
    }

    public void setCheckPosition(int position) {
        checkPosition = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: radius 9 px and 5 dots request 180 by 36 px, which the parent's spec may still
        // limit.
        setMeasuredDimension(resolveSize((int) (radius * 4 * count), widthMeasureSpec),
                resolveSize((int) (radius * 4), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dots are 4 radii apart, centred as a group.
        float x = getWidth() / 2f - radius * 2 * (count - 1);
        // With 3 dots, radius 9 and width 108, x starts at 54 - 36 = 18, which gives centres at
        // 18, 54 and 90.
        for (int i = 0; i < count; i++) {
            paint.setColor(i == checkPosition ? 0xFFFFFFFF : 0x80FFFFFF);
            canvas.drawCircle(x + i * radius * 4, getHeight() / 2f, radius, paint);
        }
    }
}
