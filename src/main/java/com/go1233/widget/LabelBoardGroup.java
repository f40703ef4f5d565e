/*
 * A square board that places LabelGroup children at the top-left points they keep and reports
 * short taps as fractions of its size. onMeasure gives the board a height equal to its width,
 * onLayout reads each child's getCurrentPoint, and onTouchEvent turns a quick, still touch into an
 * OnTouchAddItemListener callback.
 */
package com.go1233.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class LabelBoardGroup extends ViewGroup{

    private int mTouchSlop;  //距离最小滑动距离
    private float mLastX;
    private float mLastY;
    private long lastTime;
    private OnTouchAddItemListener listener;

    public LabelBoardGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LabelBoardGroup(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // The height spec is ignored: the board is measured as a square of the given width.
        setMeasuredDimension(sizeWidth, sizeWidth);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTime = System.currentTimeMillis();
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:{
                long currentTime = System.currentTimeMillis();
                float left = event.getX();
                float top = event.getY();
                float x = left - mLastX;
                float y = top - mLastY;
                float xDiff = Math.abs(x);
                float yDiff = Math.abs(y);
                // A tap counts only when the finger moves no more than the touch slop on either
                // axis and the press lasts over 50 ms and at most 1000 ms; a 30 ms tap or a 2 s
                // press is ignored.
                if ((xDiff <= mTouchSlop && yDiff <= mTouchSlop) && currentTime - lastTime <= 1000 && currentTime - lastTime > 50) {
                    if (listener != null) {
                        // Coordinates become fractions: a tap at x=270 on a 1080-pixel-wide board
                        // gives 0.25.
                        float percentX = left/getWidth();
                        float percentY = top/getHeight();
                        listener.onClick(percentX, percentY);
                    }
                }
            }
            break;

        }
        // Consuming every event, including DOWN, is what keeps the UP of the same gesture arriving
        // here.
        return true;
    }

    public void setOnTouchAddItemListener(OnTouchAddItemListener listener){
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child must be a LabelGroup or this cast throws ClassCastException.
            LabelGroup child = (LabelGroup) getChildAt(i);
            Point iniPoint = child.getCurrentPoint();
            child.layout(iniPoint.x, iniPoint.y, iniPoint.x + child.getMeasuredWidth(), iniPoint.y + child.getMeasuredHeight());
        }
    }

    public interface OnTouchAddItemListener{
        /**
         * Both values are fractions of the board's width and height, not pixels.
         */
        void onClick(float left, float top);
    }
}
