/*
 * A draggable tag made of three children (a round point, a connecting line image and a label
 * image), arranged in one of four layouts around the point so the label stays inside the parent.
 * The point comes from a pixel position or from fractions of the parent's size. Once the parent
 * has been measured, onMeasure sizes the tag, picks the layout with initPointStatus and sets the
 * matching line drawable. While editing, a drag moves the top-left corner, computeStatus flips the
 * layout near the edges, and moveToPoint clamps the corner and lays the view out again. A short
 * tap without a drag calls OnRemoveClickListener, and getCurrentPoinF gives the point back as
 * fractions.
 */
package com.go1233.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.go1233.R;

public class LabelGroup extends ViewGroup {


    /**
     * Each value names the corner of this view that holds the point; the line and label extend
     * toward the opposite corner.
     */
    public enum Status {
        LEFT_TOP, RIGHT_TOP, RIGHT_BOTTOM, LEFT_BOTTOM
    }

    ;

    /**
     * Pixel position of the point's corner in the parent, refreshed by setRadiaPoint after each
     * drag so a later measure rebuilds the layout from it.
     */
    Point initRadiaPoint = new Point();  //初始化圆点位置

    /**
     * Returned by reference from getCurrentPoint, so LabelBoardGroup lays this view out from the
     * same object that drags change.
     */
    Point currentPoint = new Point(); //记录当前左上角位置
    Point lastPoint = new Point();

    ImageView mImageView;   //指示线
    ImageView mLabelImageView;  //标签控件的对象

    Status mStatus = Status.LEFT_BOTTOM;

    RadiaPointView2 pointView;

    int mParentWidth;  //父容器的宽度和高度
    int mParentHeight;

    int iv_width;  //mImageView的宽高
    int iv_height;

    int point_width;   //自定义圆点的宽高
    int point_height;

    int tv_width;     //mLabelImageView的宽高
    int tv_height;

    int width;       //整个控件的宽高
    int height;

    /**
     * Any value other than 0 selects collectDrawables for the line.
     */
    int style = 0;   // 0-->购买, 1-->关注
    long lastTime;
    float mLastX, mLastY;

    boolean isScrolling;
    boolean isEdit = true;  //是否可编辑,默认可编辑

    float mTouchSlop;

    /**
     * Largest top-left coordinates that keep the whole view inside the parent; negative when the
     * view is larger than the parent.
     */
    int maxPointX;
    int maxPointY;

    /**
     * Both arrays are ordered left-bottom, left-top, right-bottom, right-top, the index order
     * setLineDrawable relies on.
     */
    int[] collectDrawables = new int[]{R.drawable.left_bottom1, R.drawable.left_top1, R.drawable.right_bottom1, R.drawable.right_top1};
    int[] buyDrawables = new int[]{R.drawable.left_bottom2, R.drawable.left_top2, R.drawable.right_bottom2, R.drawable.right_top2};

    OnRemoveClickListener listener;

    /**
     * Fractions of the parent's width and height; while set, each measure turns them into
     * initRadiaPoint, and the first drag clears them.
     */
    PointF initPointF;

    /**
     * 根据触摸点的击位置，执行相应的布局
     *
     * @param context
     * @param rawPoint
     * @param style
     */
    public LabelGroup(Context context, Point rawPoint, int style, int priceDrawable) {
        super(context);
        // The coordinates are copied, so changing rawPoint later does not move the label.
        this.initRadiaPoint.set(rawPoint.x, rawPoint.y);
        this.style = style;
        init(context, style, priceDrawable);
    }

    /**
     * 根据圆点相对于父容器的比例，执行相应的布局
     *
     * @param context
     * @param pointF
     * @param style
     */
    public LabelGroup(Context context, PointF pointF, int style, int priceDrawable) {
        super(context);
        // With a null pointF, initRadiaPoint stays at (0,0).
        if (pointF != null) {
            this.initPointF = pointF;
        }
        this.style = style;
        init(context, style, priceDrawable);
    }

