/*
 * Collects a nickname, phone number, SMS code and password, requests the code through
 * UserValidateBiz and submits the account through RegisterBiz. On success it returns the mobile
 * and password to the caller. After a code request the get-code button is locked for a 60-second
 * countdown that runnable drives on mHandler. The button is unlocked by initVcode when the count
 * reaches zero, when sending fails, or when the phone field is edited after a request. isEffective
 * tracks a pending code request, isReg blocks a second submit while one is in flight, and
 * isChecked tracks password visibility.
 */
package com.go1233.setting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.base.AppActivity;
import com.go1233.bean.SignField;
import com.go1233.common.ToastUser;
import com.go1233.filter.AccountUtil;
import com.go1233.lib.help.Helper;
import com.go1233.red.ui.WebViewActivity;
import com.go1233.setting.http.RegisterBiz;
import com.go1233.setting.http.UserValidateBiz;
import com.go1233.widget.ClearEditText;

public class RegisterActivity extends AppActivity {

    private ClearEditText mNickNameEt;
    private ClearEditText mTelVcodeEt;

    private Handler mHandler;

    private CountDownTimer mVcodeTimer;

    private TextView mGetVcodeBtn;

    private ClearEditText mPhoneEt;

    private ClearEditText mPwdEt;

    private ClearEditText mPwdAgainEt;

    /**
     * Seconds left on the get-code lock; getTelVcode sets it to 60 and runnable lowers it by one
     * each second.
     */
    private int timeCount;

    /**
     * Goes false on each get-code tap and true again when the countdown ends, the send fails or
     * the phone is edited, so the phone watcher resets the button at most once per tap.
     */
    private boolean isEffective;
    /**
     * True while the passwords are hidden, meaning the next tap on ivPassword reveals them.
     */
    private boolean isChecked;
    /**
     * Goes false once a register request is sent, so next_btn cannot resend it; set true again on
     * failure.
     */
    private boolean isReg;

