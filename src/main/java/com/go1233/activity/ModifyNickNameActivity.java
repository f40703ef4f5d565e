/*
 * Edits the user's nickname, prefilled from "extra:nick_name", and submits it as field "7" through
 * a BabyLoader that reports to NickSubmitCallback. A submit is refused with a toast when the
 * trimmed text is empty. It is skipped silently when the text equals the original extra; otherwise
 * the field is sent and a progress view is shown.
 */
package com.go1233.activity;

import android.text.TextUtils;
import android.view.View;

import com.chinaj.library.utils.ToastUtils;
import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.bean.SignField;
import com.go1233.loader.BabyLoader;
import com.go1233.widget.ClearEditText;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class ModifyNickNameActivity extends BaseProgressActivity implements
		View.OnClickListener {

	private BabyLoader nickSubmitter;
	private ClearEditText nickInput;
	String nickName;

	@Override
	protected final void initLayout() {
		setContentView(R.layout.activity_nick_name);
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected final void findViews() {
		super.findViews();
		nickInput = (ClearEditText) findViewById(R.id.ed_nick_name);
		findViewById(R.id.btn_submit_nick).setOnClickListener(this);
	}

	@Override
	protected final void loadData() {
		nickName = getIntent().getStringExtra("extra:nick_name");
		if(!TextUtils.isEmpty(nickName)) {
			nickInput.setText(nickName);
			// Puts the cursor after the prefilled text.
			nickInput.setSelection(nickName.length());
		}
		// The loader is created only here, so a submit needs loadData to have run. reload calls
		// loadData again, which also resets the input to the original nickname.
		nickSubmitter = new BabyLoader(this, new NickSubmitCallback(this));
	}

	@Override
	protected final void reload() {
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit_nick:
			String nick = nickInput.getText().toString().trim();
			if (TextUtils.isEmpty(nick)) {
				ToastUtils.show(this, getString(R.string.nick_empty));
				return;
			}
			if(nick.equals(getIntent().getStringExtra("extra:nick_name"))) { //没有改昵称，没必要更新
				return;
			}
			// Updated before the request finishes. Submitting the same text again sends it again,
			// so a failed request can be retried.
			nickName = nick;
			ArrayList<SignField> signFields = new ArrayList<>();
			SignField field = new SignField();
			field.id = "7";
			field.value = nick;
			signFields.add(field);
			nickSubmitter.update(signFields);
			showProgress();
			break;
		}
	}
}
