/*
 * Lays the children out in one row, with the first as wide as the view and the rest after it past
 * the right edge, and scrolls the whole row sideways to reveal them. onInterceptTouchEvent takes
 * over a gesture once it moves sideways further than the touch slop and further than it moves
 * vertically. onTouchEvent then follows the finger, kept between 0 and the width of the hidden
 * part. On release it animates through the Scroller, which computeScroll steps frame by frame. The
 * horizontal scroll position is the only open or closed state, and isExpanded reads it.
 */
package com.go1233.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A list row whose first child fills the width and whose other children (e.g. a delete button)
 * wait to its right. A swipe to the left slides them in; a swipe back, or scrollToStart, hides
 * them.
 */
public class SlideMenuLayout extends ViewGroup {
    private final Scroller scroller;
    private final int touchSlop;
    /**
     * downX and downY hold the ACTION_DOWN point, to judge the gesture's direction; lastX holds
     * the previous x, so each move scrolls by its own step.
     */
    private float downX, downY, lastX;
    /**
     * Set by onInterceptTouchEvent and cleared on every down and on up or cancel; while it is
     * true, intercept returns true.
     */
    private boolean dragging;

    public SlideMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean isExpanded() {
        return getScrollX() > 0;
    }

    /** Hides the menu. */
    public void scrollToStart() {
        smoothScrollTo(0);
    }

    private int menuWidth() {
        // How far the row reaches past the view's right edge. Example: a width of 1080 with
        // children 1080 and 200 wide puts the last right edge at 1280, giving 200. With one child
        // it is 0, so the row cannot scroll.
        return getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() - getWidth();
    }

    private void smoothScrollTo(int x) {
        // startScroll takes a distance, not a target, so the target minus the current position is
        // passed; invalidate leads to a draw, which calls computeScroll.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // True while the animation runs; postInvalidate asks for the next frame, so the loop stops
        // once the Scroller has finished.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The first child is forced to the exact row width; the menu children get an unbounded
            // width and take their natural size.
            int childWidth = i == 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidth, i == 0 ? heightMeasureSpec
                    : MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // Only the spec width is claimed, so the menu children lie outside the bounds and show
        // only once the row scrolls.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child starts at top 0, and each one begins where the previous one ends.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // Requiring more sideways than vertical travel leaves vertical drags to the
                // scrolling parent.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    // From here on, the parent (such as a list) cannot take the gesture back.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return dragging;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                // Returning true on down keeps the moves coming here when no child consumed the
                // down.
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving 30 px to the left raises the scroll position by 30.
                int x = (int) (getScrollX() + lastX - ev.getX());
                // Example with a menu width of 200: x = -5 becomes 0, and x = 250 becomes 200.
                scrollTo(Math.max(0, Math.min(x, menuWidth())), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Opens when more than half of the menu shows.
                smoothScrollTo(getScrollX() > menuWidth() / 2 ? menuWidth() : 0);
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
