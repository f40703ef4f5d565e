/*
 * Subclasses CustomDialog only so its Builder can take a title and a message as two resource ids
 * and create this subtype.
 */
package com.go1233.dialog;

import android.content.Context;

/**
 * 带标题的确认框，标题和内容都取自字符串资源
 */
public class ShowCustomDialog extends CustomDialog {

    public ShowCustomDialog(Context context) {
        super(context);
    }

    public static class Builder extends CustomDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        /**
         * Overloads rather than replaces setMessage, so the inherited setMessage(int) and
         * setMessage(String) still work; this one sets the title in default colours, then the
         * message.
         */
        public Builder setMessage(int titleResId, int contentResId) {
            setTitle(context.getString(titleResId), 0, 0);
            setMessage(contentResId);
            return this;
        }

        @Override
        public ShowCustomDialog create() {
            ShowCustomDialog dialog = new ShowCustomDialog(context);
            dialog.bind(this);
            return dialog;
        }
    }
}
