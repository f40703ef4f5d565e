/*
 * Shows a bare spinner on a transparent window background. show and dismiss both check isShowing
 * first, and show also skips super.show when the owning Activity is finishing, so no window is
 * added for a screen that is closing.
 */
package com.go1233.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 请求进行中显示的转圈，不能被返回键或点外面关掉。重复 show() 或 dismiss() 没有影响；界面正在关闭时不再显示
 */
public class ProgressDialog extends Dialog {

    private final Context context;

    public ProgressDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        // The finishing check applies only when the context is an Activity; any other context
        // skips it and relies on isShowing alone.
        if (!isShowing() && !(context instanceof Activity && ((Activity) context).isFinishing())) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }
}
