/*
 * Sets the refund form's reasonType to 0, changes the type label to the money-only text and closes
 * the type popup.
 */
package com.go1233.order.ui;

import android.view.View;

import com.go1233.R;

/**
 * 退款类型选"仅退款" (原因列表 0)
 */
class RefundMoneyTypeListener implements View.OnClickListener {

	private final RefundActivity activity;

	RefundMoneyTypeListener(RefundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.reasonType = 0;
		activity.typeText.setText(activity.getString(R.string.text_refund_type_money));
		activity.typePopup.dismiss();
	}
}
