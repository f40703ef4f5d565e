/*
 * Runs mobile-and-password login through LoginController, offers two other login types through
 * LoginTypeDialog and a WeChat auth request, and shows a full-screen translucent loading dialog
 * meanwhile. Callback classes receive the activity, and uploadSignFields builds id/value fields
 * from the stored third-party profile and the session's fertility data and sends them through
 * BabyLoader. onLoginSuccess dismisses the dialog, broadcasts the login and sends activity event
 * 2, the type onActivityEvent answers by finishing with a slide-out animation. It then opens the
 * main screen unless the caller came from source 4, and finishes.
 */
package com.go1233.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.chinaj.library.activity.ActivityStack;
import com.chinaj.library.activity.BaseActivity;
import com.chinaj.library.utils.DateUtils;
import com.chinaj.library.utils.ToastUtils;
import com.chinaj.library.utils.AppUtils;
import com.go1233.R;
import com.go1233.app.BroadcastCode;
import com.go1233.bean.Author;
import com.go1233.bean.FertilityState;
import com.go1233.bean.SignField;
import com.go1233.bean.User;
import com.go1233.session.UserSession;
import com.go1233.request.BabyLoader;
import com.go1233.request.LoginController;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	TextView loginButton;
	EditText passwordInput;
	LoginController loginController;

	private EditText mobileInput;
	/**
	 * Null unless filled by a third-party login; uploadSignFields then skips the nickname and
	 * portrait fields.
	 */
	Author author;
	private BabyLoader signController;
	private com.tencent.mm.sdk.openapi.IWXAPI weixinApi;

	private Dialog loadingDialog;

	private void showLoadingDialog() {
		// The keyboard is hidden first, and only when some view has focus, since its window token
		// is needed.
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

		// The dialog is built once and reused; dismissLoadingDialog is safe to call before it
		// exists.
		if (loadingDialog == null) {
			loadingDialog = new Dialog(this,
					android.R.style.Theme_Translucent_NoTitleBar);
			View content = getLayoutInflater().inflate(R.layout.d_loading, null);
			loadingDialog.setContentView(content);
		}
		loadingDialog.show();
	}

	final void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected final void setupContentView() {
		setContentView(R.layout.a_login);
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected final void onActivityEvent(int type) {
		switch (type) {
		case 2:
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected final void setupViews() {
		mobileInput = (EditText) findViewById(R.id.edit_account);
		passwordInput = (EditText) findViewById(R.id.edit_password);
		mobileInput.addTextChangedListener(new MobileTextWatcher(this));
		passwordInput.setOnEditorActionListener(editorActionListener);
		loginButton = (TextView) findViewById(R.id.btn_login);
		loginButton.setOnClickListener(this);

		findViewById(R.id.btn_login_regist).setOnClickListener(this);
		findViewById(R.id.btn_login_find_pwd).setOnClickListener(this);
		findViewById(R.id.login_sina).setOnClickListener(this);
		findViewById(R.id.login_wechat).setOnClickListener(this);
		findViewById(R.id.login_tencent).setOnClickListener(this);
	}

	@Override
	protected final void setupData() {
		Intent intent = getIntent();
		String unname = intent.getStringExtra("extra:mobile");
		// Account and password extras are copied into the inputs only when present and non-empty.
		if (!TextUtils.isEmpty(unname)) {
			mobileInput.setText(unname);
		}
		String password = intent.getStringExtra("extra:login_pwd");
		if (!TextUtils.isEmpty(password)) {
			passwordInput.setText(password);
		}
		loginController = new LoginController(this, new LoginCallback(this));
		signController = new BabyLoader(this, new SignFieldsCallback(this));
	}

	protected final void uploadSignFields(User user,int new_user) {
		ArrayList<SignField> fields = new ArrayList<SignField>();
		SignField field;
		// Field 7 carries the third-party nickname, and only when the account has none of its own;
		// field 11 does the same for the portrait.
		if (TextUtils.isEmpty(user.nickname) && author != null && !TextUtils.isEmpty(author.nickName)) {
			field = new SignField();
			field.id = "7";
			field.value = author.nickName;
			fields.add(field);
		}
		if (TextUtils.isEmpty(user.portrait_parent)) {
			if (author != null) {
				if (!TextUtils.isEmpty(author.portrait)) {
					field = new SignField();
					field.id = "11";
					field.value = author.portrait;
					fields.add(field);
				}
			}
		}

		// dates are sent as the first ten digits of the millisecond time
		switch (FertilityState.getState(UserSession.getInstance().getFertilityState())) {
		// No date field is sent in this state.
		case PROGESTATION:
			break;
		case PREGNANCY:
			if (!TextUtils.isEmpty(UserSession.getInstance().getPregnancyDate())) {
				field = new SignField();
				field.id = "15";
				// Example: a parsed time of 1400000000000 ms becomes the string 1400000000, which
				// is the time in seconds whenever the millisecond value has 13 digits.
				field.value = ("" + DateUtils.parse(UserSession.getInstance().getPregnancyDate(),"").getTime()).substring(0, 10);
				fields.add(field);
			}
			break;
		case MON:
			if (!TextUtils.isEmpty(UserSession.getInstance().getBabyBirthday())) {
				field = new SignField();
				field.id = "9";
				field.value = ("" + DateUtils.parse(UserSession.getInstance().getBabyBirthday(),"").getTime()).substring(0, 10);
				fields.add(field);
			}
			break;
		default:
			break;
		}

		// Field 10, the fertility state, is sent on every call, so the list is never empty when
		// uploaded.
		field = new SignField();
		field.id = "10";
		field.value = "" + UserSession.getInstance().getFertilityState();
		fields.add(field);

		// Field 18 with value 1 is added only when new_user is exactly 1.
		if (new_user == 1) {
			field = new SignField();
			field.id = "18";
			field.value = "1";
			fields.add(field);
		}

		signController.uploadFields(fields);
	}

	/**
	 * Built when the activity is constructed, so it already exists when setupViews attaches it to
	 * the password field.
	 */
	private TextView.OnEditorActionListener editorActionListener = new LoginEditorActionListener(this);

	protected final void onLoginSuccess() {
		dismissLoadingDialog();
		Intent intent = new Intent("com.go1233.login");
		intent.putExtra("data", BroadcastCode.LOGIN);
		sendBroadcast(intent);
		ActivityStack.sendEvent(this, 2);
		// A missing extra reads as -1, so only a caller marked 4 is returned to directly without
		// opening the main screen.
		if (getIntent().getIntExtra("extra:come_from", -1) != 4) {
			openActivity(MainActivity.class);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			String mobile = mobileInput.getText().toString();
			// Each empty input stops the click with a toast before any request is made.
			if (TextUtils.isEmpty(mobile)) {
				ToastUtils.show(this, getString(R.string.login_mobile_hint));
				return;
			}
			String password = passwordInput.getText().toString();
			if (TextUtils.isEmpty(password)) {
				ToastUtils.show(this, getString(R.string.login_pwd_hint));
				return;
			}
			// The request starts before the loading dialog, and both inputs drop the keyboard so
			// the dialog is not covered.
			loginController.login(mobile, password);
			showLoadingDialog();
			AppUtils.hideKeyboard(LoginActivity.this, mobileInput);
			AppUtils.hideKeyboard(LoginActivity.this, passwordInput);
			break;
		case R.id.btn_login_regist:
			openActivity(RegisterActivity.class);
			break;
		case R.id.btn_login_find_pwd:
			openActivity(FindPwdActivity.class);
			break;
		case R.id.login_sina:
			com.go1233.common.LoginTypeDialog sinaTypeDialog = new com.go1233.common.LoginTypeDialog(
					this);
			// Type 1 is passed here and type 2 in the next case; each dialog gets its own listener
			// class and the loading dialog is shown under it.
			sinaTypeDialog.setLoginType(1);
			sinaTypeDialog.setListener(new SinaLoginListener(this));
			showLoadingDialog();
			sinaTypeDialog.show();
			break;
		case R.id.login_tencent:
			com.go1233.common.LoginTypeDialog teCentTypeDialog = new com.go1233.common.LoginTypeDialog(
					this);
			teCentTypeDialog.setLoginType(2);
			teCentTypeDialog.setListener(new TencentLoginListener(this));
			showLoadingDialog();
			teCentTypeDialog.show();
			break;
		case R.id.login_wechat:
			weixinApi = com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(this, "", true);
			weixinApi.registerApp("");
			com.tencent.mm.sdk.modelmsg.SendAuth.Req weixinLoginReq = new com.tencent.mm.sdk.modelmsg.SendAuth.Req();
			// Asks for the user-info scope; the result is not handled in this method.
			weixinLoginReq.scope = "snsapi_userinfo";
			weixinLoginReq.state = "";
			weixinApi.sendReq(weixinLoginReq);
			break;
		default:
			break;
		}
	}
}
