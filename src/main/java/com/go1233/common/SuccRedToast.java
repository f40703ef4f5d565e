/*
 * Shows a short red-packet success toast through the application context, centred with no offset,
 * so it needs no activity.
 */
package com.go1233.common;

import android.view.Gravity;
import android.widget.Toast;

import com.go1233.R;
import com.go1233.app.App;

/**
 * 领取红包成功的提示，显示在屏幕正中
 */
public class SuccRedToast {

    public static void showSucc() {
        Toast toast = Toast.makeText(App.getInstance(), R.string.common_red_get_succ, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
