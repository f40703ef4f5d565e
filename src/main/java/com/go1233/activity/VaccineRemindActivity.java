/*
 * Lists vaccine reminders fetched by a VaccineRemindLoader into a VaccineRemindAdapter, shown
 * below a header row that cannot be selected. The header opens MyStateActivity, marked as coming
 * from the vaccine screen. An item opens VaccineDetailActivity for a result, and an OK result from
 * that screen reloads the list. initData and reload both go through loadReminders.
 */
package com.go1233.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.adapter.VaccineRemindAdapter;
import com.go1233.app.ActivityRequestCode;
import com.go1233.bean.VaccineItem;
import com.go1233.request.VaccineRemindLoader;
import com.umeng.message.PushAgent;

/**
 * 免疫规划列表
 */
public class VaccineRemindActivity extends BaseProgressActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ListView listView;
	TextView headerText;
	VaccineRemindAdapter adapter;

	private VaccineRemindLoader loader;

	private void loadReminders() {
		// The loader is built once and reused, so onActivityResult can call it directly after the
		// first load.
		if (loader == null) {
			loader = new VaccineRemindLoader(this, new VaccineRemindCallback(this));
		}
		loader.load();
		showProgress();
	}

	@Override
	protected final void initContentView() {
		setContentView(R.layout.activity_vaccine_remind);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}

	@Override
	protected final void findViews() {
		super.findViews();
		View header = getLayoutInflater().inflate(R.layout.layout_vaccine_list_header, null);
		headerText = (TextView) header.findViewById(R.id.text_header);
		header.findViewById(R.id.layout_header).setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listview);
		// Passing false for isSelectable keeps header taps out of onItemClick; the header layout
		// has its own click listener instead.
		listView.addHeaderView(header, null, false);
		adapter = new VaccineRemindAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected final void initData() {
		loadReminders();
	}

	@Override
	protected final void reload() {
		loadReminders();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case ActivityRequestCode.VACCINE_DETAIL:// 从疫苗详情返回
				// Refreshes the list without calling showProgress, unlike loadReminders.
				loader.load();
				break;
			}
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_header:// 选择宝宝状态
			Bundle b = new Bundle();
			b.putString("extra:come_from", "extra:from_vaccine");
			openActivity(MyStateActivity.class, b);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// getItemAtPosition allows for the header row, so position 1 maps to the adapter's first
		// item.
		VaccineItem item = (VaccineItem) adapterView.getItemAtPosition(position);
		Bundle bundle = new Bundle();
		bundle.putParcelable("extra:vaccine_item", item);
		openActivityForResult(VaccineDetailActivity.class, bundle, ActivityRequestCode.VACCINE_DETAIL);

	}

}
