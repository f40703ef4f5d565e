/*
 * Binds a mobile number to the current account and sets a login password for it from one form.
 * Tapping the code button checks the number, starts a 60-second countdown that disables the
 * button, and asks UserValidateBiz to send an SMS code; if sending fails, the countdown is
 * cancelled and the button re-enabled. The next button checks four fields in order, then sends the
 * number and code through ModifyUserInfoBiz. On success, the cached user gets the new number,
 * ForgetPwdBiz sets the password using the same number and code, and a success dialog closes the
 * screen. mMobile, vCode and mPwd are captured at the next step and read by both chained requests.
 */
package com.go1233.setting.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.base.AppActivity;
import com.go1233.app.App;
import com.go1233.bean.SignField;
import com.go1233.bean.User;
import com.go1233.bean.resp.JumpNoticeBeanResp;
import com.go1233.common.ToastUser;
import com.go1233.dialog.BindSuccessDialog;
import com.go1233.filter.AccountUtil;
import com.go1233.lib.help.Helper;
import com.go1233.setting.http.ForgetPwdBiz;
import com.go1233.setting.http.ModifyUserInfoBiz;
import com.go1233.setting.http.UserValidateBiz;
import com.go1233.widget.ClearEditText;

import java.util.ArrayList;

/**
 * 绑定手机
 */
public class MobilePhoneBindActivity extends AppActivity {
    public static final String MOBILE = "mobile";
    /**
     * Only the presence of this extra matters. getParams_2 uses hasExtra, not its value, to set
     * isLogin.
     */
    public static final String IS_LOGIN = "is_login";
    private ClearEditText phoneBindEt;
    private ClearEditText phonebindTelvcodeEt;
    private TextView getvcodeTv;
    private ClearEditText phonePwdEt;
    private ClearEditText rePhonebindPwdEt;
    private ImageView ivPwt;
    private UserValidateBiz userValidateBiz;
    private ModifyUserInfoBiz modifyUserInfoBiz;
    /**
     * Captured from the fields in resetPwdNext and reused by isPhoneBind and retSetPwd, so both
     * requests send the values as they were when next was tapped.
     */
    private String mMobile;
    private String vCode;

