/*
 * Wraps a ViewPager, which it creates itself, in a LinearLayout and draws a row of dot indicators
 * over the bottom strip. The inner page listener records the current page and scroll offset and
 * forwards each event to an optional outside listener. dispatchDraw uses those values to paint the
 * highlighted dot over a cached bitmap of the plain dots. That bitmap is rebuilt when the page
 * count changes, or after refresh has discarded it from a color, radius or gravity setter.
 * startScroll and stopScroll control a Handler runnable that advances one page every five seconds
 * and wraps back to the first.
 */
package com.go1233.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * 自定义ViewPager，可以设置圆点指示
 */
public class ViewPagerMark extends LinearLayout {
    /**
     * 底边中位置
     */
    public static final int BOTTOM_CENTER = 0;

    /**
     * 底边左位置
     */
    public static final int BOTTOM_LEFT = 1;

    /**
     * 底边右位置
     */
    public static final int BOTTOM_RIGHT = 2;

    /**
     * 当前选中点与其他点的半径，单位dp
     */
    private static final float RADIUSDP = 3;

    /**
     * 各个点之间的间距，单位dp
     */
    private static final float WIDTHPADDDP = 4;

    /**
     * 矩形的高度，单位dp
     */
    private static final float RECTHEIGHT = 20;

    /**
     * 点中心相对的位置
     */
    private int gravity;

    /**
     * 默认选中点和值 0
     */
    private int current;

    /**
     * Page count when bgBitmap was last built; if the count differs, dispatchDraw rebuilds the
     * bitmap.
     */
    private int lastCount;

    /**
     * Adapter count read at each draw.
     */
    private int temp;

    private ViewPager pager;

    /**
     * Optional outside listener; the inner listener forwards every event to it when it is not
     * null.
     */
    private ViewPager.OnPageChangeListener listener;

    /**
     * Fraction from 0 to 1 of the scroll from page current toward current+1; it is 0 once a page
     * is selected.
     */
    private float offest;

    /**
     * 半径，单位为pixel
     */
    private int radius;

    /**
     * 各个点之间的间距，单位pixel
     */
    private int widthPadd;

    /**
     * 矩形的高度，单位为pixel
     */
    private int rectHeight;

    private Paint currentPaint;

    private Paint rectPaint;

    private Paint otherPaint;

    /**
     * 背景bitmap
     */
    private Bitmap bgBitmap;

    /**
     * When true, dispatchDraw paints rectPaint over the whole bottom strip after the dots; the
     * default is false.
     */
    private boolean hasRect;

    /**
     * 默认为true
     */
    private boolean hasPoint;

    /**
     * 开始位置
     */
    private int beginX, beginY;

    /**
     * Created on the constructing thread; the auto-scroll runnable runs on this handler.
     */
    private Handler handler;

    public ViewPagerMark(Context context) {
        super(context);
        init(context);
    }

    public ViewPagerMark(Context context, AttributeSet attrs) {

        super(context, attrs);

        init(context);

    }

    private void init(Context context) {
        handler = new Handler();
        hasRect = false;
        hasPoint = true;
        current = 0;
        offest = 0;
        gravity = BOTTOM_CENTER;
        // The pager is the only child and fills the layout, so the indicators are painted over its
        // bottom rectHeight pixels.
        pager = new ViewPager(getContext());
        pager.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
        pager.setOnPageChangeListener(new MyPageChangeListener());
        addView(pager);

        // At density 2.0 these come out as radius 6px, spacing 8px and strip 40px.
        radius = dipTopx(RADIUSDP);
        widthPadd = dipTopx(WIDTHPADDDP);
        rectHeight = dipTopx(RECTHEIGHT);

        currentPaint = new Paint();
        otherPaint = new Paint();
        rectPaint = new Paint();
        rectPaint.setColor(0x33000000);
        currentPaint.setColor(0xffe65085);
        currentPaint.setAntiAlias(true);
        // SRC_ATOP paints only where the destination already has pixels, which in rb are the plain
        // dots copied from bgBitmap, so the highlight is clipped to the dot shapes.
        currentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        otherPaint.setColor(0xffeeeeee);
        otherPaint.setAntiAlias(true);

    }

    public int getRectHeight() {
        return rectHeight;
    }

    /**
     * 设置当前颜色
     *
     * @param currentColor
     */
    public void setCurrentColor(int currentColor) {
        currentPaint.setColor(currentColor);
        refresh();
    }

    /**
     * 设置底色
     *
     * @param color
     */
    public void setRectColor(int color) {

        // No refresh here, because the rectangle is drawn directly on each dispatchDraw and is not
        // cached.
        rectPaint.setColor(color);

    }

    public int getCurrentItem() {

        return pager.getCurrentItem();

    }

    /**
     * 设置半径
     *
     * @param radius
     */
    public void setRadius(int radius) {
        // The argument is in dp and is converted like the defaults; refresh discards the bitmap so
        // the dots are redrawn at the new size.
        this.radius = dipTopx(radius);
        refresh();
    }

    /**
     * 设置点的位置
     *
     * @param gravity
     */
    @Override
    public void setGravity(int gravity) {

        this.gravity = gravity;
        refresh();

    }

