/*
 * Uses the shared bottom-choose layout with all three rows shown and labelled as login options,
 * mapped to types 1, 2 and 3 in order. A click first calls select with the type (cancel maps to 0
 * and calls nothing), then dismisses. The dismiss listener attached in the constructor makes
 * ChooseInterface.dismiss fire on every close, so a chosen option reaches the caller as select
 * followed by dismiss.
 */
package com.go1233.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.go1233.R;

/**
 * 底部弹出的第三方登录方式：QQ 为 1，微信为 2，微博为 3。选中后回调 select 并关闭；
 * 每次关闭（包括取消、返回键、点外面）都回调 dismiss
 */
public class SelectThreeDialog extends Dialog implements View.OnClickListener {

    private final ChooseInterface chooseInterface;

    public SelectThreeDialog(Activity act, final ChooseInterface chooseInterface) {
        super(act);
        this.chooseInterface = chooseInterface;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bottom_choose);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // ids and texts are parallel arrays in which index i pairs row i with its label, so both
        // must keep the same length and order.
        int[] ids = {R.id.dialog_choose_one, R.id.dialog_choose_two, R.id.dialog_choose_three};
        int[] texts = {R.string.common_login_qq, R.string.common_login_wechat, R.string.common_login_weibo};
        for (int i = 0; i < ids.length; i++) {
            TextView option = (TextView) findViewById(ids[i]);
            // Visibility is set explicitly for each row so all three show regardless of the
            // layout's default.
            option.setVisibility(View.VISIBLE);
            option.setText(texts[i]);
            option.setOnClickListener(this);
        }
        findViewById(R.id.dialog_choose_cancel).setOnClickListener(this);
        // Registered once here so it runs for every way the dialog closes, not only for clicks on
        // its rows.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (chooseInterface != null) {
                    chooseInterface.dismiss();
                }
            }
        });
    }

    public void showDialog() {
        show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // For example, tapping dialog_choose_two gives 2, while the cancel row matches none of the
        // ids and gives 0.
        int type = id == R.id.dialog_choose_one ? 1 : id == R.id.dialog_choose_two ? 2 : id == R.id.dialog_choose_three ? 3 : 0;
        if (type != 0 && chooseInterface != null) {
            chooseInterface.select(type);
        }
        dismiss();
    }

    public interface ChooseInterface {
        void select(int type);

        void dismiss();
    }
}
