// Stand-in for the outside helper library com.chinaj.library: short toasts.
package com.chinaj.library.utils;

import android.content.Context;

public class ToastUtils {

    public static void show(Context context, String msg) {
        ToastUtil.show(context, msg);
    }
}
