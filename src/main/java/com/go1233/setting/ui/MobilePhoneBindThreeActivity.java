/*
 * Third step of binding: lets the user set a password. isNullPassword requires the first field to
 * be non-empty, 6 to 16 characters long and equal to the second field; only then does
 * SetPasswordBiz send the first field's text, and success opens SlideMainActivity. An icon
 * switches both fields between visible and hidden input, tracked by isChecked, which reload resets
 * to true.
 */
package com.go1233.setting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.base.AppActivity;
import com.go1233.common.CommonMethod;
import com.go1233.common.ToastUser;
import com.go1233.lib.help.Helper;
import com.go1233.mall.ui.SlideMainActivity;
import com.go1233.setting.http.SetPasswordBiz;
import com.go1233.widget.ClearEditText;

/**
 * 手机绑定第三步，设置密码
 * 
 */
public class MobilePhoneBindThreeActivity extends AppActivity {
	private ClearEditText passwordBindEt;
	private ImageView ivPwt;
	private ClearEditText passwordTwoBindEt;
	private SetPasswordBiz mSetPasswordBiz;
	/**
	 * True means the next tap on the icon shows the passwords; false means it hides them.
	 */
	private boolean isChecked;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobilephone_bind_three);
		initializationData();
	}

	@Override
	protected void reload() {
		isChecked = true;
	}

	@Override
	protected void initViews() {
		((TextView) findView(R.id.tv_title)).setText(getString(R.string.phonebind_title_three));
		passwordBindEt = (ClearEditText) findView(R.id.phonebind_pwd_et);
		passwordTwoBindEt = (ClearEditText) findView(R.id.re_phonebind_pwd_et);
		ivPwt = (ImageView) findView(R.id.xianshi_pwt_tv);
		ivPwt.setOnClickListener(mOnClickListener);
		findView(R.id.tv_back).setOnClickListener(mOnClickListener);
		findView(R.id.xianshi_pwt_tv).setOnClickListener(mOnClickListener);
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
				CommonMethod.setOnclick(MobilePhoneBindThreeActivity.this, getString(R.string.text_wanshananquanxinxi_1));
				// Back opens the main screen without finishing this one.
				startActivity(new Intent(MobilePhoneBindThreeActivity.this, SlideMainActivity.class));
				break;
			case R.id.phonebind_next_btn:
				CommonMethod.setOnclick(MobilePhoneBindThreeActivity.this, getString(R.string.text_wanshananquanxinxi_2));
				if (isNullPassword()) {
					isMobilePhoneBind();
				}
				break;
			case R.id.xianshi_pwt_tv:
				if (isChecked) {
					// Both fields change together, so they always share one visibility mode, and
					// the icon's selected state mirrors it.
					passwordTwoBindEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_NORMAL);
					passwordBindEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_NORMAL);
					ivPwt.setSelected(true);
				} else {
					passwordTwoBindEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
					passwordBindEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
					ivPwt.setSelected(false);
				}
				isChecked = !isChecked;
				// Changing the input type can move the cursor, so it is put back at the end of
				// each field's text.
				passwordTwoBindEt.setSelection(passwordTwoBindEt.getText().toString().length());
				passwordBindEt.setSelection(passwordBindEt.getText().toString().length());
				break;
			}
		}

	};

	/**
	 * 设置密码
	 */
	public void isMobilePhoneBind() {

		if (Helper.isNull(mSetPasswordBiz)) {
			mSetPasswordBiz = new SetPasswordBiz(this, new SetPasswordBiz.OnSetPasswordListener() {

				@Override
				public void onResponeOk() {
					startActivity(new Intent(MobilePhoneBindThreeActivity.this, SlideMainActivity.class));
					ToastUser.showToast(R.string.text_set_password_success);
				}

				@Override
				public void onResponeFail(String info, int status) {
					ToastUser.showToast(info);
				}
			});
		}
		// Sends the first field's text untrimmed; the second field matters only for validation.
		mSetPasswordBiz.request(passwordBindEt.getText().toString());
	}

	/**
	 * 判断密码是否非空、长度是否合法、两次输入是否一致
	 */
	public boolean isNullPassword() {
		boolean isPassword = true;
		password = passwordBindEt.getText().toString();
		// An empty first field fails with no toast, unlike the other failures.
		if (Helper.isNotEmpty(passwordBindEt)) {
			// Bounds are inclusive: "abcdef" (6 characters) passes, while 5 or 17 characters show
			// the length toast.
			if (password.length() >= 6 && password.length() <= 16) {
				boolean isRePassword = Helper.equalString(password, passwordTwoBindEt.getText().toString(), true);
				if (!isRePassword) {
					ToastUser.showToast("两次密码不一致");
					isPassword = false;

				}
			} else {
				ToastUser.showToast("密码长度应为6-16个字符");
				isPassword = false;
			}
		} else {
			isPassword = false;
		}
		return isPassword;
	}

	protected void doBack(int keycode, KeyEvent event) {
		// Unlike the back button in the title bar, this only finishes the screen.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
