/*
 * Draws 27 index characters spread evenly down its height and maps a touch's y position to one of
 * them. Each time the touched character changes, it is shown in a reused Toast when a context was
 * given, and looked up among the list adapter's sections; a match moves the list to that section's
 * first row. Lifting or cancelling the touch resets the tracked character.
 */
package com.go1233.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

/**
 * A column of index letters beside a list. Touching a letter shows it and scrolls the list to the
 * first row of that section; the list's adapter is a SectionIndexer whose sections are the letters.
 */
public class SideBar extends View {
    private static final String LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView listView;
    private Context context;
    private Toast toast;
    /**
     * Index of the last handled character, -1 when no touch is in progress; moves within the same
     * character are skipped.
     */
    private int current = -1;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF666666);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** The screen on which the touched letter is shown. */
    public void setContext(Context context) {
        this.context = context;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getHeight() / LETTERS.length();
        for (int i = 0; i < LETTERS.length(); i++) {
            // Centres each glyph in its cell: ascent is negative, so subtracting half of ascent
            // plus descent lowers the baseline below the cell centre. A height of 540 gives cells
            // 20 tall.
            canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, cell * (i + 0.5f) - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            current = -1;
            return true;
        }
        // y scaled to 0 through 26 and clamped, so a finger dragged above or below the bar picks
        // the first or last character.
        int index = Math.max(0, Math.min(LETTERS.length() - 1, (int) (event.getY() * LETTERS.length() / getHeight())));
        if (index != current) {
            current = index;
            String letter = LETTERS.substring(index, index + 1);
            if (context != null) {
                if (toast == null) {
                    // One Toast is kept and its text replaced, so quick moves update a single
                    // message.
                    toast = Toast.makeText(context, letter, Toast.LENGTH_SHORT);
                } else {
                    toast.setText(letter);
                }
                toast.show();
            }
            scrollListTo(letter);
        }
        return true;
    }

    private void scrollListTo(String letter) {
        if (listView == null) {
            return;
        }
        Adapter adapter = listView.getAdapter();
        if (adapter instanceof WrapperListAdapter) {
            // A list with header or footer views wraps its adapter, and the sections live on the
            // inner one.
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        if (!(adapter instanceof SectionIndexer)) {
            return;
        }
        SectionIndexer indexer = (SectionIndexer) adapter;
        Object[] sections = indexer.getSections();
        for (int i = 0; sections != null && i < sections.length; i++) {
            if (letter.equals(String.valueOf(sections[i]))) {
                // Section positions count only the wrapped adapter's rows, so header views are
                // added to reach the matching list row.
                listView.setSelection(indexer.getPositionForSection(i) + listView.getHeaderViewsCount());
                return;
            }
        }
    }
}
