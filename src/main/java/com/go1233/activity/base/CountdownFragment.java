/*
 * Runs a countdown in tenths of a second for a fragment. A caller stores the remaining time, in
 * tenths, in second and calls computingTime. That method splits it into hour, minute, second and
 * tenth fields and starts a timer that ticks every 100 ms. Each tick borrows down through the
 * fields and calls showTime, an empty hook a subclass overrides to render them. The timer is
 * cancelled in onDestroy.
 */
package com.go1233.activity.base;

import android.os.CountDownTimer;

import com.go1233.lib.help.Helper;

public abstract class CountdownFragment extends LoadFragment {
    /** 每个计数单位(1/10秒)对应的毫秒数 */
    private static final int MILLIS = 100;
    /**
     * 秒
     */
    public int second = -1;
    public int minute;
    public int hour;
    public int millisecond;
    public boolean isTime;
    private int count;

    private MyCountDownTimer myCountDownTimer;

    /**
     * second is overwritten with its seconds part, so it must be set again in tenths before each
     * call, and millisecond ends up holding tenths from 0 to 9. Example: second = 36625 gives
     * count 36625, hour 1, minute 1, second 2, millisecond 5 and a 3,662,500 ms timer.
     */
    public void computingTime() {
        count = second;
        hour = second / 10 / 3600;
        minute = second / 10 % 3600 / 60;
        second = second / 10 % 60;
        millisecond = count % 10;

        if (minute >= 60) {// 最大处理60分钟
            minute = 59;
        } else if (minute < 0) {
            minute = 0;
        }

        if (second >= 60) {// 最大处理60秒
            second = 59;
        } else if (second < 0) {
            second = 0;
        }

        if (millisecond >= 10) {// 最大处理10毫秒
            millisecond = 9;
        } else if (millisecond < 0) {
            millisecond = 0;
        }
        showTime();

        // Cancelling the earlier timer keeps two timers from decrementing the same fields.
        if (Helper.isNotNull(myCountDownTimer)) {
            myCountDownTimer.cancel();
        }

        // 总共count个1/10秒
        myCountDownTimer = new MyCountDownTimer((long) count * MILLIS, MILLIS);
        myCountDownTimer.start();
    }


    /**
     * 显示时间
     */
    protected void showTime() {

    }

    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            hour = 0;
            minute = 0;
            second = 0;
            millisecond = 0;
            showTime();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            millisecond--;

            // Tenths below zero wrap to 9 and borrow a second, cascading to minutes and hours;
            // running out of hours zeroes the fields and clears isTime.
            if (millisecond < 0) {
                millisecond = 9;
                second--;

                if (second < 0) {
                    second = 59;
                    minute--;

                    if (minute < 0) {
                        minute = 59;
                        hour--;

                        if (hour < 0) {
                            hour = 0;
                            minute = 0;
                            second = 0;
                            isTime = false;
                        }
                    }
                }
            }
            showTime();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Helper.isNotNull(myCountDownTimer)) {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
        }
    }
}
