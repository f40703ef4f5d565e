/*
 * A CustomDialog whose Builder presets the bind-success message and whose create() returns a
 * BindSuccessDialog bound to the builder's settings.
 */
package com.go1233.dialog;

import android.content.Context;

import com.go1233.R;

/**
 * 只有一个按钮的结果提示框；不设内容时提示"绑定成功"
 */
public class BindSuccessDialog extends CustomDialog {

    public BindSuccessDialog(Context context) {
        super(context);
    }

    public static class Builder extends CustomDialog.Builder {

        public Builder(Context context) {
            super(context);
            // Set in the constructor, so a later setMessage on the builder replaces it.
            setMessage(R.string.common_bind_success);
        }

        @Override
        public BindSuccessDialog create() {
            BindSuccessDialog dialog = new BindSuccessDialog(context);
            dialog.bind(this);
            return dialog;
        }
    }
}
