/*
 * Lets a user request an SMS code for a phone number and then reset the password with that code.
 * Tapping the code button disables it, starts a 60-second countdown run by countdownRunnable on
 * handler, and asks UserValidateBiz for the code. The countdown ends through resetCodeButton and
 * enableResend, either when it reaches zero or when the code request fails. The submit button
 * checks the fields in a fixed order, stores mobile and password in fields, and calls
 * submitNewPassword, which reads those fields.
 */
package com.go1233.setting.ui;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chinaj.library.activity.BaseActivity;
import com.chinaj.library.utils.ToastUtils;
import com.go1233.R;
import com.go1233.filter.AccountUtil;
import com.go1233.setting.http.ForgetPwdBiz;
import com.go1233.setting.http.UserValidateBiz;
import com.go1233.widget.ClearEditText;
import com.umeng.message.PushAgent;

/**
 * Resets a password: the server sends an SMS code (UserValidateBiz, type FORGET_PASSWD), and
 * submitNewPassword sends number, code and new password (ForgetPwdBiz). mobileEdit is the field
 * the code is typed into. Started for a result by LoginActivity: RESULT_OK carries "extra:mobile".
 */
public class FindPwdActivity extends BaseActivity implements View.OnClickListener {
	private ClearEditText mobileEdit;
	ClearEditText phoneEdit;
    private ClearEditText passwordEdit;
    private ClearEditText confirmEdit;
	
	@Override
	protected final void initLayout() {
		setContentView(R.layout.activity_findpwd);
		PushAgent.getInstance(this).onAppStart();
	}

	// 登录页填上这个手机号
	protected final void startLoginWithMobile(String mobile){
    	// The caller receives the number under "extra:mobile".
    	setResult(RESULT_OK, new Intent().putExtra("extra:mobile", mobile));
    	finish();
    }
	
	@Override
	protected final void initViews() {
		codeButton = (TextView) findViewById(R.id.txt_code);
		codeButton.setOnClickListener(this);
		
		mobileEdit = (ClearEditText) findViewById(R.id.edt_code);
		phoneEdit = (ClearEditText) findViewById(R.id.edt_mobile);
		passwordEdit = (ClearEditText) findViewById(R.id.edt_password);
		confirmEdit = (ClearEditText) findViewById(R.id.edt_confirm);
		
		findViewById(R.id.btn_findpwd).setOnClickListener(this);
	}

	@Override
	protected final void initData() {
	}

	/**
	 * Seconds left before a new code can be requested; set to 60 on each code request.
	 */
	int countdownSeconds;
	/**
	 * Created while the activity is constructed, so it posts to the main thread and the runnable
	 * may touch views.
	 */
	Handler handler = new Handler();
	TextView codeButton;
	String mobile;
	String password;
	boolean resendEnabled = true;
	
	// 每秒减一, 到 0 时恢复按钮
	Runnable countdownRunnable = new Runnable() {
		@Override
		public void run() {
			// Counts down once per post. From 60, the first run shows 59 after one second, and the
			// button returns on the 60th run.
			countdownSeconds--;
			if (countdownSeconds <= 0) {
				resetCodeButton();
				enableResend();
			} else {
				codeButton.setText(getString(R.string.countdown_message, countdownSeconds + ""));
				// Reschedules itself, so only removeCallbacks or reaching zero stops the chain.
				handler.postDelayed(this, 1000);
			}
		}
	};
	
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
	void submitNewPassword(String code) {
		// Uses the mobile and password fields, so onClick must set them before calling.
		new ForgetPwdBiz(this, new ForgetPwdBiz.OnForgetPwdListener() {
			@Override
			public void onSuccess() {
				ToastUtils.show(FindPwdActivity.this, getString(R.string.text_reset_pwd_succ));
				// Reports success and returns the number to the caller before closing.
				startLoginWithMobile(mobile);
			}

			@Override
			public void onFail(String msg, int code) {
				ToastUtils.show(FindPwdActivity.this, msg);
			}
		}).request(mobile, code, password);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_to_login:
            finish();
            break;
		case R.id.btn_findpwd:
            // Only this path stores the trimmed number in the field; the code request path uses
            // its own local.
            mobile = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(mobile)) {
                ToastUtils.show(this, getString(R.string.please_enter_mobile));
                break;
            }
            
            // The code is read from mobileEdit, which is bound to the code input.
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
            
            // Both entries must match exactly; no trimming is done.
            if (!password.equals(confirm)) {
                ToastUtils.show(this, getString(R.string.confirm_pwd_error));
                break;
            }
            // The server checks the code and sets the new password in one request.
            submitNewPassword(code);
            break;
		case R.id.txt_code:
			resendEnabled = false;
            // This local shadows the field, so requesting a code does not change the number that
            // submitNewPassword sends.
            String mobile = phoneEdit.getText().toString();
            if (TextUtils.isEmpty(mobile)) {
            	ToastUtils.show(this, getString(R.string.please_enter_mobile));
            	break;
            }
            // Rejects numbers AccountUtil.isTel does not accept, before the countdown starts.
            if(!AccountUtil.isTel(mobile)){
            	ToastUtils.show(this, getString(R.string.mobile_error));
            	break;
            }
          //重置
            countdownSeconds = 60;
            
            codeButton.setClickable(false);
            codeButton.setText(getString(R.string.countdown_message, countdownSeconds + ""));
            codeButton.setBackgroundResource(R.drawable.messagecode_invalid_selector);
            codeButton.setTextColor(getResources().getColor(R.color.white_gray));
            // First tick comes after one second; the button already shows the full 60.
            handler.postDelayed(countdownRunnable, 1000);
            new UserValidateBiz(this, new UserValidateBiz.UserValidateListener() {
                @Override
                public void onResponeOk() {
                }

                @Override
                public void onResponeFail(String msg, int code) {
                    // The code was not sent, so the button is given back at once.
                    ToastUtils.show(FindPwdActivity.this, msg);
                    // Stops the pending tick so the countdown cannot keep rewriting the restored
                    // button.
                    handler.removeCallbacks(countdownRunnable);
                    resetCodeButton();
                    enableResend();
                }
            }).requestCollect(mobile, UserValidateBiz.FORGET_PASSWD);
			break;
        default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown from running after the views are gone.
		handler.removeCallbacks(countdownRunnable);
	}
}