    /**
     * Seconds left on the code button. It is 60 when the countdown starts, drops by one on each
     * tick, and is 0 after initVcode.
     */
    private int timeCount;
    /**
     * Kept so that a failed send or onDestroy can cancel the countdown. It is nulled after
     * cancelling.
     */
    private MyCountDownTimer myCountDownTimer;
    private boolean isLogin;
    private String mPwd;
    /**
     * Whether the next tap on the eye icon reveals the passwords. reload sets it true, so the
     * first tap shows them.
     */
    private boolean isChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobilephonebind);
        initializationData();
    }

    @Override
    protected void getParams_2() {
        Intent intent = getIntent();
        if (Helper.isNotNull(intent)) {
            isLogin = intent.hasExtra(IS_LOGIN);
            if (isLogin) {
                findViewById(R.id.tv_skip).setVisibility(View.INVISIBLE);
                findViewById(R.id.tv_phonebind_back).setVisibility(View.INVISIBLE);
            } else {
                findViewById(R.id.tv_skip).setVisibility(View.INVISIBLE);
                findViewById(R.id.tv_phonebind_back).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void initViews() {
        phoneBindEt = (ClearEditText) findView(R.id.phonebind_et);
        phonebindTelvcodeEt = (ClearEditText) findView(R.id.phonebind_telvcode_et);
        getvcodeTv = (TextView) findView(R.id.phone_getvcode_tv);
        phonePwdEt = (ClearEditText) findView(R.id.phonebind_pwd_et);
        rePhonebindPwdEt = (ClearEditText) findView(R.id.re_phonebind_pwd_et);
        ivPwt = (ImageView) findView(R.id.xianshi_pwt_tv);
        getvcodeTv.setOnClickListener(onclicklistener);
        ivPwt.setOnClickListener(onclicklistener);
        findViewById(R.id.tv_skip).setOnClickListener(onclicklistener);
        findViewById(R.id.phonebind_next_btn).setOnClickListener(onclicklistener);
        findViewById(R.id.tv_phonebind_back).setOnClickListener(onclicklistener);

    }

    private View.OnClickListener onclicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.phone_getvcode_tv:// 获取手机验证码
                    getTelVcode();
                    break;
                case R.id.xianshi_pwt_tv:
                    // Both password fields switch together. The flag is flipped afterwards, so
                    // taps alternate between shown and hidden.
                    if (isChecked) {
                        rePhonebindPwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        phonePwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        ivPwt.setSelected(true);
                    } else {
                        rePhonebindPwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                        phonePwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                        ivPwt.setSelected(false);
                    }
                    isChecked = !isChecked;
                    // Puts the cursor back at the end of the existing text in each field after its
                    // input type changes.
                    rePhonebindPwdEt.setSelection(rePhonebindPwdEt.getText().toString().length());
                    phonePwdEt.setSelection(phonePwdEt.getText().toString().length());

                    break;
                case R.id.phonebind_next_btn: //下一步
                    resetPwdNext();
                    break;
                case R.id.tv_skip: // 跳过
                    doBack(-1, null);
                    break;
                case R.id.tv_phonebind_back: // 返回上一页
                    doBack(-1, null);
                    break;

            }
        }
    };

    @Override
    protected void reload() {
        isChecked = true;
    }

    /**
     * 获取验证信息
     */
    private void getTelVcode() {
        String phone = this.phoneBindEt.getText().toString();
        // Emptiness is checked before format, so a blank number gets its own warning, and no
        // countdown or request starts unless both checks pass.
        if (TextUtils.isEmpty(phone)) {
            ToastUser.showToast(getString(R.string.phone_blank_warn));
        } else if (!AccountUtil.isTel(phone)) {
            ToastUser.showToast(getString(R.string.phone_wrong_warn));
        } else {
            // The timer starts before the request so the button is disabled at once, while the
            // response is still pending.
            startTimer();
            userValidate(phone);
        }
    }

    private void userValidate(String phone) {
        // Built once and reused. The success toast reads the field when the response arrives,
        // which is not necessarily the number that was sent if it was edited meanwhile.
        if (Helper.isNull(userValidateBiz)) {
            userValidateBiz = new UserValidateBiz(getApplicationContext(),
                    new UserValidateBiz.UserValidateListener() {
                        @Override
                        public void onResponeOk() {
                            ToastUser.showToast("短信验证码已发送至：" + phoneBindEt.getText().toString().trim());
                        }

                        @Override
                        public void onResponeFail(String msg, int responseCode) {
                            // The timer is cancelled and dropped before the reset, so a later tick
                            // cannot overwrite the restored label.
                            if (Helper.isNotNull(myCountDownTimer)) {
                                myCountDownTimer.cancel();
                                myCountDownTimer = null;
                            }
                            initVcode();
                            ToastUser.showToast(msg);
                        }
                    });
        }
        userValidateBiz.requestCollect(phone, 1);
    }

    /**
     * 重置
     */
    private void initVcode() {
        if (Helper.isNotNull(getvcodeTv)) {
            // Called from onFinish, from onTick when the count reaches zero, and from a failed
            // send. Each of these re-enables the button with the re-get label.
            timeCount = 0;
            getvcodeTv.setClickable(true);
            getvcodeTv.setText(getString(R.string.reget_tel_code));
            getvcodeTv.setBackgroundResource(R.drawable.green_btn);
            getvcodeTv.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * 下一步
     */
    private void resetPwdNext() {
        // Fields are checked in order: number, code, password, repeat. The first one that fails
        // shows its toast and stops. The two passwords are compared exactly, with no trimming.
        mMobile = phoneBindEt.getText().toString();
        if (TextUtils.isEmpty(mMobile)) {
            ToastUser.showToast(getString(R.string.phone_blank_warn));
            return;
        }
        vCode = phonebindTelvcodeEt.getText().toString();
        if (TextUtils.isEmpty(vCode)) {
            ToastUser.showToast(getString(R.string.tel_vcode_blank));
            return;
        }
        mPwd = phonePwdEt.getText().toString();
        if (TextUtils.isEmpty(mPwd)) {
            ToastUser.showToast(getString(R.string.pwd_hint));
            return;
        }

        String phonePwdAgain = rePhonebindPwdEt.getText().toString();
        if (TextUtils.isEmpty(phonePwdAgain)) {
            ToastUser.showToast(getString(R.string.loginpwd_again_blank_warn));
            return;
        }
        if (!mPwd.equals(phonePwdAgain)) {
            ToastUser.showToast(getString(R.string.loginpwd_again_not_equal));
            return;
        }

        isPhoneBind();

    }

    /**
     * 绑定手机号
     */
    private void isPhoneBind() {
        // The number is sent as a single SignField under id "5", together with the captured code.
        ArrayList<SignField> signFields = new ArrayList<>();
        SignField thirdLogin = new SignField();
        thirdLogin.id = "5";
        thirdLogin.value = mMobile;
        signFields.add(thirdLogin);

        // A new biz is created on every next tap.
        modifyUserInfoBiz = new ModifyUserInfoBiz(MobilePhoneBindActivity.this, new ModifyUserInfoBiz.OnListener() {
            @Override
            public void onResponeOk(JumpNoticeBeanResp jumpNoticeBeanResp) {
                User user = App.getInstance().getUser_2();
                // The cached user gets the new number before the password request. If that second
                // request fails, only a toast is shown and the number stays recorded.
                user.mobile_phone = mMobile;
                App.getInstance().setUser(user);
                // The password is set only after the bind succeeds, reusing the same number and
                // code.
                retSetPwd();

                // Only a non-empty jump_url triggers the local "get_red" broadcast, which carries
                // both jump_url and desplay_url for in-app receivers.
                if (Helper.isNotNull(jumpNoticeBeanResp) && Helper.isNotEmpty(jumpNoticeBeanResp.jump_url)) {
                    Intent intent = new Intent("get_red");
                    intent.putExtra("jump_url", jumpNoticeBeanResp.jump_url);
                    intent.putExtra("desplay_url", jumpNoticeBeanResp.desplay_url);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                }
            }

            @Override
            public void onResponeFail(String msg, int responseCode) {
                ToastUser.showToast(msg);
            }
        });
        modifyUserInfoBiz.request(signFields, vCode);

    }

    private void retSetPwd() {
        ForgetPwdBiz forgetPwdBiz = new ForgetPwdBiz(this, new ForgetPwdBiz.OnForgetPwdListener() {
            @Override
            public void onSuccess() {
                showAlertDialog();
            }

            @Override
            public void onFail(String msg, int responseCode) {
                ToastUser.showToast(msg);
            }
        });

        forgetPwdBiz.request(mMobile, vCode, mPwd);
    }

    public static final String IS_BIND_SUCC = "isMobilePhoneBindSuccess";

    /**
     * 绑定成功提示
     */
    public void showAlertDialog() {
        BindSuccessDialog.Builder builder = new BindSuccessDialog.Builder(
                this);
        builder.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // RESULT_OK is set only when the screen was started with a non-empty
                        // IS_BIND_SUCC string extra. Confirming the dialog finishes the activity
                        // either way.
                        Intent intent = getIntent();
                        String isMobilePhoneBindSuccess = "";
                        if (Helper.isNotNull(intent) && intent.hasExtra(IS_BIND_SUCC)) {
                            isMobilePhoneBindSuccess = intent.getStringExtra(IS_BIND_SUCC);
                        }
                        if (!TextUtils.isEmpty(isMobilePhoneBindSuccess)) {
                            setResult(RESULT_OK);
                        }
                        dialog.dismiss();
                        finish();

                    }
                });
        builder.create().show();
    }

    protected void trunToLogin(String mobile, String pwd) {
        Intent Intent1 = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("extra:mobile", mobile);
        Intent1.putExtras(bundle);
        Intent1.setClass(this, LoginActivity.class);
        startActivity(Intent1);
    }

    /**
     * 开始倒计时
     */
    private void startTimer() {
        if (Helper.isNotNull(getvcodeTv)) {
            timeCount = 60;
            getvcodeTv.setClickable(false);
            getvcodeTv.setText(getString(R.string.text_mall_countdown, timeCount));
            getvcodeTv.setBackgroundResource(R.drawable.shap_telcode_disable_bg);
            getvcodeTv.setTextColor(getResources().getColor(R.color.white));
            // Runs 60 seconds in total, ticking every second. Each tick subtracts one from
            // timeCount, so 60 is shown as "59s" on the first tick.
            myCountDownTimer = new MyCountDownTimer(timeCount * 1000, 1000);
            myCountDownTimer.start();
        }
    }

    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            initVcode();
        }

        @Override
        public void onTick(long arg0) {
            timeCount = timeCount - 1;
            // A negative count is never shown. Reaching 0 resets the button here, and onFinish
            // resets it again.
            if (Helper.isNotNull(getvcodeTv) && timeCount >= 0) {
                getvcodeTv.setText(new StringBuilder(String.valueOf(timeCount)).append("s").toString());

            }
            if (timeCount <= 0) {
                initVcode();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a running countdown so its ticks and finish stop touching the views after the
        // activity is destroyed.
        if (Helper.isNotNull(myCountDownTimer)) {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
        }
    }

    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        // Both the skip and back buttons end up here. The activity closes without setting a
        // result.
        finish();
    }

}
