/*
 * Confirmation built entirely in its constructor by binding its own Builder, so callers construct
 * it directly instead of using create. The cancel button has a null listener and only closes. The
 * confirm handler reads the listener field at click time, so setOnRemoveClickListener may be
 * called after construction.
 */
package com.go1233.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.go1233.R;

/**
 * 换回复对象前确认放弃已输入的内容。只有确定会回调 OnRemoveClickListener，两个按钮都会关闭对话框
 */
public class EditCancelDialog extends CustomDialog {

    private OnRemoveClickListener listener;

    public EditCancelDialog(Context context) {
        super(context);
        bind(new Builder(context).setMessage(R.string.common_edit_cancel_content)
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The field is still null if no listener was set before the click, in
                        // which case confirming only closes.
                        if (listener != null) {
                            listener.onRemove();
                        }
                    }
                }));
    }

    public void setOnRemoveClickListener(OnRemoveClickListener listener) {
        this.listener = listener;
    }

    public interface OnRemoveClickListener {
        void onRemove();
    }
}