    private void init(Context context, int style, int priceDrawable) {
        // The platform slop is cut to a tenth with integer division and raised to at least 3
        // pixels: a slop of 24 gives 2, then 3.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop() / 10;
        if (mTouchSlop < 3) {
            mTouchSlop = 3;
        }
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mImageView = new ImageView(context);
        // A placeholder until the parent is measured and setLineDrawable picks the drawable by
        // style and layout.
        mImageView.setImageResource(buyDrawables[0]);
        addView(mImageView, layoutParams);

        mLabelImageView = new ImageView(context);
        mLabelImageView.setImageResource(priceDrawable);
        addView(mLabelImageView);

        pointView = new RadiaPointView2(context, style);
        addView(pointView, layoutParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        View mParent = (View) getParent();
        point_width = pointView.getMeasuredWidth();
        point_height = pointView.getMeasuredHeight();

        iv_width = mImageView.getMeasuredWidth();
        iv_height = mImageView.getMeasuredHeight();

        tv_width = mLabelImageView.getMeasuredWidth();
        tv_height = mLabelImageView.getMeasuredHeight();

        width = point_width / 2 + iv_width + tv_width;
        height = point_height / 2 + iv_height + tv_height;

        // Uses the parent's current laid-out size, which is 0 before its first layout.
        maxPointX = mParent.getWidth() - width;
        maxPointY = mParent.getHeight() - height;

        setMeasuredDimension(width, height);

        /**
         * 父容器已测量时，计算mStatus，setLineDrawable
         */
        if (mParent.getMeasuredWidth() != 0 && mParent.getMeasuredHeight() != 0) {
            mParentWidth = mParent.getMeasuredWidth();
            mParentHeight = mParent.getMeasuredHeight();
            // Fractions become pixels: (0.5, 0.25) in a 1080x1080 parent gives (540, 270).
            if (initPointF != null) {
                int centerLeft = (int) (mParentWidth * initPointF.x);
                int centerTop = (int) (mParentHeight * initPointF.y);
                initRadiaPoint.set(centerLeft, centerTop);
            }
            // Every measure pass resets currentPoint and the layout from initRadiaPoint.
            mStatus = initPointStatus();
            setLineDrawable();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Offsets of half the point make the line start at the point's centre; with the sizes
        // above, LEFT_TOP puts the point at (0,0)-(20,20), the line at (10,10)-(70,50) and the
        // label at (70,50)-(170,80).
        int centerX = point_width / 2;
        int centerY = point_height / 2;

        switch (mStatus) {
            case LEFT_TOP:
                mImageView.layout(centerX, centerY, centerX + iv_width, centerY + iv_height);
                pointView.layout(0, 0, point_width, point_height);
                mLabelImageView.layout(centerX + iv_width, centerY + iv_height, width, height);
                break;
            case RIGHT_TOP:
                mImageView.layout(tv_width, centerY, width - centerX, centerY + iv_height);
                pointView.layout(width - point_width, 0, width, point_height);
                mLabelImageView.layout(0, height - tv_height, tv_width, height);
                break;
            case RIGHT_BOTTOM:
                mLabelImageView.layout(0, 0, tv_width, tv_height);
                mImageView.layout(tv_width, tv_height, width - centerX, height - centerY);
                pointView.layout(width - point_width, height - point_height, width, height);
                break;
            case LEFT_BOTTOM:
                mLabelImageView.layout(width - tv_width, 0, width, tv_height);
                mImageView.layout(centerX, tv_height, centerX + iv_width, height - centerY);
                pointView.layout(0, height - point_height, point_width, height);
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the parent from taking over the drag; bringToFront draws this tag above
                // its siblings.
                getParent().requestDisallowInterceptTouchEvent(true);
                mLastX = event.getX();
                mLastY = event.getY();
                bringToFront();
                lastTime = System.currentTimeMillis();
                isScrolling = false;
                lastPoint.x = currentPoint.x;
                lastPoint.y = currentPoint.y;
                break;
            case MotionEvent.ACTION_MOVE: {
                float curX = event.getX();
                float curY = event.getY();
                // Event coordinates are relative to this view, which moveToPoint moves with the
                // finger, so the offset from the down position stays small and mLastX/mLastY need
                // no update on each move.
                int xDiff = (int) (curX - mLastX);
                int yDiff = (int) (curY - mLastY);
                if (!isEdit) {
                    // Both axes must pass the slop, so a move of (10, 1) with slop 3 is not a
                    // drag. With editing off, the flag only stops the tap from firing.
                    isScrolling = Math.abs(xDiff) >= mTouchSlop && Math.abs(yDiff) >= mTouchSlop;
                } else {
                    if (!isScrolling) {
                        // The move that crosses the slop only sets the flag; the view starts
                        // moving on the next one.
                        isScrolling = Math.abs(xDiff) >= mTouchSlop && Math.abs(yDiff) >= mTouchSlop;
                    } else {
                        currentPoint.x = currentPoint.x + xDiff;
                        currentPoint.y = currentPoint.y + yDiff;
                        // The layout is chosen before the drawable and the move because
                        // computeStatus can shift currentPoint and mLastX/mLastY, and moveToPoint
                        // then clamps the result.
                        mStatus = computeStatus();
                        setLineDrawable(); //设置背景
                        moveToPoint();
                    }
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP:
                // A release within 1000 ms with no drag counts as a click, even when
                // editing is off.
                if (listener != null && !isScrolling) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastTime <= 1000) {
                        listener.onRemoveClick(this);
                    }
                }
                break;
        }

        return true;
    }

    /**
     * 移动圆点触发重新计算状态
     *
     * @return
     */
    private Status computeStatus() {
        // When the tag runs out of room on one side of the point, the label flips to the other
        // side. currentPoint shifts by the view size minus the point size so the point keeps its
        // spot on screen. mLastX/mLastY shift the opposite way, because the finger's position
        // inside the view changes by the same amount. Example, with height 80 and point 20: going
        // from LEFT_TOP to LEFT_BOTTOM at y=100 sets y to 40, and the point's top stays at 100.
        Status status = mStatus;
        switch (mStatus) {
            case LEFT_TOP:
                // The label moves above the point once y exceeds the view height, and to the left
                // of it once x passes mParentWidth - width.
                if (currentPoint.y > height) {
                    status = Status.LEFT_BOTTOM;
                    currentPoint.y = currentPoint.y - (height - point_height);
                    mLastY = mLastY + (height - point_height);
                    if (currentPoint.x > (mParentWidth - width)) {
                        status = Status.RIGHT_BOTTOM;
                        currentPoint.x = currentPoint.x - (width - point_width);
                        mLastX = mLastX + (width - point_width);
                    }
                } else {
                    if (currentPoint.x > (mParentWidth - width)) {
                        status = Status.RIGHT_TOP;
                        currentPoint.x = currentPoint.x - (width - point_width);
                        mLastX = mLastX + (width - point_width);
                    }
                }
                break;
            case RIGHT_TOP:
                // Flipping back to the right needs x below mParentWidth - 2*width, a wider margin
                // than the flip to the left: with parent 1080 and width 170, LEFT_TOP flips at x
                // over 910 and RIGHT_TOP flips back only under 740.
                if (currentPoint.x < mParentWidth - width * 2) {
                    status = Status.LEFT_TOP;
                    currentPoint.x = currentPoint.x + (width - point_width);
                    mLastX = mLastX - (width - point_width);
                    if (currentPoint.y > height) {
                        currentPoint.y = currentPoint.y - (height - point_height);
                        mLastY = mLastY + (height - point_height);
                        status = Status.LEFT_BOTTOM;
                    }
                } else {
                    if (currentPoint.y > height) {
                        status = Status.RIGHT_BOTTOM;
                        currentPoint.y = currentPoint.y - (height - point_height);
                        mLastY = mLastY + (height - point_height);
                    }
                }

                break;
            case RIGHT_BOTTOM:
                if (currentPoint.x < mParentWidth - width * 2) {
                    status = Status.LEFT_BOTTOM;
                    currentPoint.x = currentPoint.x + (width - point_width);
                    mLastX = mLastX - (width - point_width);
                    // In the bottom layouts the label sits above the point, so it moves below once
                    // y drops under 0.
                    if (currentPoint.y < 0) {
                        currentPoint.y = (height - point_height) + currentPoint.y;
                        mLastY = mLastY - (height - point_height);
                        status = Status.LEFT_TOP;
                    }
                } else {

                    if (currentPoint.y < 0) {
                        status = Status.RIGHT_TOP;
                        currentPoint.y = (height - point_height) + currentPoint.y;
                        mLastY = mLastY - (height - point_height);
                    }
                }

                break;
            case LEFT_BOTTOM:
                if (currentPoint.y < 0) {
                    status = Status.LEFT_TOP;
                    currentPoint.y = (height - point_height) + currentPoint.y;
                    mLastY = mLastY - (height - point_height);
                    if (currentPoint.x > (mParentWidth - width)) {
                        status = Status.RIGHT_TOP;
                        currentPoint.x = currentPoint.x - (width - point_width);
                        mLastX = mLastX + (width - point_width);
                    }
                } else {
                    if (currentPoint.x > (mParentWidth - width)) {
                        status = Status.RIGHT_BOTTOM;
                        currentPoint.x = currentPoint.x - (width - point_width);
                        mLastX = mLastX + (width - point_width);
                    }
                }
                break;
        }

        return status;
    }

    /**
     * 设置背景
     */
    private void setLineDrawable() {
        // Every status assigns res, so the starting 0 is never passed on.
        int res = 0;
        switch (mStatus) {
            case LEFT_TOP:
                res = style == 0 ? buyDrawables[1] : collectDrawables[1];
                break;
            case RIGHT_TOP:
                res = style == 0 ? buyDrawables[3] : collectDrawables[3];
                break;
            case RIGHT_BOTTOM:
                res = style == 0 ? buyDrawables[2] : collectDrawables[2];
                break;
            case LEFT_BOTTOM:
                res = style == 0 ? buyDrawables[0] : collectDrawables[0];
                break;
        }
        mImageView.setImageResource(res);
    }

    /**
     * 定位移动
     */
    private void moveToPoint() {
        // Clamps the top-left corner to 0..maxPointX and 0..maxPointY so the view stays within the
        // parent.
        if (currentPoint.x < 0) {
            currentPoint.x = 0;
        } else if (currentPoint.x >= maxPointX) {
            currentPoint.x = maxPointX;
        }

        if (currentPoint.y < 0) {
            currentPoint.y = 0;
        } else if (currentPoint.y >= maxPointY) {
            currentPoint.y = maxPointY;
        }

        // Once dragged, the fractions are dropped so later measures use initRadiaPoint, which
        // setRadiaPoint refreshes next.
        if (initPointF != null) {
            initPointF = null;
        }

        setRadiaPoint();
        // Laid out directly at the new spot; a later layout of LabelBoardGroup reads the same
        // currentPoint, so the position holds.
        layout(currentPoint.x, currentPoint.y, currentPoint.x + width, currentPoint.y + height);
    }

    private void setRadiaPoint() { //设置圆点位置
        // The stored value is the view corner where the point sits, not the point's centre,
        // matching what initPointStatus expects.
        int centerLeft = 0;
        int centerTop = 0;
        switch (mStatus) {
            case LEFT_TOP:
                centerLeft = currentPoint.x;
                centerTop = currentPoint.y;
                break;
            case RIGHT_TOP:
                centerLeft = currentPoint.x + width;
                centerTop = currentPoint.y;
                break;
            case RIGHT_BOTTOM:
                centerLeft = currentPoint.x + width;
                centerTop = currentPoint.y + height;
                break;
            case LEFT_BOTTOM:
                centerLeft = currentPoint.x;
                centerTop = currentPoint.y + height;
                break;
            default:
                break;

        }
        initRadiaPoint.set(centerLeft, centerTop);
    }

    public Point getCurrentPoint() {
        return currentPoint;
    }

    /**
     * The given Point becomes initRadiaPoint itself, so later measures and drags write into the
     * caller's object; a set initPointF still overrides it on the next measure.
     */
    public void setCurrentPoint(Point point) {  //外部设置圆点位置
        if (point != null) {
            this.initRadiaPoint = point;
            this.currentPoint.set(point.x, point.y);
        }
    }

    /**
     * @return 根据圆点初始位置，确定具体哪一个象限
     */
    public Status initPointStatus() {
        // The label goes right of the point if the view fits before the parent's right edge, and
        // below it if the point is higher than the view height. With parent width 1080 and view
        // 170x80, point (540,270) gives LEFT_BOTTOM with top-left (540,190), and point (1000,50)
        // gives RIGHT_TOP with top-left (830,50).
        currentPoint.set(initRadiaPoint.x, initRadiaPoint.y);
        Status mStatus = null;
        if (initRadiaPoint.x <= (mParentWidth - width)) {
            if (initRadiaPoint.y < height) {
                mStatus = Status.LEFT_TOP;
            } else {
                currentPoint.y = initRadiaPoint.y - height;
                mStatus = Status.LEFT_BOTTOM;
            }
        } else {
            currentPoint.x = initRadiaPoint.x - width;
            if (initRadiaPoint.y < height) {
                mStatus = Status.RIGHT_TOP;
            } else {
                currentPoint.y = initRadiaPoint.y - height;
                mStatus = Status.RIGHT_BOTTOM;
            }
        }
        return mStatus;
    }

    public interface OnRemoveClickListener {
        void onRemoveClick(LabelGroup labelGroup);
    }

    public void setOnRemoveClickListener(OnRemoveClickListener listener) {
        this.listener = listener;
    }

    int categoryId;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public PointF getCurrentPoinF() {
        // Inverse of the PointF constructor: the point's corner is divided by the parent size
        // recorded in onMeasure, so (540,270) in a 1080x1080 parent gives (0.5, 0.25).
        float centerLeft = 0;
        float centerTop = 0;
        switch (mStatus) {
            case LEFT_TOP:
                centerLeft = currentPoint.x;
                centerTop = currentPoint.y;
                break;
            case RIGHT_TOP:
                centerLeft = currentPoint.x + width;
                centerTop = currentPoint.y;
                break;
            case RIGHT_BOTTOM:
                centerLeft = currentPoint.x + width;
                centerTop = currentPoint.y + height;
                break;
            case LEFT_BOTTOM:
                centerLeft = currentPoint.x;
                centerTop = currentPoint.y + height;
                break;

        }
        centerLeft = centerLeft / mParentWidth;
        centerTop = centerTop / mParentHeight;
        return new PointF(centerLeft, centerTop);
    }

    public int getStyle() {
        return style;
    }

    public void setShouldEdit(boolean isEdit) {
        // With editing off, drags no longer move the tag, but a quick tap still reaches
        // OnRemoveClickListener.
        this.isEdit = isEdit;
    }

}
