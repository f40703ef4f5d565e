package com.go1233.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The vertical body of a detail page: a header followed by its tab strip and pages.
 */
public class ScrollerLayout extends LinearLayout {

    public ScrollerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
