/*
 * Collects a name and an 18-character identity number and submits them through AddIdentityBiz. On
 * success it marks the current user as having an identity on file and returns the saved record to
 * the caller under IDENTITY.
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
import com.go1233.bean.User;
import com.go1233.bean.resp.IdentityBeanResp;
import com.go1233.common.ToastUser;
import com.go1233.lib.help.Helper;
import com.go1233.setting.http.AddIdentityBiz;
import com.go1233.widget.ClearEditText;

/**
 * 海外代购登记留身份码
 * 
 */
public class AddIdentityActivity extends AppActivity {
	/**
	 * Intent extra keys: USERNAME is read from the incoming intent, and IDENTITY carries the
	 * result back.
	 */
	public static String USERNAME = "user_name";
	public static String IDENTITY = "identity";

	private ClearEditText cetName;
	private ClearEditText cetIdentity;
	private String userName;
	private String idName;
	private String identity;
	private AddIdentityBiz addIdentityBiz;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_identity);
		initializationData();
	}

	@Override
	protected void getParams_2() {
		Intent intent = getIntent();
		if (Helper.isNotNull(intent)) {
			if (intent.hasExtra(USERNAME)) {
				userName = intent.getStringExtra(USERNAME);
			}
		}
	}

	@Override
	protected void initViews() {
		findViewById(R.id.tv_back).setOnClickListener(onClickListener);
		findViewById(R.id.btn_confirm).setOnClickListener(onClickListener);
		((TextView) findViewById(R.id.tv_title))
				.setText(R.string.text_overseas_ads_activity);
		cetName = (ClearEditText) findView(R.id.cet_name);
		cetIdentity = (ClearEditText) findView(R.id.cet_identity);
	}

	@Override
	protected void reload() {
		// A passed-in name is shown and locked, with its clear icon hidden, so only the identity
		// number can be typed.
		if (Helper.isNotEmpty(userName)) {
			cetName.setText(userName);
			cetName.setFocusable(false);
			cetName.setClearIconVisible(false);
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_back:
				doBack(RESULT_OK, null);
				break;
			case R.id.btn_confirm:
				confirmBtn();
				break;
			}
		}
	};

	private void confirmBtn() {
		// Kept in fields because the success listener reads them later; the values are not
		// trimmed, so spaces count toward the length.
		idName = cetName.getText().toString();
		identity = cetIdentity.getText().toString();
		if (Helper.isEmpty(idName)) {
			ToastUser.showToast(R.string.text_id_name_empty);
		} else if (Helper.isEmpty(identity)) {
			ToastUser.showToast(R.string.text_identity_empty);
		} else if (18 != identity.length()) {
			ToastUser.showToast(R.string.text_identity_length,
					identity.length());
		} else {
			if (Helper.isNull(addIdentityBiz)) {
				addIdentityBiz = new AddIdentityBiz(getApplicationContext(),
						addIdentityListener);
			}
			addIdentityBiz.request(idName, identity);
		}
	}

	private AddIdentityBiz.AddIdentityListener addIdentityListener = new AddIdentityBiz.AddIdentityListener() {

		@Override
		public void onAddSuccess(IdentityBeanResp result) {
			// The server's record_id becomes the id, and the name and number come from the
			// submitted fields, not from the response.
			result.id = result.record_id;
			result.name = idName;
			result.ID_card = identity;
			// The updated user is stored back so that other screens see the identity flag set.
			User mUser = App.getInstance().getUser_2();
			if (Helper.isNotNull(mUser)) {
				mUser.ID_cards_seted = 1;
				App.getInstance().setUser(mUser);
			}
			Intent intent = new Intent();
			intent.putExtra(IDENTITY, result);
			// setResult runs before doBack finishes the screen, which the caller needs in order to
			// receive the record.
			setResult(RESULT_OK, intent);
			doBack(RESULT_OK, null);
		}

		@Override
		public void onAddFail(String msg, int code) {
			ToastUser.showToast(msg);
		}
	};

	@Override
	protected void doBack(int keyCode, KeyEvent event) {
		finish();
	}

}
