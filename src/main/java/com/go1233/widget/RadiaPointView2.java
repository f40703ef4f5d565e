package com.go1233.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The dot of a label: a coloured dot in a white ring inside a pale halo. Style 0 (buy) is pink,
 * other styles (follow) are blue.
 */
public class RadiaPointView2 extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int color;
    private final int size;

    public RadiaPointView2(Context context, int style) {
        super(context);
        color = style == 0 ? 0xFFE65085 : 0xFF3D9BE9;
        size = (int) (20 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float c = size / 2f;
        paint.setColor(color & 0x60FFFFFF);
        canvas.drawCircle(c, c, c, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(c, c, c * 0.45f, paint);
        paint.setColor(color);
        canvas.drawCircle(c, c, c * 0.3f, paint);
    }
}
