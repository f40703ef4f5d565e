/*
 * Lists the user's addresses through AddressListService and hands the tapped one back to the
 * caller as "extra:address" with RESULT_OK, which OrderPayActivity.onActivityResult reads. A
 * header button opens AddAddrActivity. Once the presenter exists, the list is requested again on
 * every resume, so addresses added there appear on return.
 */
package com.go1233.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.adapter.AddressAdapter;
import com.go1233.bean.Address;
import com.go1233.task.AddressListService;
import com.umeng.message.PushAgent;

public class OrderSelectAddrActivity extends BaseProgressActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	AddressAdapter addressAdapter;
	private AddressListService addressPresenter;

	@Override
	protected final void initContentView() {
		setContentView(R.layout.activity_order_s_addr);
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected final void initViews() {
		super.initViews();

		ListView addressListView = (ListView) findViewById(R.id.addr_list);
		addressAdapter = new AddressAdapter(this);
		addressListView.setAdapter(addressAdapter);
		addressListView.setOnItemClickListener(this);

		findViewById(R.id.add_order_addr_h_btn).setOnClickListener(this);
	}

	@Override
	protected final void initData() {

		// Built once and reused by onReload and onResume.
		if (addressPresenter == null) {
			addressPresenter = new AddressListService(this,
					new AddressListCallback(this));
		}

		addressPresenter.request();
		showLoading();
	}

	@Override
	protected final void onReload() {
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_order_addr_h_btn:
			openActivity(AddAddrActivity.class);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Address item = (Address) parent.getItemAtPosition(position);
		Intent intent = new Intent();
		intent.putExtra("extra:address", item);
		// Finishing right after setResult returns control to the caller with the chosen address.
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The null check skips the request until initData has created the presenter.
		if(addressPresenter != null) {
			addressPresenter.request();
		}
	}
}
