/*
 * A sticker view laid over a photo. On touch down it records the finger's screen position and its
 * own translation, moves to the front, clears the selection of its siblings when inside a
 * BeautImgGroup, selects itself and stops the parent from taking over the gesture. Moves past the
 * touch slop shift its translation by the finger's offset. A release with no such move counts as a
 * tap and calls the remove listener. While selected, onDraw adds a white frame around the image.
 */
package com.go1233.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * A sticker (e.g. a watermark) laid over a photo in a BeautImgGroup. It follows a drag and is
 * framed while selected; a tap asks its listener about removing it.
 */
public class BeautImgItemView extends ImageView {
    private final Paint framePaint = new Paint();
    private final int touchSlop;
    private OnRemoveClickListener listener;
    /**
     * The finger position and translation at touch down; each move is measured from these, not
     * from the previous event.
     */
    private float downX, downY, startX, startY;
    private boolean moved;

    public interface OnRemoveClickListener {
        void onRemoveClick(BeautImgItemView imgView);
    }

    public BeautImgItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The least finger travel before a touch counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(0xFFFFFFFF);
    }

    public void setOnRemoveClickListener(OnRemoveClickListener listener) {
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are relative to the screen, so they stay steady while the view
                // itself moves under the finger.
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getTranslationX();
                startY = getTranslationY();
                moved = false;
                bringToFront();
                if (getParent() instanceof BeautImgGroup) {
                    ((BeautImgGroup) getParent()).prepareSave(); // only the touched one is framed
                }
                setSelected(true);
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Once set, moved stays true until the next down, so drifting back inside the slop
                // still drags; for example, with slop 16, dx 20 starts the drag and a later dx of
                // 10 still moves the view.
                moved |= Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop;
                if (moved) {
                    setTranslationX(startX + dx);
                    setTranslationY(startY + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Counts as a tap only when no drag happened; with no listener set, the tap does
                // nothing.
                if (!moved && listener != null) {
                    listener.onRemoveClick(this);
                }
                break;
        }
        // Returns true for every event, so this view keeps receiving the rest of the gesture after
        // the down.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), framePaint);
        }
    }
}
