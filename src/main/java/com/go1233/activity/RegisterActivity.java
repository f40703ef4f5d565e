/*
 * Registers a new account by phone number. The user requests an SMS code, then enters it with a
 * name and password; SMSSDK checks the code before RegisterPresenter submits the account. A
 * content observer on the SMS store lets an incoming code fill the code field through
 * onSmsCodeReceived. Requesting a code makes the button unclickable for a 60-second countdown,
 * driven by countdownTask on timerHandler and a CodeCountDownTimer2, and resetCodeButton restores
 * it. Static helpers take the activity so separate handler and callback classes can reach its
 * package-private fields, and onDestroy releases everything registered here.
 */
package com.go1233.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.chinaj.library.activity.BaseActivity;
import com.chinaj.library.utils.ToastUtils;
import com.go1233.R;
import com.go1233.bean.SignField;
import com.go1233.presenter.RegisterPresenter;
import com.go1233.util.MobileFillListener;
import com.go1233.util.PhoneValidator;
import com.go1233.util.SmsContentObserver;
import com.go1233.widget.ClearEditText;
import com.umeng.message.PushAgent;

/** 注册用户 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, MobileFillListener {

	/** 短信读取 */
	private SmsContentObserver smsObserver;
	/**
	 * Registered with notifyForDescendants true, so changes under any message path reach
	 * smsObserver.
	 */
	private Uri smsUri = Uri.parse("content://sms/");

	/**
	 * Seconds left before the code button becomes usable again; set to 60 on each accepted
	 * request.
	 */
	int countdownSeconds;
	private CountDownTimer countDownTimer;
	Handler timerHandler = new Handler();

	/**
	 * Cleared on every code-button press, including presses rejected for a bad phone; only
	 * enableResend sets it back.
	 */
	boolean canResend = true;

	TextView getCodeButton;

	private ClearEditText verifyCodeEdit;
	ClearEditText phoneEdit;
	private ClearEditText passwordEdit;
	private ClearEditText confirmPasswordEdit;
	private ClearEditText nameEdit;

	/** 恢复获取验证码按钮的可点击状态 */
	static void resetCodeButton(RegisterActivity activity) {
		activity.getCodeButton.setClickable(true);
		activity.getCodeButton.setText(activity.getString(R.string.login_get_code));
		activity.getCodeButton.setBackgroundResource(R.drawable.button_get_code_selector);
		activity.getCodeButton.setTextColor(activity.getResources().getColor(R.color.white));
	}

	static void enableResend(RegisterActivity activity) {
		activity.canResend = true;
	}

	/** 验证码校验通过后提交注册信息 */
	static void submitRegister(RegisterActivity activity) {
		// Uses the phone, password and name saved by the register_ok branch, so it only makes
		// sense after a click that passed every field check; the SignField gets a fixed first
		// argument and the trimmed name.
		RegisterPresenter presenter = new RegisterPresenter(activity, new RegisterCallback(activity));
		SignField field = new SignField("7", activity.name);
		presenter.register(activity.phone, activity.password, field);
	}

	@Override
	protected final void initLayout() {
		setContentView(R.layout.activity_register);
		PushAgent.getInstance(this).onAppStart();

		// observerHandler already exists here because field initializers run at construction,
		// before any lifecycle callback.
		smsObserver = new SmsContentObserver(this, observerHandler);

		smsObserver.setMobileFillListener(this);

		getContentResolver().registerContentObserver(smsUri, true,
				smsObserver);
	}

	/**
	 * Registers the SMSSDK event handler that receives the code-request and code-check results;
	 * onDestroy removes all of them with unregisterAllEventHandler.
	 */
	@Override
	protected final void loadData() {
		// 设置回调
		SMSSDK.registerEventHandler(new SmsEventHandler2(this));
	}

	public Handler observerHandler = new ObserverHandler(this);

	@Override
	public final void onSmsCodeReceived(String code) {
		verifyCodeEdit.setText(code);
	}

	protected final void openLoginWithAccount(String mobile, String loginPassword) {
		// 返回登录界面，并把相关信息传递过去
		Bundle b = new Bundle();
		b.putString("extra:mobile", mobile);
		b.putString("extra:login_pwd", loginPassword);
		openActivity(LoginActivity.class, b);
	}

	@Override
	protected final void findViews() {
		getCodeButton = (TextView) findViewById(R.id.login_get_code);
		getCodeButton.setOnClickListener(this);

		nameEdit = (ClearEditText) findViewById(R.id.register_name);
		verifyCodeEdit = (ClearEditText) findViewById(R.id.login_code);
		phoneEdit = (ClearEditText) findViewById(R.id.login_mobile);
		passwordEdit = (ClearEditText) findViewById(R.id.register_password);
		confirmPasswordEdit = (ClearEditText) findViewById(R.id.register_confirm_password);

		phoneEdit.addTextChangedListener(new PhoneTextWatcher2(this));

		findViewById(R.id.register_ok).setOnClickListener(this);

		findViewById(R.id.register_login).setOnClickListener(this);

		TextView agreement = (TextView) findViewById(R.id.register_agreement);
		SpannableString sp = new SpannableString(getString(R.string.agreement));
		// The clickable span starts at character 6 and ends one before the last character, so the
		// first six characters and the final one stay plain text.
		sp.setSpan(new LoginSpanClick(this), 6, sp.length() - 1,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		agreement.setText(sp);
		agreement.setMovementMethod(LinkMovementMethod.getInstance());
	}

	String phone;
	String password;
	String name;

	/**
	 * Posted with a one-second delay when a code is requested and removed in onDestroy.
	 */
	Runnable countdownTask = new CountdownRunnable2(this);
	Handler codeHandler = new CodeHandler(this);

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_get_code: {
			canResend = false;

			String phone = phoneEdit.getText().toString();

			if (TextUtils.isEmpty(phone)) {
				ToastUtils.show(this, getString(R.string.uc_phone_empty));
				break;
			}

			if (!PhoneValidator.isValidPhone(phone)) {
				ToastUtils.show(this, getString(R.string.uc_phone_error));
				break;
			}

			// For example, with 60 the button shows the login_get_code_second text filled with
			// "60" and stays unclickable until resetCodeButton runs.
			countdownSeconds = 60;

			getCodeButton.setClickable(false);
			getCodeButton.setText(getString(R.string.login_get_code_second,
					countdownSeconds + ""));
			getCodeButton.setBackgroundResource(R.drawable.button_empty_normal);
			getCodeButton.setTextColor(getResources().getColor(
					R.color.white));

			// 倒计时处理
			timerHandler.postDelayed(countdownTask, 1000);

			/* 获取注册验证码 */
			SMSSDK.getVerificationCode("86", phone);

			// Any earlier timer is cancelled before a new one starts, so only one countdown drives
			// the button at a time.
			if (null != countDownTimer) {
				countDownTimer.cancel();
			}

			countDownTimer = new CodeCountDownTimer2(this).start();
			break;
		}

		/** 确认注册 */
		case R.id.register_ok: {
			// Checks run in order: name, phone, code, password, confirmation, then match. The
			// first failure shows a toast and stops the rest. Name and phone are trimmed; the code
			// and passwords are not.
			name = nameEdit.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				ToastUtils.show(this, getString(R.string.uc_name_empty));

				break;
			}

			phone = phoneEdit.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				ToastUtils.show(this, getString(R.string.uc_phone_empty));
				break;
			}

			String code = verifyCodeEdit.getText().toString();
			if (TextUtils.isEmpty(code)) {
				ToastUtils.show(this, getString(R.string.phone_code_empty));
				break;
			}

			password = passwordEdit.getText().toString();
			if (TextUtils.isEmpty(password)) {
				ToastUtils.show(this, getString(R.string.enter_new_password));
				break;
			}

			String confirmPassword = confirmPasswordEdit.getText().toString();

			if (TextUtils.isEmpty(confirmPassword)) {
				ToastUtils.show(this, getString(R.string.enter_new_password));
				break;
			}

			// Passwords are compared exactly and untrimmed, so a trailing space in only one makes
			// them differ.
			if (!password.equals(confirmPassword)) {
				ToastUtils.show(this, getString(R.string.uc_new_password_error));
				break;
			}

			/** 校验短信验证码，结果在SMSSDK对于事件中处理 */
			SMSSDK.submitVerificationCode("86", phone, code);
			break;
		}

		case R.id.register_login:
			openActivity(LoginActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the pending countdown post, the timer, the SMS observer and every SMSSDK handler
		// so none of them call into a destroyed activity.
		super.onDestroy();

		/* 删除接口回调，防止内存泄露 */
		timerHandler.removeCallbacks(countdownTask);
		if (null != countDownTimer) {
			countDownTimer.cancel();
		}
		getContentResolver().unregisterContentObserver(smsObserver);
		SMSSDK.unregisterAllEventHandler();
	}
}
