/*
 * Handles the end of a refund submission on the RefundActivity. Both outcomes hide the progress
 * dialog and show a toast, but only success broadcasts, returns a result and closes the form.
 */
package com.go1233.order.ui;

import android.content.Intent;

import com.chinaj.library.utils.ToastUtils;
import com.go1233.R;
import com.go1233.order.http.ApplyRefundBiz;
import com.go1233.order.http.ChangeRefundReasonBiz;

/**
 * 退款申请或修改的结果: 成功时告诉退款列表 (refund_succ), 把 red_id 带回调用方并关闭
 */
class RefundResultCallback implements ApplyRefundBiz.OnRefundListener, ChangeRefundReasonBiz.ChangeRefundReasonListener {

	private final RefundActivity activity;

	RefundResultCallback(RefundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAddSuccess() {
		activity.dismissProgress();
		ToastUtils.show(activity, activity.getString(R.string.text_refund_submit_succ));
		activity.sendBroadcast(new Intent("refund_succ"));
		// setResult must come before finish so the starting screen receives RESULT_OK with the
		// goods id under "red_id".
		activity.setResult(RefundActivity.RESULT_OK, new Intent().putExtra("red_id", activity.redId));
		activity.finish();
	}

	@Override
	public void onAddFail(String msg, int errCode) {
		// The form stays open so the user can submit again.
		activity.dismissProgress();
		ToastUtils.show(activity, msg);
	}
}
