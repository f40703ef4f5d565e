/*
 * Lets the user bind a new mobile number. Tapping the code button checks the typed number, locks
 * the button for a 60-second countdown and requests a code for that number; the next button sends
 * the number as field "5" together with the typed code. On success the cached user gets the new
 * number, and the screen returns RESULT_OK and closes. The countdown timer is kept in a field so
 * that a failed code request and onDestroy can both cancel it.
 */
package com.go1233.setting.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.base.AppActivity;
import com.go1233.app.App;
import com.go1233.bean.SignField;
import com.go1233.bean.User;
import com.go1233.bean.resp.JumpNoticeBeanResp;
import com.go1233.common.ToastUser;
import com.go1233.filter.AccountUtil;
import com.go1233.lib.help.Helper;
import com.go1233.setting.http.ModifyUserInfoBiz;
import com.go1233.setting.http.UserValidateBiz;
import com.go1233.widget.ClearEditText;

import java.util.ArrayList;

/**
 * 更换手机号: 给新号码发验证码 (UserValidateBiz), 填码后把新号码存为绑定手机 (ModifyUserInfoBiz 字段 5)
 */
public class ChangePhoneActivity extends AppActivity {

	private ClearEditText phoneEt;
	private ClearEditText vcodeEt;
	private TextView getvcodeTv;
	private CountDownTimer countDownTimer;

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_back:
				doBack(-1, null);
				break;
			case R.id.phone_getvcode_tv:
				getTelVcode();
				break;
			case R.id.phonebind_next_btn:
				changePhone();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone);
		initializationData();
	}

	@Override
	protected void initViews() {
		((TextView) findView(R.id.tv_title)).setText(R.string.text_change_phone_title);
		phoneEt = findView(R.id.phonebind_et);
		vcodeEt = findView(R.id.phonebind_telvcode_et);
		getvcodeTv = findView(R.id.phone_getvcode_tv);
		getvcodeTv.setOnClickListener(onClickListener);
		findView(R.id.phonebind_next_btn).setOnClickListener(onClickListener);
		findView(R.id.tv_back).setOnClickListener(onClickListener);
	}

	@Override
	protected void reload() {
		// The current number is shown only when a user is cached; otherwise the label is left as
		// it is.
		User user = App.getInstance().getUser_2();
		if (Helper.isNotNull(user)) {
			((TextView) findView(R.id.tv_current_phone)).setText(getString(R.string.text_user_no_change, user.mobile_phone));
		}
	}

	/**
	 * An empty or malformed number stops here with a toast, before the button is locked or any
	 * request is sent.
	 */
	private void getTelVcode() {
		String phone = phoneEt.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			ToastUser.showToast(R.string.phone_blank_warn);
			return;
		}
		if (!AccountUtil.isTel(phone)) {
			ToastUser.showToast(R.string.phone_wrong_warn);
			return;
		}
		// 60 秒内不能再发
		getvcodeTv.setClickable(false);
		countDownTimer = new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Example: with 45300 ms left the label shows 45, because the integer division
				// drops the remainder.
				getvcodeTv.setText(getString(R.string.text_mall_countdown, (int) (millisUntilFinished / 1000)));
			}

			@Override
			public void onFinish() {
				resetVcode();
			}
		}.start();
		// The request is sent with the FORGET_PASSWD type constant; success needs no action here
		// because the countdown is already running.
		new UserValidateBiz(this, new UserValidateBiz.UserValidateListener() {
			@Override
			public void onResponeOk() {
			}

			@Override
			public void onResponeFail(String msg, int code) {
				ToastUser.showToast(msg);
				countDownTimer.cancel();
				resetVcode();
			}
		}).requestCollect(phone, UserValidateBiz.FORGET_PASSWD);
	}

	/**
	 * Shared by onFinish and the failure path, so both leave the button clickable with the re-get
	 * text.
	 */
	private void resetVcode() {
		getvcodeTv.setClickable(true);
		getvcodeTv.setText(R.string.reget_tel_code);
	}

	/**
	 * Only checks that both fields are non-empty; the number's format and the code itself go to
	 * the server with the request.
	 */
	private void changePhone() {
		final String phone = phoneEt.getText().toString();
		String vcode = vcodeEt.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			ToastUser.showToast(R.string.phone_blank_warn);
			return;
		}
		if (TextUtils.isEmpty(vcode)) {
			ToastUser.showToast(R.string.tel_vcode_blank);
			return;
		}
		ArrayList<SignField> signFields = new ArrayList<SignField>();
		// The only field sent is keyed "5", with the new number as its value.
		signFields.add(new SignField("5", phone));
		new ModifyUserInfoBiz(this, new ModifyUserInfoBiz.OnListener() {
			@Override
			public void onResponeOk(JumpNoticeBeanResp data) {
				// The local user is changed and stored back with setUser only when one is cached;
				// with none, the new number is not recorded locally.
				User user = App.getInstance().getUser_2();
				if (Helper.isNotNull(user)) {
					user.mobile_phone = phone;
					App.getInstance().setUser(user);
				}
				ToastUser.showToast(R.string.text_change_phone_succ);
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onResponeFail(String msg, int code) {
				ToastUser.showToast(msg);
			}
		}).request(signFields, vcode);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is null until a code is first requested, hence the check; cancelling stops
		// ticks that would otherwise keep updating the closed screen's views.
		if (Helper.isNotNull(countDownTimer)) {
			countDownTimer.cancel();
		}
	}
}
