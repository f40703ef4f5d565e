/*
 * Second step of binding: confirms the phone with an SMS code. getParams_2 reads the phone and
 * is_password from the intent built in step one, and reload starts a 60-second countdown that
 * keeps the resend text disabled until it ends. The next button accepts a code of exactly 6
 * characters and sends it with the phone to ModifyUserInfoBiz. On success the stored bind flag is
 * cleared and either the password step or the main screen opens, depending on is_password.
 * onDestroy cancels the timer.
 */
package com.go1233.setting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.base.AppActivity;
import com.go1233.bean.SignField;
import com.go1233.bean.resp.JumpNoticeBeanResp;
import com.go1233.common.CommonMethod;
import com.go1233.common.ToastUser;
import com.go1233.db.DaoSharedPreferences;
import com.go1233.lib.help.Helper;
import com.go1233.mall.ui.SlideMainActivity;
import com.go1233.setting.http.ModifyUserInfoBiz;
import com.go1233.setting.http.UserValidateBiz;
import com.go1233.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机绑定第二步，验证码
 * 
 */
public class MobilePhoneBindTwoActivity extends AppActivity {
	public static final String IS_SHOW_PASSWORD = "isshowpassword";
	public static final String PHONE = "phone";
	public static final String IS_BIND_MOBILE_PHONE = "is_bind_mobile_phone";

