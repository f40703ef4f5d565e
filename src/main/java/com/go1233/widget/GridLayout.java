/*
 * Lays out views from an Adapter in a fixed number of equal-width columns, filling rows left to
 * right, each row as tall as its tallest cell. setAdapter replaces every child and routes each
 * cell's click back to the adapter with its position. onMeasure sums the row heights, and onLayout
 * places the cells on the same grid.
 */
package com.go1233.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Cells from an Adapter in rows of equal-width columns (android:columnCount, 4 if not set); a tap
 * on a cell goes to the adapter.
 */
public class GridLayout extends ViewGroup {
    private final int columns;

    public interface Adapter {
        int getCount();

        View getView(int position);

        void onItemClick(int position);
    }

    public GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At least one column, so the division and modulo in measuring and layout never see zero.
        columns = Math.max(1, attrs == null ? 4
                : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "columnCount", 4));
    }

    /** Fills the grid with the adapter's cells. */
    public void setAdapter(final Adapter adapter) {
        // Clearing first makes a second call replace the cells rather than add to them.
        clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View cell = adapter.getView(i);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.onItemClick(position);
                }
            });
            addView(cell);
        }
    }

    /** Removes all cells. */
    public void clear() {
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division drops leftover pixels at the right: 961 content pixels over 4 columns
        // give cells of 240.
        int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / columns;
        int cellSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
        int height = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(cellSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            // A row ends at its last column or at the last child, so a partly filled final row
            // still adds its height; with 4 columns and 6 children, rows end after children 3 and
            // 5.
            if (i % columns == columns - 1 || i == getChildCount() - 1) {
                height += rowHeight;
                rowHeight = 0;
            }
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = (r - l - getPaddingLeft() - getPaddingRight()) / columns;
        int top = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = getPaddingLeft() + (i % columns) * cellWidth;
            // Each cell keeps its own measured height at the top of its row; top advances only
            // after a full row, since nothing follows a partial one.
            child.layout(left, top, left + cellWidth, top + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (i % columns == columns - 1) {
                top += rowHeight;
                rowHeight = 0;
            }
        }
    }
}
