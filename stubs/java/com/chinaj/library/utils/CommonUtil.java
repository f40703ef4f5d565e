// Stand-in for the outside helper library com.chinaj.library: input checks.
package com.chinaj.library.utils;

public class CommonUtil {

    /** An 11-digit mainland China mobile number, starting with 1. */
    public static boolean isMobile(String number) {
        return number != null && number.matches("1\\d{10}");
    }
}
