/*
 * Collects user feedback. The content must be non-empty after trimming, and the phone field is
 * prefilled from the cached user's mobile number but can be edited. Submitting shows a progress
 * indicator and sends both trimmed strings. Success shows a toast and closes the screen; failure
 * hides the progress and shows the server's message, so the user can submit again.
 */
package com.go1233.setting.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.base.LoadActivity;
import com.go1233.app.App;
import com.go1233.bean.User;
import com.go1233.common.ToastUser;
import com.go1233.lib.help.Helper;
import com.go1233.setting.http.FeedBackRequest;

/**
 * 用户反馈: 反馈内容 (必填) 和联系电话 (默认为绑定的手机), 提交后关闭
 */
public class FeedBackActivity extends LoadActivity {

	private EditText contentEt;
	private EditText phoneEt;
	private FeedBackRequest feedBackRequest;

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_back:
				doBack(-1, null);
				break;
			case R.id.tv_right:
				submit();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initializationData();
	}

	@Override
	protected void initViews() {
		((TextView) findView(R.id.tv_title)).setText(R.string.text_feedback_title);
		((TextView) findView(R.id.tv_right)).setText(R.string.text_feedback_submit);
		findView(R.id.tv_back).setOnClickListener(onClickListener);
		findView(R.id.tv_right).setOnClickListener(onClickListener);
		contentEt = findView(R.id.et_feedback_content);
		phoneEt = findView(R.id.et_feedback_phone);
	}

	@Override
	protected void reload() {
		User user = App.getInstance().getUser_2();
		// Prefills only with a non-empty number; otherwise the field is left as it is.
		if (Helper.isNotNull(user) && Helper.isNotEmpty(user.mobile_phone)) {
			phoneEt.setText(user.mobile_phone);
		}
	}

	private void submit() {
		String content = contentEt.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUser.showToast(R.string.text_feedback_empty);
			return;
		}
		// The request object and its listener are built on the first submit and reused for every
		// later one.
		if (Helper.isNull(feedBackRequest)) {
			feedBackRequest = new FeedBackRequest(new FeedBackRequest.OnFeedBackListener() {
				@Override
				public void onResponeOk() {
					dismissProgress();
					ToastUser.showToast(R.string.text_feedback_succ);
					finish();
				}

				@Override
				public void onResponeFail(String msg, int code) {
					dismissProgress();
					ToastUser.showToast(msg);
				}
			});
		}
		// The phone is sent trimmed and may be empty, since only the content is checked.
		showProgress();
		feedBackRequest.request(content, phoneEt.getText().toString().trim());
	}
}
