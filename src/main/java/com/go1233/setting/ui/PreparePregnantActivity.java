/*
 * Shows the user's current status screen and lets them confirm it, switch to MyStateActivity or
 * leave. getParams_2 fills type and staticFlag from the launching intent. initViews reads
 * staticFlag to show or hide the change-status view. The click listener uses type to decide
 * whether the next button calls the inherited changeState, and saveSucc returns RESULT_OK once a
 * save succeeds.
 */
package com.go1233.setting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.base.SaveUserActivity;
import com.go1233.lib.help.Helper;

public class PreparePregnantActivity extends SaveUserActivity {

    /**
     * When true, the change-status view is shown and clickable; it stays true when no "static"
     * extra is passed.
     */
    private boolean staticFlag;
    /**
     * A value of -1 means no status came in the intent, and the next button then does nothing.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepare_pregnant);

        initializationData();
    }

    @Override
    protected void getParams_2() {

        Intent intent = getIntent();// 获得由上一个Activity传来的数据


        // Defaults are reset before the extras are read, so a null intent or a missing extra
        // leaves type at -1 and staticFlag true.
        type = -1;
        staticFlag = true;

        if (Helper.isNotNull(intent)) {

            if (intent.hasExtra("static")) {
                staticFlag = intent.getBooleanExtra("static", true);
            }

            if (intent.hasExtra("type")) {
                type = intent.getIntExtra("type", -1);
            }

        }
    }

    @Override
    protected void initViews() {

        initChange();

        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.text_setting_current_status);

        findViewById(R.id.tv_back).setOnClickListener(onClickListener);

        findViewById(R.id.next_tv).setOnClickListener(onClickListener);

        // The cart_total_num_tv view from the layout is reused as the change-status link, with its
        // own text, color and click handling.
        if (staticFlag) {
            TextView changeStatus = (TextView) findView(R.id.cart_total_num_tv);
            changeStatus.setVisibility(View.VISIBLE);
            changeStatus.setOnClickListener(onClickListener);
            changeStatus.setText(R.string.text_setting_change_status);
            changeStatus.setTextColor(getResources().getColorStateList(R.color.text_setting_save_false));

        } else {
            findViewById(R.id.cart_total_num_tv).setVisibility(View.GONE);
        }

    }

    @Override
    protected void saveSucc() {
        // Sets RESULT_OK before finishing, so an activity that started this one for a result sees
        // the save as successful.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        // Both the back key and the title back view, which passes -1 and null, go to the inherited
        // loginOut instead of simply finishing.
        loginOut();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_back:
                    doBack(-1, null);
                    break;
                case R.id.next_tv:
                    // Only a type that came from the intent reaches changeState; the -1 default is
                    // skipped.
                    if (-1 != type)
                        changeState(type);
                    break;
                case R.id.cart_total_num_tv:
                    // Opens MyStateActivity with static set to true, then finishes this screen.
                    Intent intent = new Intent(PreparePregnantActivity.this, MyStateActivity.class);
                    intent.putExtra("static", true);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    };
}
