/*
 * Builds a general alert window from the dialog_custom layout, filling in only the parts the
 * Builder supplied. The constructor only sizes the window; bind copies the Builder's fields into
 * the views, so bind must run once before show, either through Builder.create or from a subclass
 * constructor that passes its own Builder. Buttons report through DialogInterface listeners with
 * the platform's BUTTON_POSITIVE and BUTTON_NEGATIVE codes, while list rows report their position.
 */
package com.go1233.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.go1233.R;

/**
 * 通用提示框：标题、内容、列表、确定/取消按钮，没设置的部分不显示。由 Builder 创建。
 * 点按钮先关闭对话框再回调；点列表项只回调（位置作为 which），不关闭
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom);
        // Width is 85% of the screen width in pixels, truncated to int: a 1080 px wide screen
        // gives 918 px, and the height follows the content.
        getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Sections whose Builder field is null are never touched, so they keep whatever visibility the
     * layout gives them; bind only ever makes views visible.
     */
    void bind(final Builder builder) {
        TextView title = (TextView) findViewById(R.id.dialog_custom_title);
        if (builder.title != null) {
            title.setVisibility(View.VISIBLE);
            title.setText(builder.title);
            // Zero means keep the layout's colour, so a fully transparent 0x00000000 can never be
            // applied as a title or background colour.
            if (builder.titleColor != 0) {
                title.setTextColor(builder.titleColor);
            }
            if (builder.titleBgColor != 0) {
                title.setBackgroundColor(builder.titleBgColor);
            }
        }
        TextView message = (TextView) findViewById(R.id.dialog_custom_message);
        if (builder.message != null) {
            message.setVisibility(View.VISIBLE);
            message.setText(builder.message);
        }
        if (builder.adapter != null) {
            ListView listView = (ListView) findViewById(R.id.dialog_custom_list);
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(builder.adapter);
            // Row clicks do not close the dialog; a listener that wants it closed must call
            // dismiss on the dialog it is passed.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (builder.adapterListener != null) {
                        builder.adapterListener.onClick(CustomDialog.this, position);
                    }
                }
            });
        }
        // Each button is bound only when its text is non-null, so a Builder with no button texts
        // yields a dialog that closes only through back or an outside touch, and only when
        // cancelable.
        bindButton(R.id.dialog_custom_positive, builder.positiveText, builder.positiveListener, BUTTON_POSITIVE);
        bindButton(R.id.dialog_custom_negative, builder.negativeText, builder.negativeListener, BUTTON_NEGATIVE);
        // Comes from the Builder, where it defaults to true.
        setCancelable(builder.cancelable);
    }

    /**
     * A null text returns before the view is touched, so that button keeps the layout's state and
     * gets no click handler.
     */
    private void bindButton(int id, String text, final DialogInterface.OnClickListener listener, final int which) {
        if (text == null) {
            return;
        }
        TextView button = (TextView) findViewById(id);
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the listener runs, and it is closed even when no
                // listener was given.
                dismiss();
                if (listener != null) {
                    listener.onClick(CustomDialog.this, which);
                }
            }
        });
    }

    /**
     * Collects settings in package-visible fields that bind reads directly. Every setter returns
     * this for chaining, later calls overwrite earlier ones, and nothing is validated, so create
     * works with no settings at all.
     */
    public static class Builder {
        final Context context;
        String title;
        int titleColor;
        int titleBgColor;
        String message;
        ListAdapter adapter;
        DialogInterface.OnClickListener adapterListener;
        String positiveText;
        DialogInterface.OnClickListener positiveListener;
        String negativeText;
        DialogInterface.OnClickListener negativeListener;
        boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 颜色为 0 时用默认颜色
         */
        public Builder setTitle(String title, int textColor, int bgColor) {
            this.title = title;
            this.titleColor = textColor;
            this.titleBgColor = bgColor;
            return this;
        }

        /**
         * The string is resolved right away through the stored context, so a bad resource id
         * throws here rather than when the dialog is shown.
         */
        public Builder setMessage(int resId) {
            return setMessage(context.getString(resId));
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * A null adapter keeps the list out of the dialog even when a listener is given.
         */
        public Builder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
            this.adapter = adapter;
            this.adapterListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * listener 可为 null，此时按钮只关闭对话框
         */
        public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(resId), listener);
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(resId), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Each call makes and binds a new dialog from the current fields, so one Builder can
         * create several dialogs.
         */
        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            dialog.bind(this);
            return dialog;
        }
    }
}
