/*
 * Gathers the RadioButtons under this layout once inflation ends and listens to each, keeping
 * checkedId so that checking one, by a tap or through check, unchecks the others. A tap also
 * closes the group. open and close only switch the buttons' visibility and the opened flag.
 */
package com.go1233.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A RelativeLayout whose RadioButtons (at any depth) form one radio group. The buttons can be
 * opened (shown) and closed (hidden); they start closed, and picking one closes them again.
 */
public class RelativeRadioGroup extends RelativeLayout implements CompoundButton.OnCheckedChangeListener {
    private final List<RadioButton> buttons = new ArrayList<RadioButton>();
    private OnCheckedChangeListener listener;
    private int checkedId = -1;
    private boolean opened;
    /**
     * True while check sets the buttons, so the callbacks setChecked fires back into
     * onCheckedChanged do not call check again.
     */
    private boolean updating;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(RelativeRadioGroup group, int checkedId);
    }

    public RelativeRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only buttons present after inflation are collected; close then hides them from the
        // start.
        collect(this);
        close();
    }

    private void collect(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                buttons.add((RadioButton) child);
                ((RadioButton) child).setOnCheckedChangeListener(this);
            } else if (child instanceof ViewGroup) {
                collect((ViewGroup) child);
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    /** Checks the button with this id and tells the listener when it is a change. */
    public void check(int id) {
        if (id == checkedId) {
            return;
        }
        checkedId = id;
        updating = true;
        for (RadioButton button : buttons) {
            button.setChecked(button.getId() == id);
        }
        updating = false;
        // Clearing to -1 updates the buttons but tells the listener nothing.
        if (listener != null && id != -1) {
            listener.onCheckedChanged(this, id);
        }
    }

    /** Unchecks all buttons. */
    public void clearCheck() {
        check(-1);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Unchecking callbacks are ignored; only the newly checked button drives the change.
        if (!updating && isChecked) {
            check(button.getId());
            close();
        }
    }

    public boolean isOpened() {
        return opened;
    }

    public void open() {
        setButtonsVisibility(VISIBLE);
        opened = true;
    }

    public void close() {
        // INVISIBLE rather than GONE keeps the buttons' space, so siblings placed relative to them
        // stay put.
        setButtonsVisibility(INVISIBLE);
        opened = false;
    }

    private void setButtonsVisibility(int visibility) {
        for (RadioButton button : buttons) {
            button.setVisibility(visibility);
        }
    }
}
