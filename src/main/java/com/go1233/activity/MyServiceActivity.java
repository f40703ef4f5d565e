/*
 * Service menu whose one action, the refund button, opens RefundSelectOrderActivity; it loads
 * nothing, so loadData and reload are empty.
 */
package com.go1233.activity;

import android.view.View;

import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.umeng.message.PushAgent;

public class MyServiceActivity extends BaseProgressActivity implements
		View.OnClickListener {

	@Override
	protected final void initLayout() {
		setContentView(R.layout.activity_my_service);
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected final void findViews() {
		super.findViews();
		findViewById(R.id.btn_refund_order).setOnClickListener(this);
	}

	@Override
	protected final void loadData() {

	}

	@Override
	protected final void reload() {

	}

	@Override
	public void onClick(View v) {
		// Other ids are ignored.
		switch(v.getId()){
		case R.id.btn_refund_order:
			openActivity(RefundSelectOrderActivity.class);
			break;
		}
	}

}
