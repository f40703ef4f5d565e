/*
 * Three NumberPicker wheels side by side hold year, month and day. When the year or month wheel
 * turns, the day wheel's maximum is reset to that month's length before the listener gets the full
 * date. setCurDate sets the wheels directly, and the constructor uses it to start at today.
 */
package com.go1233.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Three wheels for year, month (1 to 12) and day. Each turn of a wheel reports the date.
 */
public class DatePickerView extends LinearLayout implements NumberPicker.OnValueChangeListener {
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;
    private OnDateTimeSetListener listener;

    public interface OnDateTimeSetListener {
        /** month is 1 to 12. */
        void onDateTimeSet(int year, int month, int day);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        year = addWheel(1900, 2100);
        month = addWheel(1, 12);
        day = addWheel(1, 31);
        Calendar c = Calendar.getInstance();
        setCurDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    private NumberPicker addWheel(int min, int max) {
        NumberPicker wheel = new NumberPicker(getContext());
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        // Keeps the wheel's inner text field from taking focus, so turning it does not bring up
        // the keyboard.
        wheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        wheel.setOnValueChangedListener(this);
        // Zero width with weight 1 gives each wheel an equal third of the row.
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    public void setDateTimeSetListener(OnDateTimeSetListener listener) {
        this.listener = listener;
    }

    /** Shows the date (month 1 to 12) without reporting it. */
    public void setCurDate(int y, int m, int d) {
        year.setValue(y);
        month.setValue(m);
        // The day range is set before the day, so a value such as 29 is checked against the chosen
        // month rather than the previous one.
        updateDays();
        day.setValue(d);
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        // Calendar months start at 0, hence the minus one; day 1 keeps the lenient Calendar from
        // rolling into the next month. February 2024 gives a maximum of 29.
        c.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker != day) {
            updateDays();
        }
        if (listener != null) {
            listener.onDateTimeSet(year.getValue(), month.getValue(), day.getValue());
        }
    }
}
