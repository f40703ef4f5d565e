/*
 * Finds the clickable span under the finger on ACTION_DOWN and keeps it in pressed; ACTION_UP then
 * calls that span's onClick. Returning false whenever no span is held lets the touch fall through
 * to the parent, so only taps on spans are consumed here.
 */
package com.go1233.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A TextView whose clickable spans answer taps, while a tap elsewhere on the text goes on to the
 * views behind it (e.g. the row that holds it).
 */
public class SpannedTextView extends TextView {
    private ClickableSpan pressed;

    public SpannedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!(getText() instanceof Spanned) || getLayout() == null) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Moves the touch point into the layout's coordinates by taking off the total padding
            // and adding the scroll, then asks which line and character lie under it.
            int line = getLayout().getLineForVertical((int) event.getY() - getTotalPaddingTop() + getScrollY());
            int offset = getLayout().getOffsetForHorizontal(line, event.getX() - getTotalPaddingLeft() + getScrollX());
            ClickableSpan[] spans = ((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class);
            // Only the first span found at that character is used.
            pressed = spans.length > 0 ? spans[0] : null;
        } else if (action == MotionEvent.ACTION_UP && pressed != null) {
            pressed.onClick(this);
        } else if (action == MotionEvent.ACTION_CANCEL) {
            pressed = null;
        }
        // When the down found no span, false here means the rest of the gesture is not delivered
        // to this view.
        return pressed != null;
    }
}
