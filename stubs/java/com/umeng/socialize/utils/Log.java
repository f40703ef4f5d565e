// Stand-in for the Umeng social SDK's Log helper: hands the line on to android.util.Log.
package com.umeng.socialize.utils;

public class Log {
    private Log() {
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
