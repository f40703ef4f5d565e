/*
 * Shows whether the current user has a bound phone and routes to changing or adding one. reload
 * reads the user from App and, depending on whether mobile_phone is empty, picks the icon, the
 * texts and the isChange flag. The button then opens ChangePhoneActivity or
 * MobilePhoneBindActivity, sets RESULT_OK and finishes. The safety text and the button are hidden
 * unless isThreeLogin returns true.
 */
package com.go1233.setting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.base.AppActivity;
import com.go1233.app.App;
import com.go1233.bean.User;
import com.go1233.db.DaoSharedPreferences;

/**
 * 手机绑定成功
 *
 */
public class MobilePhoneBindSuccessActivity extends AppActivity {
	private TextView phoneShowTv, phoneSafeTv;
	private ImageView bindSuccessIv;
	private Button bindChangeBtn;
	/**
	 * True when a number is bound; set only in reload and read by the button to choose the next
	 * screen.
	 */
	private boolean isChange;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobilephonebind_success);
		initializationData();
	}

	@Override
	protected void initViews() {
		bindSuccessIv = (ImageView) findViewById(R.id.bindsuccess_iv);
		phoneShowTv = (TextView) findViewById(R.id.phoneshow_tv);
		phoneSafeTv = (TextView) findViewById(R.id.phonesafe_tv);
		bindChangeBtn = (Button) findViewById(R.id.bindchange_btn);

		findViewById(R.id.tv_phonechange_back).setOnClickListener(onclicklistener);
		bindChangeBtn.setOnClickListener(onclicklistener);
		// When isThreeLogin is false, the user sees only the status icon and text, with no way to
		// change the binding from here.
		if (!DaoSharedPreferences.getInstance().isThreeLogin()) {
			findViewById(R.id.phonesafe_tv).setVisibility(View.GONE);
			findViewById(R.id.bindchange_btn).setVisibility(View.GONE);
		}
	}

	@Override
	protected void reload() {
		isChange = true;
		// mobile_phone counts as unbound whether it is null or "", since TextUtils.isEmpty accepts
		// both.
		user = App.getInstance().getUser_2();
		if (TextUtils.isEmpty(user.mobile_phone)) {
			bindSuccessIv.setBackgroundResource(R.drawable.icon_weibangding);
			phoneShowTv.setText(R.string.text_user_no_bind);
			phoneSafeTv.setText(R.string.text_user_no_bind_add);
			bindChangeBtn.setText(R.string.text_user_no_bind_add_go);
			isChange = false;
		} else {
			bindSuccessIv.setBackgroundResource(R.drawable.icon_yibangding);
			phoneShowTv.setText(getString(R.string.text_user_no_change, user.mobile_phone));
			phoneSafeTv.setText(R.string.text_user_no_bind_change);
			bindChangeBtn.setText(R.string.text_user_no_bind_change_go);
			isChange = true;
		}
	}

	/**
	 * 点击事件
	 */
	View.OnClickListener onclicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.tv_phonechange_back:
				doBack(-1, null);
				break;

			case R.id.bindchange_btn:
				Intent intent;
				if (isChange) {
					intent = new Intent(MobilePhoneBindSuccessActivity.this, ChangePhoneActivity.class);
				} else {
					intent = new Intent(MobilePhoneBindSuccessActivity.this, MobilePhoneBindActivity.class);
					// The extra is passed as the string "true", not as a boolean, so the receiver
					// has to read it as a string.
					intent.putExtra("isMobilePhoneBindSuccess", "true");
				}
				// The result is set before finishing on both paths, so the calling screen receives
				// RESULT_OK whichever screen is opened.
				setResult(RESULT_OK);
				startActivity(intent);
				finish();
				break;

			}
		}
	};

	@Override
	protected void doBack(int keycode, KeyEvent event) {
		// Back only closes this screen and leaves the result unset.
		finish();
	}

}
