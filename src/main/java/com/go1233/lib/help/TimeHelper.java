package com.go1233.lib.help;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting. Timestamps handed in are milliseconds; getTime and getTimestamp give seconds,
 * as the server uses.
 */
public class TimeHelper {

    /** Now, in seconds since the epoch. */
    public static long getTimestamp() {
        return System.currentTimeMillis() / 1000;
    }

    /** Formats a millisecond time, e.g. timeToData(t, "yyyy-MM-dd"). */
    public static String timeToData(long millis, String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(millis));
    }

    /** One field of a millisecond time as a number, e.g. timeToInt(t, "MM") gives 1 to 12. */
    public static int timeToInt(long millis, String format) {
        return Integer.parseInt(timeToData(millis, format));
    }

    /** Parses a date in the given format into seconds since the epoch, as a string; "0" if it can't. */
    public static String getTime(String date, String format) {
        try {
            return String.valueOf(new SimpleDateFormat(format, Locale.CHINA).parse(date).getTime() / 1000);
        } catch (ParseException | NullPointerException e) {
            return "0";
        }
    }
}
