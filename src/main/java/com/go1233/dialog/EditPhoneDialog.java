/*
 * Asks for a phone number in a window 85% of the screen wide. OK trims the input and checks it;
 * invalid input shows a toast and keeps the dialog open, and valid input goes to the listener
 * before the dialog closes. Cancel, and any other click, only closes.
 */
package com.go1233.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.go1233.R;

/**
 * 第三方登录的用户发帖前先填联系手机号。号码须是 1 开头的 11 位数字，填对后回调 onEditOk 并关闭
 */
public class EditPhoneDialog extends Dialog implements View.OnClickListener {

    private final EditText phoneEt;
    private OnEditPhoneClickListener listener;

    public EditPhoneDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit_phone);
        getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        phoneEt = (EditText) findViewById(R.id.dialog_edit_phone_et);
        findViewById(R.id.dialog_edit_phone_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_edit_phone_ok).setOnClickListener(this);
    }

    public void setOnEditPhoneClickListener(OnEditPhoneClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_edit_phone_ok) {
            String phone = phoneEt.getText().toString().trim();
            // matches tests the whole string, so 12345678901 passes, while 1234567890 (10 digits)
            // or a number with a leading + or 0 fails.
            if (!phone.matches("1\\d{10}")) {
                Toast.makeText(getContext(), R.string.common_edit_phone_wrong, Toast.LENGTH_SHORT).show();
                // Returning here skips dismiss so the user can correct the number in place.
                return;
            }
            // The listener receives the trimmed value, not the raw text.
            if (listener != null) {
                listener.onEditOk(phone);
            }
        }
        // Reached for cancel and after a valid OK.
        dismiss();
    }

    public interface OnEditPhoneClickListener {
        void onEditOk(String phone);
    }
}
