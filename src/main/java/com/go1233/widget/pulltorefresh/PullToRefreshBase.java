/*
 * Stacks a head label, the view from createRefreshableView and a foot label vertically; both
 * labels start at zero height, and the middle view takes the rest by weight. onInterceptTouchEvent
 * claims a gesture once it has moved more than 8 px in the pull direction of the current mode
 * while the subclass reports that the matching edge is reached. onTouchEvent then grows that
 * side's label to half the finger's travel and changes its text at the threshold. A release past
 * the threshold sets refreshing, holds the label at the threshold height and calls the listener.
 * Until onRefreshComplete, touches are left to the inner view.
 */
package com.go1233.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling view (getRefreshableView()) between a head label and a foot label, made in code.
 * In PULL_FROM_START mode, pulling down at the top shows the head label; in PULL_FROM_END mode
 * (the default), pulling up at the bottom shows the foot label. Releasing past the threshold calls
 * the listener, with isHeaderShown() or isFooterShown() telling which side; onRefreshComplete()
 * hides the label again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Sets the labels of the head label, the foot label or both. */
    public class LoadingLayoutProxy {
        /**
         * These choose which side's label arrays set writes to.
         */
        private final boolean start, end;

        LoadingLayoutProxy(boolean start, boolean end) {
            this.start = start;
            this.end = end;
        }

        public void setPullLabel(CharSequence label) {
            set(0, label);
        }

        public void setReleaseLabel(CharSequence label) {
            set(1, label);
        }

        public void setRefreshingLabel(CharSequence label) {
            set(2, label);
        }

        /**
         * which is the index into the label arrays: 0 is the pull text, 1 the release text and 2
         * the refreshing text.
         */
        private void set(int which, CharSequence label) {
            if (start) {
                headLabels[which] = label;
            }
            if (end) {
                footLabels[which] = label;
            }
            // showLabels only shows index 0 or 2, so a new release text first appears at the next
            // move past the threshold.
            showLabels();
        }
    }

    /**
     * The finger's travel is divided by this value: a 300 px pull gives a 150 px label.
     */
    private static final float PULL_RATIO = 2f;

    private final T refreshableView;
    private final TextView headView;
    private final TextView footView;
    /**
     * Indexed by label state; the head and foot arrays differ only at index 0.
     */
    private final CharSequence[] headLabels = {"下拉刷新", "松开刷新", "正在刷新..."};
    private final CharSequence[] footLabels = {"上拉刷新", "松开刷新", "正在刷新..."};
    /**
     * 60 dp in pixels, so a density of 2 gives 120 px.
     */
    private final int threshold;
    private Mode mode = Mode.PULL_FROM_END;
    private OnRefreshListener<T> listener;
    private float downY;
    private boolean pulling;
    private boolean headerShown;
    private boolean footerShown;
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        threshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        headView = makeLabel(context);
        footView = makeLabel(context);
        // Runs inside this constructor, so a subclass's own fields are not yet set when
        // createRefreshableView is called.
        refreshableView = createRefreshableView(context, attrs);
        addView(headView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // A height of 0 with weight 1 gives the refreshable view all the space that the labels
        // leave.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        showLabels();
    }

    private static TextView makeLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        return label;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view is scrolled to its top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the view is scrolled to its bottom. */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public LoadingLayoutProxy getLoadingLayoutProxy() {
        return new LoadingLayoutProxy(true, true);
    }

    public LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        return new LoadingLayoutProxy(includeStart, includeEnd);
    }

    public boolean isHeaderShown() {
        return headerShown;
    }

    public boolean isFooterShown() {
        return footerShown;
    }

    public void onRefreshComplete() {
        // Clears both sides, whichever one was pulled.
        refreshing = false;
        headerShown = false;
        footerShown = false;
        setLabelHeight(headView, 0);
        setLabelHeight(footView, 0);
        showLabels();
    }

    private void showLabels() {
        // Only the pull and refreshing texts are set here; the release text is set only during a
        // drag.
        int state = refreshing ? 2 : 0;
        headView.setText(headLabels[state]);
        footView.setText(footLabels[state]);
    }

    private void setLabelHeight(TextView label, int height) {
        LayoutParams lp = (LayoutParams) label.getLayoutParams();
        // A negative height is clamped to 0.
        lp.height = Math.max(height, 0);
        label.setLayoutParams(lp);
    }

    private boolean readyToPull() {
        // Only one side can be pulled in each mode.
        return mode == Mode.PULL_FROM_START ? isReadyForPullStart() : isReadyForPullEnd();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) {
            // While refreshing, nothing is intercepted, so the inner view scrolls normally.
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                boolean towards = mode == Mode.PULL_FROM_START ? dy > 0 : dy < 0;
                // downY moves to the point where pulling starts, so the label's height is measured
                // from there and not from the original down.
                if (towards && Math.abs(dy) > 8 && readyToPull()) {
                    pulling = true;
                    downY = ev.getY();
                }
                break;
        }
        // Once this is true, the rest of the gesture goes to onTouchEvent.
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing || !pulling) {
            // Reached without pulling, for example when no child consumed the down, the touch is
            // declined.
            return false;
        }
        TextView label = mode == Mode.PULL_FROM_START ? headView : footView;
        CharSequence[] labels = mode == Mode.PULL_FROM_START ? headLabels : footLabels;
        // Example: a finger 300 px from downY gives a distance of 150, which is past a 120 px
        // threshold, so the release text shows.
        int distance = (int) (Math.abs(ev.getY() - downY) / PULL_RATIO);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setLabelHeight(label, distance);
                label.setText(labels[distance > threshold ? 1 : 0]);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                // A cancel never starts a refresh, however far the finger moved.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && distance > threshold) {
                    refreshing = true;
                    headerShown = mode == Mode.PULL_FROM_START;
                    footerShown = !headerShown;
                    // The label stays at the threshold height while refreshing.
                    setLabelHeight(label, threshold);
                    showLabels();
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                } else {
                    // A short release or a cancel collapses the label.
                    setLabelHeight(label, 0);
                    showLabels();
                }
                break;
        }
        return true;
    }
}
