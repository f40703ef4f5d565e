/*
 * Shows the expected confinement date of a User given through setUser, and lets it be edited in
 * PregnantActivity. The date is stored as seconds and turned into milliseconds for display. A
 * changed date from the editor is written into both this fragment's User and App's current User,
 * and the label is redrawn. The next button only calls the OnStateChangeListener, and only if one
 * has been set.
 */
package com.go1233.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chinaj.library.utils.DateUtils;
import com.go1233.R;
import com.go1233.activity.PregnantActivity;
import com.go1233.activity.base.BaseProgressFragment;
import com.go1233.app.ActivityRequestCode;
import com.go1233.app.App;
import com.go1233.bean.OnStateChangeListener;
import com.go1233.bean.User;

import java.sql.Date;

/**
 * 怀孕阶段
 */
public class PregnantFragment extends BaseProgressFragment implements View.OnClickListener {
    private User user;
    /**
     * Called by the next button; while it is null the button does nothing.
     */
    private OnStateChangeListener stateListener;
    private TextView confinementDateView;

    @Override
    protected final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.frag_baby_stage, container, false);
        return view;
    }

    public final void setStateListener(OnStateChangeListener stateListener) {
        this.stateListener = stateListener;
    }

    public final void setUser(User user) {
        this.user = user;
    }

    @Override
    protected final void initViews() {
        super.initViews();
        confinementDateView = (TextView) findView(R.id.tv_confinement_date);
        //************************************事件处理************************************//
        findView(R.id.bt_modify_info).setOnClickListener(this);
        findView(R.id.bt_next).setOnClickListener(this);
    }

    @Override
    protected final void loadData() {
        if (user != null) {
            // date_of_confinement holds seconds; multiplying by 1000L gives the milliseconds Date
            // needs, in long arithmetic, so 1,500,000,000 becomes 1,500,000,000,000.
            confinementDateView.setText("预产期：" + DateUtils.format(new Date(user.baby.date_of_confinement * 1000L), "yyyy年MM月dd日"));
        }
    }

    @Override
    protected final void onRetry() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case ActivityRequestCode.MODIFY_PREGANT_DATE:
                        if (data != null) {
                            // The editor returns seconds under the key it was given, and a missing
                            // extra reads as 0.
                            long confinement = data.getLongExtra("extra:long_date", 0);
                            user.baby.date_of_confinement = confinement;
                            // Also written into App's user, so code that reads
                            // App.getInstance().getUser() sees the new date without a reload.
                            App.getInstance().getUser().baby.date_of_confinement = confinement;
                            confinementDateView.setText("预产期：" + DateUtils.format(new Date(confinement * 1000L), "yyyy年MM月dd日"));
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_modify_info: {
                Bundle args = new Bundle();
                // The current date goes out under "extra:long_date", the same key read back in
                // onActivityResult.
                args.putLong("extra:long_date", user.baby.date_of_confinement);
                openActivityForResult(PregnantActivity.class, args, ActivityRequestCode.MODIFY_PREGANT_DATE);
            }
            break;
            case R.id.bt_next://下一步
                if (stateListener != null) {
                    stateListener.onStateChange();
                }
                break;
            default:
                break;
        }
    }
}
