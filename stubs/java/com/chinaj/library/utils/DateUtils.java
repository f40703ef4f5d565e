// Stand-in for the outside helper library com.chinaj.library: dates to text.
package com.chinaj.library.utils;

import java.util.Date;

public class DateUtils {

    public static String format(Date date, String pattern) {
        return DateFormatUtil.formatDate(date, pattern);
    }
}
