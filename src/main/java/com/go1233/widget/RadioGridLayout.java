package com.go1233.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A GridLayout whose cells work as radio buttons: one is checked (selected), and checking another
 * tells the adapter.
 */
public class RadioGridLayout extends GridLayout {
    private RadioAdapter adapter;
    private int checked = -1;

    public interface RadioAdapter {
        int getCount();

        View getView(int position);

        /** Another cell was checked. */
        void onCheckChanged(View v, int position);

        /** The cell checked at first. */
        int getCheckedPosition();
    }

    public RadioGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(final RadioAdapter adapter) {
        this.adapter = adapter;
        setAdapter(new Adapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public View getView(int position) {
                return adapter.getView(position);
            }

            @Override
            public void onItemClick(int position) {
                checkRadio(position);
            }
        });
        checked = adapter.getCheckedPosition();
        updateSelection();
    }

    /** Checks the cell at position; the adapter hears of it when it is a change. */
    public void checkRadio(int position) {
        if (position == checked || position < 0 || position >= getChildCount()) {
            return;
        }
        checked = position;
        updateSelection();
        if (adapter != null) {
            adapter.onCheckChanged(getChildAt(position), position);
        }
    }

    /** The checked cell, or null. */
    public View getCheckedView() {
        return checked < 0 ? null : getChildAt(checked);
    }

    @Override
    public void clear() {
        super.clear();
        checked = -1;
    }

    private void updateSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == checked);
        }
    }
}
