/*
 * Shows the progress of one order's refund as three steps: application, confirmation and
 * completion. The order arrives as a Parcelable extra under "extra:order_info". loadData reads it
 * and shows the total fee as HTML. It then maps refund_status to a RefundStatus and marks steps
 * done by swapping icons to icon_ok, colouring connector lines and filling in times. findViews
 * must bind the views before loadData writes to them. Each later status repeats everything the
 * earlier ones set, so the steps fill from the first onward.
 */
package com.go1233.activity;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.bean.Order;
import com.go1233.bean.RefundStatus;
import com.umeng.message.PushAgent;

/** 退款处理步骤 */
public class RefundProcessActivity extends BaseProgressActivity implements
		View.OnClickListener {

	/**
	 * Read again from the launching intent on every loadData; if the extra is missing it is null
	 * and no view is touched.
	 */
	private Order order;

	private TextView totalFeeText;
	private ImageView applyIcon;
	private TextView refundingStep;
	private ImageView refundingIcon;
	private TextView finishStep;
	private ImageView finishIcon;
	private TextView applyTimeText;
	private TextView confirmTimeText;
	private TextView finishTimeText;

	@Override
	protected final void initLayout() {
		setContentView(R.layout.activity_refund_process);
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected final void findViews() {
		super.findViews();

		totalFeeText = (TextView) findViewById(R.id.refund_process_fee);

		applyIcon = (ImageView) findViewById(R.id.refund_process_apply_icon);

		refundingStep = (TextView) findViewById(R.id.refund_process_refunding_step);
		refundingIcon = (ImageView) findViewById(R.id.refund_process_refunding_icon);

		finishStep = (TextView) findViewById(R.id.refund_process_finish_step);
		finishIcon = (ImageView) findViewById(R.id.refund_process_finish_icon);

		applyTimeText = (TextView) findViewById(R.id.refund_process_apply_time);

		confirmTimeText = (TextView) findViewById(R.id.refund_process_refunding_time);

		finishTimeText = (TextView) findViewById(R.id.refund_process_finish_time);

	}

	@Override
	protected final void loadData() {

		Intent intent = getIntent();
		order = (Order) intent
				.getParcelableExtra("extra:order_info");

		if (null != order) {
			totalFeeText.setText(Html.fromHtml(getString(R.string.order_total,
					order.total_fee)));

			// The status code is converted once and the switch picks how many steps to mark:
			// REFUND_FINISH marks all three, REFUNDING the first two, APPLY_REFUND only the first,
			// and UNREFUND or any value reaching default marks none.
			RefundStatus status = RefundStatus.getRefundStatus(order.refund_status);

			switch (status) {
			case REFUND_FINISH:
				// 显示申请退款，申请退款时间，确认退款，确认退款时间，退款完成，退款完成时间
				applyIcon.setImageResource(R.drawable.icon_ok);
				applyTimeText.setText(getString(R.string.refund_apply_time,
						order.refund_add_time));

				// The confirmation step shows refund_confirm_time, and the final step below shows
				// refund_finish_time.
				refundingIcon.setImageResource(R.drawable.icon_ok);
				refundingStep
						.setBackgroundResource(R.color.line_refund_process_ok);
				confirmTimeText.setText(getString(R.string.refund_finish_time,
						order.refund_confirm_time));

				finishStep
						.setBackgroundResource(R.color.line_refund_process_ok);
				finishIcon.setImageResource(R.drawable.icon_ok);
				finishTimeText.setText(getString(R.string.refund_ok_time,
						order.refund_finish_time));

				break;
			case REFUNDING:
				// 显示申请退款，申请退款时间，确认退款，确认退款时间
				applyIcon.setImageResource(R.drawable.icon_ok);
				applyTimeText.setText(getString(R.string.refund_apply_time,
						order.refund_add_time));

				refundingIcon.setImageResource(R.drawable.icon_ok);
				refundingStep
						.setBackgroundResource(R.color.line_refund_process_ok);
				confirmTimeText.setText(getString(R.string.refund_finish_time,
						order.refund_confirm_time));

				break;
			case APPLY_REFUND:
				// 显示申请退款，申请退款时间
				applyIcon.setImageResource(R.drawable.icon_ok);
				applyTimeText.setText(getString(R.string.refund_apply_time,
						order.refund_add_time));
				break;

			case UNREFUND:
			default:
				break;
			}
		}
	}

	@Override
	protected final void reload() {
		// Reads the same launching intent again, so a reload redraws the steps from the order it
		// carries.
		loadData();
	}

	@Override
	public void onClick(View view) {
		// No view id is handled here; every click falls to the default branch.
		switch (view.getId()) {

		default:
			break;
		}
	}
}