	private ClearEditText phoneBindEt;
	private String phone;
	private TextView getvcodeTv;
	private String code;
	/**
	 * Only one timer runs at a time; startTimer cancels the old one before creating a new one.
	 */
	private MyCountDownTimer myCountDownTimer;// 倒计时计时器
	/**
	 * Shared by startTimer, onTick and initVcode: set to 60, decreased once per tick, and reset to
	 * 0 when the countdown ends.
	 */
	private int timeCount;// 倒计时剩余时间
	private TextView phonebindTv;
	private ModifyUserInfoBiz mModifyUserInfoBiz;
	private UserValidateBiz mUserValidateBiz;
	private int is_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobilephone_bind_two);

		initializationData();
	}

	@Override
	protected void getParams_2() {
		Intent intent = getIntent();
		// Checks the literal "phone", which is equal to PHONE, so both lines refer to the same
		// extra.
		if (intent.hasExtra("phone")) {
			phone = intent.getStringExtra(PHONE);
		}
		if (intent.hasExtra(IS_SHOW_PASSWORD)) {
			// Defaults to 0 when the extra is missing, and 0 later leads to the password step.
			is_password = intent.getIntExtra(IS_SHOW_PASSWORD, 0);
		}
	}

	@Override
	protected void initViews() {
		phonebindTv = (TextView) findView(R.id.phonebind_telvcode_tv);
		phonebindTv.setText(getString(R.string.text_phone_bind_tishi, phone));
		phoneBindEt = (ClearEditText) findView(R.id.phonebind_telvcode_et);
		getvcodeTv = (TextView) findView(R.id.phone_getvcode_tv);
		((TextView) findView(R.id.tv_title)).setText(getString(R.string.phonebind_title_two));

		findView(R.id.tv_back).setOnClickListener(mOnClickListener);
		findView(R.id.phone_getvcode_tv).setOnClickListener(mOnClickListener);
		findView(R.id.phonebind_next_btn).setOnClickListener(mOnClickListener);
	}

	@Override
	protected void reload() {
		// The countdown starts on load because step one has just asked for a code.
		startTimer();
	}

	/**
	 * 点击事件
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_back:
				CommonMethod.setOnclick(MobilePhoneBindTwoActivity.this, getString(R.string.text_tianxiejiaoyanma_1));
				doBack(-1, null);
				break;
			case R.id.phone_getvcode_tv:
				CommonMethod.setOnclick(MobilePhoneBindTwoActivity.this, getString(R.string.text_tianxiejiaoyanma_3));
				getTelVcode();
				break;

			case R.id.phonebind_next_btn:
				CommonMethod.setOnclick(MobilePhoneBindTwoActivity.this, getString(R.string.text_tianxiejiaoyanma_2));
				if (isNullCode()) {
					bindMibilePhone(phone);
				}
				break;
			}
		}

	};

	private void getTelVcode() {
		// The countdown starts before the request, and a successful send restarts it from 60
		// again.
		startTimer();
		isMobilePhoneBind();
	}

	/**
	 * 判断验证码是否为6位
	 */
	public boolean isNullCode() {
		boolean isCode = false;
		code = phoneBindEt.getText().toString();
		// Only the length is checked: any 6 characters pass.
		if ((code.length() == 6)) {
			isCode = true;
		} else {
			ToastUser.showToast("验证码输入有误");
		}
		return isCode;
	}

	/**
	 * 发送短信验证码
	 */
	public void isMobilePhoneBind() {

		if (Helper.isNull(mUserValidateBiz)) {
			mUserValidateBiz = new UserValidateBiz(this, new UserValidateBiz.UserValidateListener() {

				@Override
				public void onResponeOk() {
					ToastUser.showToast("短信验证码已发送至：" + phone);
					startTimer();
				}

				@Override
				public void onResponeFail(String info, int status) {
					ToastUser.showToast(info);
				}
			});
		}
		mUserValidateBiz.requestCollect(phone, 3);
	}

	/**
	 * 修改用户信息请求接口---绑定手机号
	 */
	private void bindMibilePhone(String mobile_phone) {

		if (Helper.isNull(mModifyUserInfoBiz)) {
			mModifyUserInfoBiz = new ModifyUserInfoBiz(this, new ModifyUserInfoBiz.OnListener() {

				@Override
				public void onResponeOk(JumpNoticeBeanResp jumpNoticeBeanResp) {
					ToastUser.showToast("绑定成功");
					// Clears the flag that step one stored in its reload.
					DaoSharedPreferences.getInstance().setIsBindMobilePhone("");
					// A value of 0, which is also the default, opens the password step; any other
					// value goes straight to the main screen.
					if (is_password == 0) {
						startActivity(new Intent(MobilePhoneBindTwoActivity.this, MobilePhoneBindThreeActivity.class));
					} else {
						startActivity(new Intent(MobilePhoneBindTwoActivity.this, SlideMainActivity.class));
					}
				}

				@Override
				public void onResponeFail(String info, int status) {
					ToastUser.showToast(info);
				}

			});
		}

		List<SignField> signfields = new ArrayList<SignField>();
		// The phone is sent as a SignField with id "5"; the code goes separately as the second
		// argument of request.
		signfields.add(addStatue("5", mobile_phone));
		// The code is read again from the field here rather than from the cached code field.
		mModifyUserInfoBiz.request(signfields, phoneBindEt.getText().toString());
	}

	/**
	 * @param id
	 *            参数ID 例如 user_id等
	 * @param statue
	 *            参数值
	 */
	private SignField addStatue(String id, String statue) {
		SignField field = new SignField();
		field.id = id;
		field.value = statue;
		return field;
	}

	private void startTimer() {

		if (Helper.isNotNull(getvcodeTv)) {
			// Example: 60 shows the 60-second text and builds a timer of 60 * 1000 = 60000 ms that
			// ticks every 1000 ms.
			timeCount = 60;
			getvcodeTv.setClickable(false);
			getvcodeTv.setText(getString(R.string.text_mall_countdown, timeCount));
			getvcodeTv.setBackgroundResource(R.drawable.shap_telcode_disable_bg);
			getvcodeTv.setTextColor(getResources().getColor(R.color.white));
			// Cancelling first keeps two timers from decrementing timeCount at the same time after
			// a resend.
			if (Helper.isNotNull(myCountDownTimer)) {
				myCountDownTimer.cancel();
				myCountDownTimer = null;
			}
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
		public void onTick(long millisUntilFinished) {
			// Each tick lowers the count by one and shows it, for example "59s"; at 0 or below the
			// view is reset, and onFinish resets it too if the timer ends first.
			--timeCount;
			if (Helper.isNotNull(getvcodeTv)) {
				if (timeCount >= 0) {
					getvcodeTv.setText(new StringBuilder().append(timeCount).append("s").toString());
				}
			}
			if (timeCount <= 0) {
				initVcode();
			}
		}
	}

	/**
	 * 初始验证码
	 */
	private void initVcode() {
		// Resets the count and makes the text clickable again so another code can be requested.
		if (Helper.isNotNull(getvcodeTv)) {
			timeCount = 0;
			getvcodeTv.setClickable(true);
			getvcodeTv.setText(getString(R.string.reget_re_tel_code));
			getvcodeTv.setBackgroundResource(R.drawable.green_btn);
			getvcodeTv.setTextColor(getResources().getColor(R.color.white));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops ticks from updating views after the activity is destroyed.
		if (Helper.isNotNull(myCountDownTimer)) {
			myCountDownTimer.cancel();
			myCountDownTimer = null;
		}
	}

	protected void doBack(int keycode, KeyEvent event) {
		finish();
	}

}
