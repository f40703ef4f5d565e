/*
 * Confirmation popup for removing an image. Title and message are stored by chainable setters and
 * copied into the views only in onCreate, so they must be set before the first show. OK calls the
 * optional OnRemoveClickListener and then dismisses; Cancel only dismisses. The window is
 * stretched to full width with height fitted to content.
 */
package com.go1233.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.go1233.R;

public class BeautRemoveDialog extends Dialog implements View.OnClickListener {
    /**
     * Caller-chosen theme; the one-argument constructor uses the dialog's own style.
     */
    public BeautRemoveDialog(Context context, int theme) {
        super(context, theme);
    }

    public BeautRemoveDialog(Context context) {
        super(context, R.style.beautImgDialog_style);
    }
    TextView tv_dialogTitle;
    TextView tv_dialogContent;
    OnRemoveClickListener listener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_remove_beautimg);
        tv_dialogTitle = (TextView) findViewById(R.id.tv_dialogTitle);
        tv_dialogContent = (TextView) findViewById(R.id.tv_dialogContent);
        TextView tv_cancel = (TextView) findViewById(R.id.tv_dialogCancel);
        TextView tv_ok = (TextView) findViewById(R.id.tv_dialogOk);
        tv_cancel.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        // A null title or message leaves the layout's own text in place.
        if(title!=null){
            tv_dialogTitle.setText(title);
        }
        if(msg!=null){
            tv_dialogContent.setText(msg);
        }
        // Runs after setContentView, so the window exists; width fills the screen and height wraps
        // the content.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width  = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);

    }
    public interface OnRemoveClickListener{
        public void onRemove();
    }
    public void setOnRemoveClickListener(OnRemoveClickListener listener){
        this.listener = listener;
    }

    String title;
    String msg;
    /**
     * Overloads Dialog.setTitle, so a String argument lands here and the text is only stored;
     * onCreate runs once per instance, so a later call does not reach the view.
     */
    public BeautRemoveDialog setTitle(String title){
        this.title = title;
        return this;
    }
    public BeautRemoveDialog setMessage(String msg){
        this.msg=msg;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_dialogCancel:dismiss();break;
            // The listener runs before dismiss, while the dialog is still showing.
            case R.id.tv_dialogOk:
                if(listener!=null){
                    listener.onRemove();
                }
                dismiss();break;
            default:break;
        }
    }
}
