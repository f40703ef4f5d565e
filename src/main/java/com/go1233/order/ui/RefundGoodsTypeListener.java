/*
 * Sets the refund form's reasonType to 1, changes the type label to the goods-return text and
 * closes the type popup.
 */
package com.go1233.order.ui;

import android.view.View;

import com.go1233.R;

/**
 * 退款类型选"退货退款" (原因列表 1)
 */
class RefundGoodsTypeListener implements View.OnClickListener {

	private final RefundActivity activity;

	RefundGoodsTypeListener(RefundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.reasonType = 1;
		activity.typeText.setText(activity.getString(R.string.text_refund_type_goods));
		activity.typePopup.dismiss();
	}
}
