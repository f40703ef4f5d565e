/*
 * Draws, down its full height, a pink bar beneath the cell that the linked RadioGridLayout reports
 * as checked, through the shared drawUnder helper.
 */
package com.go1233.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A line under the checked cell of a RadioGridLayout; call invalidate after the check changes.
 */
public class RadioGridIndicate extends View {
    private final Paint paint = new Paint();
    private RadioGridLayout layout;

    public RadioGridIndicate(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFE65085);
    }

    public void setRadioGridLayout(RadioGridLayout layout) {
        this.layout = layout;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layout != null) {
            // Nothing is drawn before a layout is set or while no cell is checked, because
            // drawUnder returns on a null cell.
            RadioGroupIndicate.drawUnder(this, layout.getCheckedView(), canvas, paint);
        }
    }
}
