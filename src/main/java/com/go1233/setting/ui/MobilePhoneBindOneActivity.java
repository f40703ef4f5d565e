/*
 * First step of binding a phone: reads the number typed in, checks it is non-empty and exactly 11
 * characters, then queries the server about it through GetMobileInfoBiz. Depending on the reply's
 * type, it either asks for confirmation in a dialog first or goes straight to requesting an SMS
 * code through UserValidateBiz, after which MobilePhoneBindTwoActivity is opened with the phone
 * and the set_password flag. The phone field is filled by isNullPhone and read by both requests,
 * so validation has to run before either of them.
 */
package com.go1233.setting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.base.AppActivity;
import com.go1233.app.App;
import com.go1233.bean.resp.MobileInfoResp;
import com.go1233.common.CommonMethod;
import com.go1233.common.ToastUser;
import com.go1233.db.DaoSharedPreferences;
import com.go1233.dialog.BeautRemoveDialog;
import com.go1233.lib.help.Helper;
import com.go1233.setting.http.GetMobileInfoBiz;
import com.go1233.setting.http.UserValidateBiz;
import com.go1233.widget.ClearEditText;

/**
 * 手机绑定第一步
 * 
 * 
 */
public class MobilePhoneBindOneActivity extends AppActivity {

	/**
	 * Created on the first check and reused afterwards, so its listener is built only once.
	 */
	private GetMobileInfoBiz mGetMobileInfoBiz;
	private ClearEditText phoneBindEt;
	/**
	 * Set by isNullPhone; read by both server requests and passed to step two as an extra.
	 */
	private String phone;
	private UserValidateBiz mUserValidateBiz;
	/**
	 * Copied from the server reply's set_password and forwarded to step two under
	 * IS_SHOW_PASSWORD, where it decides whether the password step follows.
	 */
	private int is_password;
	private BeautRemoveDialog mBeautRemoveDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobilephone_bind_one);
		initializationData();
	}

	@Override
	protected void reload() {
		// Stores the flag string in shared preferences; step two overwrites it after a successful
		// bind.
		DaoSharedPreferences.getInstance().setIsBindMobilePhone("is_bind_mobile_phone");
	}

	@Override
	protected void initViews() {
		((TextView) findView(R.id.tv_title)).setText(getString(R.string.phonebind_title));
		phoneBindEt = (ClearEditText) findView(R.id.phonebind_et);

		findView(R.id.tv_back).setOnClickListener(mOnClickListener);
		findView(R.id.phonebind_next_btn).setOnClickListener(mOnClickListener);
	}

	/**
	 * 点击事件
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_back:
				CommonMethod.setOnclick(MobilePhoneBindOneActivity.this, getString(R.string.text_bangdingshouji_1));
				doBack(-1, null);
				break;

			case R.id.phonebind_next_btn:
				CommonMethod.setOnclick(MobilePhoneBindOneActivity.this, getString(R.string.text_bangdingshouji_2));
				// A number reaches the server only if it passes the checks in isNullPhone.
				if (isNullPhone()) {
					isMobilePhoneBind();
				}
				break;
			}
		}

	};

	/**
	 * The code request is sent only when the dialog's remove callback fires; otherwise nothing is
	 * sent.
	 */
	public void dialog() {
		mBeautRemoveDialog = new BeautRemoveDialog(this).setTitle(getResources().getString(R.string.text_phone_dialog_title))
				.setMessage(getResources().getString(R.string.text_phone_dialog_message));
		mBeautRemoveDialog.setOnRemoveClickListener(new BeautRemoveDialog.OnRemoveClickListener() {

			@Override
			public void onRemove() {
				send();
			}
		});
		mBeautRemoveDialog.show();
	}

	public void send() {
		// The listener is created once, and later calls reuse the same biz object.
		if (Helper.isNull(mUserValidateBiz)) {
			mUserValidateBiz = new UserValidateBiz(this, new UserValidateBiz.UserValidateListener() {

				@Override
				public void onResponeOk() {
					ToastUser.showToast("短信验证码已发送至：" + phoneBindEt.getText().toString().trim());
					startActivity(new Intent(MobilePhoneBindOneActivity.this, MobilePhoneBindTwoActivity.class).putExtra(
							MobilePhoneBindTwoActivity.PHONE, phone).putExtra(MobilePhoneBindTwoActivity.IS_SHOW_PASSWORD, is_password));
				}

				@Override
				public void onResponeFail(String info, int status) {
					// On failure, step two is still opened with the same extras and the server
					// message is shown, so the user can request the code again from there.
					startActivity(new Intent(MobilePhoneBindOneActivity.this, MobilePhoneBindTwoActivity.class).putExtra(
							MobilePhoneBindTwoActivity.PHONE, phone).putExtra(MobilePhoneBindTwoActivity.IS_SHOW_PASSWORD, is_password));
					ToastUser.showToast(info);
				}
			});
		}
		// Step two passes the same second argument when it resends the code.
		mUserValidateBiz.requestCollect(phone, 3);
	}

	/**
	 * 查询手机号是否已被注册
	 */
	public void isMobilePhoneBind() {

		if (Helper.isNull(mGetMobileInfoBiz)) {
			mGetMobileInfoBiz = new GetMobileInfoBiz(this, new GetMobileInfoBiz.GetMobileInfoListener() {

				@Override
				public void onResponeOk(MobileInfoResp resp) {
					if (Helper.isNotNull(resp)) {
						is_password = resp.set_password;
						// A type of 2 goes through the confirmation dialog; any other type sends
						// the code at once, and a null reply does nothing.
						if (2 == resp.type) {
							dialog();
						} else {
							send();
						}
					}
				}

				@Override
				public void onResponeFail(String info, int status) {
					ToastUser.showToast(info);
				}
			});
		}
		mGetMobileInfoBiz.requestCollect(phone);
	}

	/**
	 * 判断手机号是否合法
	 */
	public boolean isNullPhone() {
		boolean isPhone = false;
		// The input is not trimmed here, so spaces count toward the length, while the toast after
		// sending shows the trimmed text.
		phone = phoneBindEt.getText().toString();
		if (Helper.isNotEmpty(phone)) {
			// 判断电话号码输入是否合法
			if (phone.length() == 11) {
				isPhone = true;
			} else {
				ToastUser.showToast("手机号码输入有误");
			}
		} else {
			ToastUser.showToast("手机号码不能为空！");
		}
		return isPhone;
	}

	protected void doBack(int keycode, KeyEvent event) {
		// Going back logs the user out through App instead of simply finishing this screen.
		App.getInstance().loginOut(MobilePhoneBindOneActivity.this, true);
	}

}