    /**
     * 设置其余点的颜色
     *
     * @param otherColor
     */
    public void setOtherColor(int otherColor) {
        otherPaint.setColor(otherColor);
        refresh();
    }

    /**
     * 设置是否有底
     *
     * @param hasRect
     */
    public void hasRect(boolean hasRect) {

        // Takes effect at the next draw; this method does not invalidate the view.
        this.hasRect = hasRect;

    }

    /**
     * 设置是否有点，默认有
     *
     * @param hasPoint
     */
    public void hasPoint(boolean hasPoint) {
        this.hasPoint = hasPoint;
    }

    public int getCount() {

        // Requires an adapter; getAdapter returns null before setAdapter.
        return pager.getAdapter().getCount();

    }

    class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

            if (listener != null) {
                listener.onPageScrollStateChanged(state);
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            current = position;
            offest = positionOffset;

            if (listener != null) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

        }

        @Override
        public void onPageSelected(int position) {

            current = position;
            offest = 0;

            if (listener != null) {
                listener.onPageSelected(position);
            }

        }

    }

    /**
     * Only discards the cached dots; the next dispatchDraw rebuilds them, and nothing here
     * triggers a redraw.
     */
    private void refresh() {

        if (bgBitmap != null) {

            bgBitmap.recycle();
            bgBitmap = null;

        }

    }

    private void createBgBitmap() {

        int count = pager.getAdapter().getCount();

        // Total width of the dot row; with 4 pages, radius 6 and spacing 8 it is 48 + 24 = 72px.
        int width = radius * 2 * count + widthPadd * (count - 1);

        switch (gravity) {
            case BOTTOM_CENTER:
                // beginX is the center of the first dot. With a 720px view and a 72px row: (720 -
                // 72) / 2 + 6 = 330. The LEFT and RIGHT cases put 10% or 90% of the spare width
                // before the row.
                beginX = (getWidth() - width) / 2 + radius;
                beginY = rectHeight / 2;
                break;

            case BOTTOM_LEFT:
                beginX = (int) ((getWidth() - width) * 0.1 + radius);
                beginY = rectHeight / 2;
                break;

            case BOTTOM_RIGHT:
                beginX = (int) ((getWidth() - width) * 0.9 + radius);
                beginY = rectHeight / 2;
                break;

            default:
                beginX = (getWidth() - width) / 2 + radius;
                beginY = rectHeight / 2;
                break;
        }

        // The bitmap spans the full view width and the strip height, with dots centered at
        // rectHeight/2.
        bgBitmap = Bitmap.createBitmap(getWidth(), rectHeight, Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(bgBitmap);
        for (int i = 0; i < count; i++) {
            c.drawCircle(beginX + (radius * 2 + widthPadd) * i, beginY, radius, otherPaint);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pager.getAdapter() == null) {
            return;
        }
        if (!hasPoint) {
            return;
        }
        temp = pager.getAdapter().getCount();
        // With zero or one page no dots are drawn.
        if (1 >= temp) {
            return;
        }
        if (bgBitmap == null || lastCount != temp) {
            lastCount = temp;
            createBgBitmap();
        }
        Bitmap rb = Bitmap.createBitmap(bgBitmap.getWidth(), bgBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(rb);
        c.drawBitmap(bgBitmap, 0, 0, new Paint());
        // When the pager is settled, one highlight is drawn, one pixel larger than the dot, at the
        // current page.
        if (offest == 0) {
            c.drawCircle(beginX + (radius * 2 + widthPadd) * current, rectHeight / 2, radius + 1, currentPaint);
        } else {
            // While scrolling, one highlight slides right from the current dot by up to 2*radius,
            // and another slides left into the next dot from 2*radius away. With radius 6 and
            // offset 0.5, both sit 6px off their dots and are clipped by SRC_ATOP.
            c.drawCircle(beginX + (radius * 2 + widthPadd) * current + radius * 2 * offest, rectHeight / 2, radius + 1, currentPaint);
            c.drawCircle(beginX + (radius * 2 + widthPadd) * (current + 1) - radius * 2 * (1 - offest), rectHeight / 2, radius + 1, currentPaint);
        }

        // The composed strip is drawn along the bottom edge of the view, on top of the pager.
        canvas.drawBitmap(rb, 0, getHeight() - rectHeight, new Paint());
        if (hasRect) {
            canvas.drawRect(0, getHeight() - rectHeight, getWidth(), getHeight(), rectPaint);
        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private int dipTopx(float dpValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // The cast truncates; 3dp at density 1.5 gives 4px.
        return (int) (dpValue * scale);
    }

    public void setAdapter(PagerAdapter pagerAdapter) {

        pager.setAdapter(pagerAdapter);

    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int item) {
        pager.setCurrentItem(item);
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (pager.getAdapter() != null && pager.getAdapter().getCount() > 0) {
                // The modulo wraps the last page to 0; with 3 pages, item 2 goes to 0.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % pager.getAdapter().getCount());
            }
            // Reposts itself on every run, even without an adapter, so it keeps running until
            // stopScroll removes it.
            handler.postDelayed(runnable, 5000);
        }
    };

    public void startScroll() {
        // Removing first keeps repeated calls from stacking several runnables.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 5000);
    }

    public void stopScroll() {
        handler.removeCallbacks(runnable);
    }
}