    private ImageView ivPassword;
    private String mPwd;
    private String mMobile;
    private String vCode;
    private String mNickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        initializationData();
    }

    @Override
    protected void initViews() {
        ivPassword = (ImageView) findView(R.id.iv_password);
        mGetVcodeBtn = (TextView) findView(R.id.getvcode_tv);
        mGetVcodeBtn.setOnClickListener(onClickListener);
        mNickNameEt = (ClearEditText) findView(R.id.nick_name_et);
        mTelVcodeEt = (ClearEditText) findView(R.id.telvcode_et);
        mPhoneEt = (ClearEditText) findView(R.id.phone_et);
        mPwdEt = (ClearEditText) findView(R.id.pwd_et);
        mPwdAgainEt = (ClearEditText) findView(R.id.pwd_again_et);
        mPhoneEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Editing the phone after a code request unlocks the button and stops the
                // countdown at once, so a code can be requested for the new number; later edits
                // skip this because isEffective is then true.
                if (!isEffective) {
                    initVcode();
                    mHandler.removeCallbacks(runnable);
                }
                isEffective = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ivPassword.setOnClickListener(onClickListener);
        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
        findViewById(R.id.next_btn).setOnClickListener(onClickListener);
        findViewById(R.id.login_btn).setOnClickListener(onClickListener);
        findViewById(R.id.agreenment_tv).setOnClickListener(onClickListener);
    }

    @Override
    protected void reload() {
        // Starting state is passwords hidden, submit allowed and no code request pending. mHandler
        // is created here, and the phone watcher, the countdown and the send-failure callback all
        // rely on it.
        isChecked = true;
        isReg = true;
        isEffective = true;
        mHandler = new Handler();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_back:
                case R.id.login_btn:
                    doBack(-1, null);
                    break;
                case R.id.getvcode_tv:
                    getTelVcode();
                    break;
                case R.id.next_btn:
                    if (isReg) registerNext();
                    break;
                case R.id.iv_password:
                    if (isChecked) {
                        // Both password fields switch together between visible and hidden input
                        // types. Afterwards the cursor is moved to the end of each field's text.
                        mPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        mPwdAgainEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        ivPassword.setImageResource(R.drawable.icon_xianshi_20160223);
                    } else {
                        mPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        mPwdAgainEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        ivPassword.setImageResource(R.drawable.icon_yincang_20160223);
                    }
                    isChecked = !isChecked;
                    mPwdEt.setSelection(mPwdEt.getText().toString().length());
                    mPwdAgainEt.setSelection(mPwdAgainEt.getText().toString().length());
                    break;
                case R.id.agreenment_tv:
                    Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
                    intent.putExtra("web_url", getString(R.string.text_go_protocol_url));
                    intent.putExtra("web_name", getString(R.string.text_go_protocol));
                    startActivity(intent);
                    break;
            }
        }
    };

    private void getTelVcode() {
        // This is cleared on every tap, including taps that fail the checks below, so the next
        // phone edit resets the button.
        isEffective = false;
        String phone = mPhoneEt.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUser.showToast(R.string.phone_blank_warn);
        } else if (!AccountUtil.isTel(phone)) {
            ToastUser.showToast(R.string.phone_wrong_warn);
        } else {
            // Locks the button for 60 seconds: the first tick is posted one second out, and
            // runnable counts down from 60 to 0 before calling initVcode. The code request and the
            // 10-minute timer start after the lock is in place.
            timeCount = 60;
            mGetVcodeBtn.setClickable(false);
            mGetVcodeBtn.setText(getString(R.string.reget_tel_code_count, timeCount + ""));
            mGetVcodeBtn.setBackgroundResource(R.drawable.shap_telcode_disable_bg);
            mGetVcodeBtn.setTextColor(getResources().getColor(R.color.white));
            mHandler.postDelayed(runnable, 1000);
            userValidate(phone);
            effectiveVcodeCount();
        }
    }

    private UserValidateBiz userValidateBiz;

    /**
     * UserValidateBiz is created once and reused for later requests. On failure it cancels the
     * countdown and unlocks the button at once so the user can retry, then shows the server's
     * message.
     */
    private void userValidate(String phone) {
        if (Helper.isNull(userValidateBiz)) {
            userValidateBiz = new UserValidateBiz(getApplicationContext(), new UserValidateBiz.UserValidateListener() {
                @Override
                public void onResponeOk() {
                    ToastUser.showToast("短信验证码已发送至：" + mPhoneEt.getText().toString().trim());
                }

                @Override
                public void onResponeFail(String msg, int responseCode) {
                    mHandler.removeCallbacks(runnable);
                    isEffective = true;
                    initVcode();
                    ToastUser.showToast(msg);
                }
            });
        }
        userValidateBiz.requestCollect(phone, 0);
    }

    /**
     * Restarts a 10-minute (600000 ms) CountDownTimer, cancelling any earlier one. Its tick and
     * finish callbacks are empty, and onDestroy cancels it.
     */
    private void effectiveVcodeCount() {
        if (Helper.isNotNull(mVcodeTimer)) {
            mVcodeTimer.cancel();
        }
        mVcodeTimer = new CountDownTimer(10 * 60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }

    /**
     * Runs once a second on mHandler. Starting from 60, the sixtieth run brings timeCount to 0,
     * unlocks the button and stops reposting; any earlier run schedules itself again.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            timeCount--;
            mGetVcodeBtn.setText(getString(R.string.reget_tel_code_count, timeCount));
            if (timeCount == 0) {
                initVcode();
                isEffective = true;
            } else {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Restores the button to clickable, with the re-get text and the enabled background.
     */
    private void initVcode() {
        mGetVcodeBtn.setClickable(true);
        mGetVcodeBtn.setText(R.string.reget_tel_code);
        mGetVcodeBtn.setBackgroundResource(R.drawable.green_two_btn);
        mGetVcodeBtn.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Checks the fields in order: nickname, phone, code, password, repeated password, match, then
     * length. It stops at the first failure with a toast. Nickname and phone are trimmed but the
     * code and passwords are not. The phone only gets an emptiness check here, not the
     * AccountUtil.isTel check that getTelVcode uses.
     */
    private void registerNext() {
        mNickName = mNickNameEt.getText().toString().trim();
        if (TextUtils.isEmpty(mNickName)) {
            ToastUser.showToast(R.string.nick_name_hint);
        } else {
            mMobile = mPhoneEt.getText().toString().trim();
            if (TextUtils.isEmpty(mMobile)) {
                ToastUser.showToast(R.string.phone_blank_warn);
            } else {
                vCode = mTelVcodeEt.getText().toString();
                if (TextUtils.isEmpty(vCode)) {
                    ToastUser.showToast(R.string.tel_vcode_blank);
                } else {
                    mPwd = mPwdEt.getText().toString();
                    if (TextUtils.isEmpty(mPwd)) {
                        ToastUser.showToast(R.string.loginpwd_again_blank_warn);
                    } else {
                        String pwdAgain = mPwdAgainEt.getText().toString();
                        if (TextUtils.isEmpty(pwdAgain)) {
                            ToastUser.showToast(R.string.loginpwd_again_blank_warn);
                        } else {
                            if (!mPwd.equals(pwdAgain)) {
                                ToastUser.showToast(R.string.loginpwd_again_not_equal);
                            } else {
                                // Length is checked inclusively: 5 characters are refused, 6 and
                                // 16 pass, 17 is refused. isReg is cleared right after register so
                                // that further taps wait for the result.
                                if (mPwd.length() >= 6 && mPwd.length() <= 16) {
                                    register();
                                    isReg = false;
                                } else {
                                    ToastUser.showToast("密码长度应为6-16个字符");
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    private RegisterBiz registerBiz;

    /**
     * RegisterBiz is created once and reused. On success the stored mMobile and mPwd are handed to
     * trunToLogin; on failure isReg becomes true so the user can submit again.
     */
    private void register() {
        if (Helper.isNull(registerBiz)) {
            registerBiz = new RegisterBiz(RegisterActivity.this, new RegisterBiz.OnRegisterListener() {
                @Override
                public void onRegisterSuccess() {
                    ToastUser.showToast("注册成功！");
                    trunToLogin(mMobile, mPwd);
                }

                @Override
                public void onRegisterFail(String msg, int responseCode) {
                    ToastUser.showToast(msg);
                    isReg = true;
                }
            });
        }
        SignField nickField = new SignField("7", mNickName);
        registerBiz.request(mMobile, vCode, mPwd, nickField);
    }

    /**
     * Returns the new credentials under extra:mobile and extra:login_pwd with RESULT_OK, for the
     * launching activity to read.
     */
    protected void trunToLogin(String mobile, String pwd) {
        Intent intent = new Intent();
        intent.putExtra("extra:mobile", mobile);
        intent.putExtra("extra:login_pwd", pwd);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending countdown tick and cancels the 10-minute timer, so neither keeps
        // running after the activity is destroyed.
        if (Helper.isNotNull(mHandler)) {
            mHandler.removeCallbacks(runnable);
        }
        if (Helper.isNotNull(mVcodeTimer)) {
            mVcodeTimer.cancel();
        }
    }

    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        // Finishes without calling setResult, so a caller waiting for a result receives
        // RESULT_CANCELED.
        finish();
    }

}
