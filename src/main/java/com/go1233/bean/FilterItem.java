package com.go1233.bean;

import android.graphics.Bitmap;

/**
 * One photo filter choice: the filtered preview, its name, the frame and title colours, and
 * whether it is the chosen one.
 */
public class FilterItem {
    public Bitmap bitmap;
    public String filter;
    public int backgroundRes;
    public int titleColor;
    public boolean isSelected;

    public FilterItem(Bitmap bitmap, String filter, int backgroundRes, int titleColor, boolean isSelected) {
        this.bitmap = bitmap;
        this.filter = filter;
        this.backgroundRes = backgroundRes;
        this.titleColor = titleColor;
        this.isSelected = isSelected;
    }
}
