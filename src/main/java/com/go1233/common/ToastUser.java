/*
 * Shows short toasts through one shared Toast built on the application context; the resource
 * overloads resolve their strings and pass them to the text overload.
 */
package com.go1233.common;

import android.text.TextUtils;
import android.widget.Toast;

import com.go1233.app.App;

/**
 * 用应用的 Context 弹提示，界面关掉后也能显示。共用一个 Toast，新提示替换旧提示
 */
public class ToastUser {

    private static Toast toast;

    /**
     * 空文字不弹
     */
    public static void showToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // The Toast is created on first use; later calls only change its text and show it again.
        if (toast == null) {
            toast = Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    public static void showToast(int resId) {
        showToast(App.getInstance().getString(resId));
    }

    /**
     * 带格式参数的字符串资源，参数按 getString(resId, formatArgs) 填入
     */
    public static void showToast(int resId, Object... formatArgs) {
        showToast(App.getInstance().getString(resId, formatArgs));
    }
}
