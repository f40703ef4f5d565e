/*
 * Screen width and height in pixels, read from the context's resource display metrics.
 */
package com.go1233.lib.help;

import android.content.Context;

/**
 * Screen size in pixels.
 */
public class DeviceHelper {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
