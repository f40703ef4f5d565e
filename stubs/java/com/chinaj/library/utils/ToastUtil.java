// Stand-in for the outside helper library com.chinaj.library: short toasts.
package com.chinaj.library.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /** Nothing is shown when the screen is already gone (context null). */
    public static void show(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
