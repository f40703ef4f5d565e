package com.go1233.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/**
 * A line under the checked button of a RadioGroup. It takes the group's check listener and passes
 * the changes on to its own.
 */
public class RadioGroupIndicate extends View implements RadioGroup.OnCheckedChangeListener {
    private final Paint paint = new Paint();
    private RadioGroup group;
    private RadioGroup.OnCheckedChangeListener listener;

    public RadioGroupIndicate(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFE65085);
    }

    public void setRadioGroup(RadioGroup group) {
        this.group = group;
        group.setOnCheckedChangeListener(this);
        invalidate();
    }

    public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        invalidate();
        if (listener != null) {
            listener.onCheckedChanged(group, checkedId);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (group != null) {
            drawUnder(this, group.findViewById(group.getCheckedRadioButtonId()), canvas, paint);
        }
    }

    /** Fills the width of target (a view anywhere on screen) across the whole height of self. */
    static void drawUnder(View self, View target, Canvas canvas, Paint paint) {
        if (target == null) {
            return;
        }
        int[] at = new int[2];
        int[] own = new int[2];
        target.getLocationInWindow(at);
        self.getLocationInWindow(own);
        int left = at[0] - own[0];
        canvas.drawRect(left, 0, left + target.getWidth(), self.getHeight(), paint);
    }
}
