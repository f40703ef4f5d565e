/*
 * Checks whether an active network is connected, and formats a remaining number of seconds as
 * Chinese countdown text, either by its largest unit or with two units.
 */
package com.go1233.filter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 剩余时间的显示与网络状态
 */
public class TimeUtils {

    /**
     * All durations here are in seconds.
     */
    private static final int MINUTE = 60;
    private static final int HOUR = 60 * MINUTE;
    private static final int DAY = 24 * HOUR;

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when there is no connectivity service or no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 倒计时用。[0] 是要显示的文字（按天、小时、分钟取整，例如 100000 秒为"剩余1天"）；[1] 是再过多少秒
     * 文字会变，调用方等 [1]+1 秒后减去这些秒数再调用。例如 100000 秒得 13600：13601 秒后剩 86399
     * 秒，显示"剩余23小时"。不足 1 分钟时显示"剩余不足1分钟"，[1] 为剩余秒数减 1，到 0 时显示"已结束"。
     */
    public static Object[] getTimeData(long suplusTime) {
        StringBuilder text = new StringBuilder();
        long next = 0;
        // Zero or negative time shows the ended text, and [1] stays 0.
        if (suplusTime <= 0) {
            text.append("已结束");
        } else if (suplusTime >= DAY) {
            text.append("剩余").append(suplusTime / DAY).append("天");
            // The remainder is the number of seconds until the day count drops. 90000 gives "1
            // day" and 3600.
            next = suplusTime % DAY;
        } else if (suplusTime >= HOUR) {
            text.append("剩余").append(suplusTime / HOUR).append("小时");
            next = suplusTime % HOUR;
        } else if (suplusTime >= MINUTE) {
            text.append("剩余").append(suplusTime / MINUTE).append("分钟");
            next = suplusTime % MINUTE;
        } else {
            text.append("剩余不足1分钟");
            // For 30 seconds left, [1] is 29.
            next = suplusTime - 1;
        }
        // [0] is a StringBuilder, not a String, so callers need toString() when they want text.
        // next is always below one day and fits an int.
        return new Object[]{text, Integer.valueOf((int) next)};
    }

    /**
     * 例如 90000 秒为"剩余1天1小时"，5400 秒为"剩余1小时30分钟"，不足 1 分钟为"剩余不足1分钟"
     */
    public static String getTimeShowData(long suplusTime) {
        if (suplusTime <= 0) {
            return "已结束";
        }
        if (suplusTime >= DAY) {
            // The hours shown are the remainder after whole days, so 86400 gives "1 day 0 hours".
            return "剩余" + suplusTime / DAY + "天" + suplusTime % DAY / HOUR + "小时";
        }
        if (suplusTime >= HOUR) {
            return "剩余" + suplusTime / HOUR + "小时" + suplusTime % HOUR / MINUTE + "分钟";
        }
        // Below one hour the text shows only minutes; seconds are dropped, so 119 shows 1 minute.
        return suplusTime >= MINUTE ? "剩余" + suplusTime / MINUTE + "分钟" : "剩余不足1分钟";
    }

    /**
     * 紧凑写法，例如 90060 秒为"剩1天1时1分"，3660 秒为"剩1时1分"
     */
    public static String getTimeShowDataTwo(long suplusTime) {
        if (suplusTime <= 0) {
            return "已结束";
        }
        StringBuilder text = new StringBuilder("剩");
        if (suplusTime >= DAY) {
            text.append(suplusTime / DAY).append("天");
        }
        // The hours field appears whenever a day or more is left, even when it is 0. So 86400
        // gives 1 day, 0 hours, 0 minutes.
        if (suplusTime >= HOUR) {
            text.append(suplusTime % DAY / HOUR).append("时");
        }
        // The minutes field is always appended, so 59 seconds gives 0 minutes.
        return text.append(suplusTime % HOUR / MINUTE).append("分").toString();
    }
}
