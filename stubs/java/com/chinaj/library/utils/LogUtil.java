// Stand-in for the outside helper library com.chinaj.library: logging tagged with the caller's class name.
package com.chinaj.library.utils;

import android.util.Log;

public class LogUtil {

    public static void error(Class<?> cls, String msg) {
        Log.e(cls.getSimpleName(), String.valueOf(msg));
    }
}
