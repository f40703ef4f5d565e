/*
 * Runs a one-second countdown for adapter subclasses. A caller stores a total number of seconds in
 * second and then calls computingTime, which splits that total into hour, minute and second and
 * starts a CountDownTimer. Each tick decrements the three fields by hand and calls the showTime
 * hook. When the timer finishes it zeroes the fields, then calls showTime and finishTime, both of
 * which subclasses override.
 */
package com.go1233.activity.base;

import android.os.CountDownTimer;

import com.go1233.lib.help.Helper;
import com.go1233.lib.pulldown.adapter.HeadAdapter;

public abstract class PersonalCountdownAdapter extends HeadAdapter {
    protected MyCountDownTimer myCountDownTimer;
    /**
     * Only second gets the -1 initializer; hour and minute start at 0. Before computingTime runs,
     * second holds a total count of seconds rather than a 0-59 value.
     */
    public int hour, minute, second = -1; // 声明小时、分钟、秒
    private int count;//需要倒计时的时间
    public boolean isTime;
    /**
     * 倒计时处理类
     */
    protected class MyCountDownTimer extends CountDownTimer {

        /**
         * millisInFuture 总时间数
         * countDownInterval 没次执行时间间隔
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * 完成时
         */
        public void onFinish() {
            hour = 0;
            minute = 0;
            second = 0;
            showTime();
            finishTime();
        }

        /**
         * 没隔countDownInterval时间回调
         */
        public void onTick(long millisUntilFinished) {
            // Borrows like a clock, so 1:00:00 ticks to 0:59:59. If hour drops below zero, all
            // three fields are pinned at 0 and isTime is cleared.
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
            showTime();
        }
    }

    /**
     * 将剩余秒数拆分为时、分、秒并开始倒计时
     */
    public void computingTime() {
        // Example: second = 3725 gives hour 1, minute 2 and second 5. A negative count gives
        // negative remainders, which the clamps below raise to 0.
        count = second;//获取时间数
        hour = count / 3600; // 获取小时
        minute = (count % 3600) / 60; // 获取分钟
        second = count % 60; // 获取秒钟
        if (minute >= 60) {
            minute = 59;
        } else if (minute < 0) {
            minute = 0;
        }
        if (second >= 60) {
            second = 59;
        } else if (second < 0) {
            second = 0;
        }
        showTime();
        // Cancelling the previous timer keeps two timers from decrementing the same fields.
        if(Helper.isNotNull(myCountDownTimer)){
            myCountDownTimer.cancel();
        }
        //总时间,当前将当前时间转化为毫秒，单位是毫秒
        myCountDownTimer = new MyCountDownTimer(count * 1000L, 1000);
        myCountDownTimer.start();
    }

    //监听事件
    protected void showTime() {

    }

    //倒计时结束
    protected void finishTime() {

    }
}
