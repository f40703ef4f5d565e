// Stand-in for the outside helper library com.chinaj.library: money amounts as text.
package com.chinaj.library.utils;

import java.math.BigDecimal;

public class MoneyUtil {

    /** The amount with two decimals, rounded half up ("12.5" gives "12.50"); other text comes back as is. */
    public static String convertDecimal(String amount) {
        try {
            return new BigDecimal(amount.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return amount;
        }
    }
}
