/*
 * An EditText whose right compound drawable acts as a clear button. The button is the layout's
 * right drawable or the platform's clear icon, sized to 1.2 times the text size. Focus and text
 * changes show it only while the field has focus and text. A release inside the right drawable's
 * strip empties the field instead of passing the touch on.
 */
package com.go1233.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * An EditText with a clear button at its right end, shown while it has focus and text. A tap on
 * the button empties the field.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {
    private final Drawable clearDrawable;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout's right drawable is the button; without one the platform's clear icon is used.
        Drawable right = getCompoundDrawables()[2];
        clearDrawable = right != null ? right : getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // Example: 15 px text gives an 18 px square icon.
        int size = (int) (getTextSize() * 1.2f);
        clearDrawable.setBounds(0, 0, size, size);
        // Hidden until the field has both focus and text; the other three drawables are kept as
        // they are.
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    public void setClearIconVisible(boolean visible) {
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], visible ? clearDrawable : null, d[3]);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The strip runs from the left edge of the right drawable area to the inner edge of the
        // right padding, which is where the drawable is drawn.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight() && event.getX() <= getWidth() - getPaddingRight()) {
            // Emptying the text triggers onTextChanged, which hides the icon again.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus with existing text shows the icon, and losing focus always hides it.
        setClearIconVisible(hasFocus && getText().length() > 0);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        // Runs on every edit, including setText(""), so typing shows the icon and emptying the
        // field hides it.
        setClearIconVisible(hasFocus() && s.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
