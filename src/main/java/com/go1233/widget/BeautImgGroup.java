package com.go1233.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * The layer over a photo that holds its stickers (BeautImgItemView); each new one starts in the
 * middle.
 */
public class BeautImgGroup extends FrameLayout {

    public BeautImgGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addItem(BeautImgItemView item) {
        addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Drops the selection frames so the saved picture shows only the stickers. */
    public void prepareSave() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
    }
}
