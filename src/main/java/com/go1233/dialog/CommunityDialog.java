/*
 * Shows a full-width sheet pinned to the bottom of the window, built from the shared bottom-choose
 * layout, with two options and a cancel row. Every click calls dismiss before anything else, so
 * the listener always runs with the sheet already closed. The first row maps to openCamera and the
 * second to openPhoto. Subclasses supply the listener and may call setChooseTitle before show.
 */
package com.go1233.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.go1233.R;

/**
 * 底部弹出的选图方式：拍照或从相册选择。选中后先关闭再回调
 */
public class CommunityDialog extends Dialog implements View.OnClickListener {

    private OnDialogClickListener listener;

    public CommunityDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bottom_choose);
        // Bottom gravity with MATCH_PARENT width and WRAP_CONTENT height makes the window span the
        // screen width along the bottom edge, sized to its content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) findViewById(R.id.dialog_choose_one)).setText(R.string.common_take_photo);
        ((TextView) findViewById(R.id.dialog_choose_two)).setText(R.string.common_select_photo);
        findViewById(R.id.dialog_choose_one).setOnClickListener(this);
        findViewById(R.id.dialog_choose_two).setOnClickListener(this);
        findViewById(R.id.dialog_choose_cancel).setOnClickListener(this);
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    /**
     * null 时不显示标题
     */
    void setChooseTitle(String title) {
        TextView titleTv = (TextView) findViewById(R.id.dialog_choose_title);
        // setText(null) also clears text left over from an earlier call, so reusing the dialog
        // with no title leaves nothing stale in the hidden row.
        titleTv.setVisibility(title == null ? View.GONE : View.VISIBLE);
        titleTv.setText(title);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // With no listener every row, cancel included, just closes the sheet because dismiss has
        // already run.
        if (listener == null) {
            return;
        }
        // The cancel row matches neither branch, so it only closes.
        if (v.getId() == R.id.dialog_choose_one) {
            listener.openCamera();
        } else if (v.getId() == R.id.dialog_choose_two) {
            listener.openPhoto();
        }
    }

    public interface OnDialogClickListener {
        void openPhoto();

        void openCamera();
    }
}
