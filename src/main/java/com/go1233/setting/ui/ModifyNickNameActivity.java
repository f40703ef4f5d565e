/*
 * Lets the user edit a nickname that is prefilled from the "extra:nick_name" intent extra, and
 * sends it through ModifyUserInfoBiz only when the trimmed text is non-empty and differs from the
 * current name. The submitted value waits in mPendingNickName until the server answers. On success
 * it becomes mNickName, is written into the app-wide user, a "change_user_data" broadcast goes
 * out, and the name is returned to the caller as the result before the screen finishes. On failure
 * the message is toasted and the screen stays open. initialize relies on mModifyEt having been set
 * in findView, and it builds the biz object that modifyNickName uses.
 */
package com.go1233.setting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chinaj.library.utils.ToastUtil;
import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.app.App;
import com.go1233.bean.SignField;
import com.go1233.bean.User;
import com.go1233.bean.resp.JumpNoticeBeanResp;
import com.go1233.lib.help.Helper;
import com.go1233.setting.http.ModifyUserInfoBiz;
import com.go1233.widget.ClearEditText;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class ModifyNickNameActivity extends BaseProgressActivity implements View.OnClickListener {

	private ClearEditText mModifyEt;
	private String mNickName;
	/**
	 * Holds the name sent in the latest request, so the success callback commits what was
	 * submitted rather than whatever the field holds when the response arrives.
	 */
	private String mPendingNickName;
	private ModifyUserInfoBiz mModifyUserInfoBiz;

	@Override
	protected void onCreate(Bundle savedInstanceState, String TAG) {
		setContentView(R.layout.modify_nickname_activity);

		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
	
	@Override
	protected void findView() {
		super.findView();
		mModifyEt = (ClearEditText) findViewById(R.id.modify_et);
		findViewById(R.id.modify_complete_tv).setOnClickListener(this);
	}

	@Override
	protected void initialize() {
		Intent intent = getIntent();
		mNickName = intent.getStringExtra("extra:nick_name");
		// A missing or empty extra leaves the field blank; otherwise the cursor goes to the end,
		// e.g. "Ann" puts it at index 3.
		if (!TextUtils.isEmpty(mNickName)) {
			mModifyEt.setText(mNickName);
			mModifyEt.setSelection(mNickName.length());
		}
		initBiz();
	}

	private void initBiz() {

		mModifyUserInfoBiz = new ModifyUserInfoBiz(this, new ModifyUserInfoBiz.OnListener() {

			@Override
			public void onResponeOk(JumpNoticeBeanResp jumpNoticeBeanResp) {
				dismissProgressDialog();
				// The committed name changes only here; a failure leaves mNickName as it was, so
				// the same text can be sent again.
				mNickName = mPendingNickName;
				User user = App.getInstance().getUser_2();
				if (Helper.isNotNull(user)) {
					user.nickname = mNickName;
					App.getInstance().setUser(user);
				}
				// Listeners for this action can refresh their user data, and the result extra
				// hands the new name back to a caller that started this screen for a result.
				sendBroadcast(new Intent("change_user_data"));
				Intent data = new Intent();
				data.putExtra("extra:nick_name", mNickName);
				setResult(RESULT_OK, data);
				finish();
			}

			@Override
			public void onResponeFail(String msg, int code) {
				ToastUtil.show(ModifyNickNameActivity.this, msg);
				dismissProgressDialog();
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_complete_tv:

			modifyNickName();

			break;

		default:
			break;
		}
	}

	private void modifyNickName() {
		// Trimming means "  Ann " is compared and sent as "Ann"; input of only whitespace counts
		// as empty and shows the hint toast.
		String nickname = mModifyEt.getText().toString().trim();
		if(TextUtils.isEmpty(nickname)){
			ToastUtil.show(this, getString(R.string.nick_name_hint));
			return;
		}
		// An unchanged name sends no request and gives no feedback; the screen simply stays open.
		if (!nickname.equals(mNickName)) {
			mPendingNickName = nickname;
			ArrayList<SignField> signFieldList = new ArrayList<SignField>();
			SignField signField = new SignField();
			// "7" is the field id under which this request sends the nickname.
			signField.id = "7";
			signField.value = nickname;
			signFieldList.add(signField);
			mModifyUserInfoBiz.request(signFieldList);
			// Both callbacks dismiss this dialog, so it closes whether the request succeeds or
			// fails.
			showProgressDialog();
		}
	}

	@Override
	protected void reLoad() {
		// Re-reads the extra, resets the field and builds a fresh ModifyUserInfoBiz.
		this.initialize();

	}

}
