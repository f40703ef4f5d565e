package com.go1233.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A TextView that shows its first lines and opens to the whole text on a tap, and closes again on
 * the next tap.
 */
public class ExpandTextView extends TextView implements View.OnClickListener {
    private static final int COLLAPSED_LINES = 2;
    private boolean expanded;

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }
}
