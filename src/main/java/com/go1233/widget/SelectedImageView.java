/*
 * A FrameLayout with two full-size ImageViews whose content callers set through the getters; the
 * whole view, both pictures included, is faded to 60% opacity unless selected.
 */
package com.go1233.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A square picture with a cover picture on top of it (e.g. a category badge). It is dimmed while
 * not selected.
 */
public class SelectedImageView extends FrameLayout {
    private final ImageView imageView;
    private final ImageView coverImageView;

    public SelectedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        coverImageView = new ImageView(context);
        // Added second, so it draws over the picture.
        addView(coverImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Applies the unselected fading from the start.
        setSelected(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec makes the view as tall as it is wide.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public ImageView getCoverImageView() {
        return coverImageView;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setAlpha(selected ? 1f : 0.6f);
    }
}
