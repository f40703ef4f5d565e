// Stand-in for the outside helper library com.chinaj.library: Base64 text without line breaks.
package com.chinaj.library.utils;

import android.util.Base64;

public class BASE64 {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
