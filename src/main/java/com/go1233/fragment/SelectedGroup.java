/*
 * Stacks a View over an ImageView inside a FrameLayout, both filling the group, and measures the
 * group as a square whose side is the width offered by the parent.
 */
package com.go1233.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 被选中状态：图片上叠加一层视图，高度与宽度相同
 */
public class SelectedGroup extends FrameLayout {
    /**
     * Both children share these MATCH_PARENT params, so the overlay covers the image exactly.
     */
    private FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private ImageView imageView;
    private View overlayView;

    /**
     * 构造方法
     * @param context 上下文
     * @param attrs 属性集
     */
    public SelectedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        addView(imageView, layoutParams);
        overlayView = new View(context);
        addView(overlayView, layoutParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以宽度测量子视图，保持正方形
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        // The width spec was also passed as the height spec, so the children were measured with
        // equal sides. Setting the measured size to width by width, for example 300 by 300 px,
        // keeps the group square whatever height was requested.
        int wSize = getMeasuredWidth();
        setMeasuredDimension(wSize, wSize);
    }
}
