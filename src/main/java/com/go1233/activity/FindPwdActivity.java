package com.go1233.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.chinaj.library.activity.BaseActivity;
import com.chinaj.library.utils.ToastUtils;
import com.go1233.R;
import com.go1233.request.ResetPasswordRequest;
import com.go1233.util.MobileFillListener;
import com.go1233.util.PhoneValidator;
import com.go1233.util.SmsContentObserver;
import com.go1233.widget.ClearEditText;
import com.umeng.message.PushAgent;

/**
 * Resets a password in two steps: the SMS code is checked through SMSSDK first, and the new
 * password is sent later by submitNewPassword. An SMS observer writes received codes into
 * mobileEdit, which is also the field the submit button reads the code from.
 */
public class FindPwdActivity extends BaseActivity implements View.OnClickListener, MobileFillListener {
	private ClearEditText mobileEdit;
	ClearEditText phoneEdit;
    private ClearEditText passwordEdit;
    private ClearEditText confirmEdit;
	private Uri smsUri = Uri.parse("content://sms/");
	private SmsContentObserver smsObserver;
	public Handler observerHandler = new SmsHandler(this);
	Handler timerHandler = new TimeoutHandler(this);
	private CountDownTimer countDownTimer;
	
	@Override
	protected final void initLayout() {
		setContentView(R.layout.activity_findpwd);
		PushAgent.getInstance(this).onAppStart();
		smsObserver = new SmsContentObserver(this, observerHandler);
		smsObserver.setFillListener(this);
		getContentResolver().registerContentObserver(smsUri, true, smsObserver);
	}

	protected final void startLoginWithMobile(String mobile){
    	Bundle args = new Bundle();
    	args.putString("extra:mobile", mobile);
    	openActivityWithExtras(LoginActivity.class, args);
    }
	
	@Override
	protected final void initViews() {
		codeButton = (TextView) findViewById(R.id.txt_code);
		codeButton.setOnClickListener(this);
		
		mobileEdit = (ClearEditText) findViewById(R.id.edt_code);
		phoneEdit = (ClearEditText) findViewById(R.id.edt_mobile);
		passwordEdit = (ClearEditText) findViewById(R.id.edt_password);
		confirmEdit = (ClearEditText) findViewById(R.id.edt_confirm);
		phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
		
		findViewById(R.id.btn_findpwd).setOnClickListener(this);
	}

	@Override
	public final void onCodeFilled(String code) {
		mobileEdit.setText(code);
	}
	
	@Override
	protected final void initData() {
		SMSSDK.registerEventHandler(new SmsEventHandler(this));
	}

	int countdownSeconds;
	Handler handler = new Handler();
	TextView codeButton;
	String mobile;
	String password;
	boolean resendEnabled = true;
	
	Runnable countdownRunnable = new CountdownRunnable(this);
	
	// 倒计时结束后恢复获取验证码按钮
	void resetCodeButton() {
		codeButton.setClickable(true);
		codeButton.setText(getString(R.string.get_verify_code));
		codeButton.setBackgroundResource(R.drawable.messagecode_selector);
		codeButton.setTextColor(getResources().getColor(R.color.white_gray));
	}
	
	void enableResend() {
		resendEnabled = true;
	}
	
	// 验证码校验通过后提交新密码
	void submitNewPassword() {
		new ResetPasswordRequest(this, new ResetPasswordCallback(this)).resetPassword(mobile, password);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_to_login:
            openActivity(LoginActivity.class);
            break;
		case R.id.btn_findpwd:
            // These fields are saved here so submitNewPassword can send the same trimmed number
            // and password after the code is verified.
            mobile = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(mobile)) {
                ToastUtils.show(this, getString(R.string.please_enter_mobile));
                break;
            }
            
            String code = mobileEdit.getText().toString();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.show(this, getString(R.string.please_enter_code));
                break;
            }
            
            password = passwordEdit.getText().toString();
            if (TextUtils.isEmpty(password)) {
                ToastUtils.show(this, getString(R.string.please_enter_reset_pwd));
                
                break;
            }
            
            String confirm = confirmEdit.getText().toString();
            if (TextUtils.isEmpty(confirm)) {
                ToastUtils.show(this, getString(R.string.please_enter_confirm_pwd));
                
                break;
            }
            
            if (!password.equals(confirm)) {
                ToastUtils.show(this, getString(R.string.confirm_pwd_error));
                break;
            }
            // This only submits the code for checking. Nothing is reset here, and "86" is the
            // country code sent together with the number.
            SMSSDK.submitVerificationCode("86", mobile, code);
            break;
		case R.id.txt_code:
			// The flag is cleared before the checks below, so a rejected number also leaves it
			// false until enableResend runs.
			resendEnabled = false;
            // This local variable hides the mobile field and is not trimmed, so the field keeps
            // the value from the last submit.
            String mobile = phoneEdit.getText().toString();
            if (TextUtils.isEmpty(mobile)) {
            	ToastUtils.show(this, getString(R.string.please_enter_mobile));
            	break;
            }
            if(!PhoneValidator.isValid(mobile)){
            	ToastUtils.show(this, getString(R.string.mobile_error));
            	break;
            }
          //重置
            countdownSeconds = 60;
            
            codeButton.setClickable(false);
            codeButton.setText(getString(R.string.countdown_message, countdownSeconds + ""));
            codeButton.setBackgroundResource(R.drawable.messagecode_invalid_selector);
            codeButton.setTextColor(getResources().getColor(R.color.white_gray));
            // The first countdown tick runs one second after the button shows 60.
            handler.postDelayed(countdownRunnable, 1000);
            SMSSDK.getVerificationCode("86", mobile);
          //重置计时器
            if (countDownTimer != null) {
              countDownTimer.cancel();
            }
            countDownTimer = new CodeCountDownTimer(this).start();
			break;
        default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending tick so it cannot update the button after the activity is gone.
		handler.removeCallbacks(countdownRunnable);
		getContentResolver().unregisterContentObserver(smsObserver);
		// This removes every SMSSDK handler, not just the one registered in initData.
		SMSSDK.unregisterAllEventHandler();
	}
}
