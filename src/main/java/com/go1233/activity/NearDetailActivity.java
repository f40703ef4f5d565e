/*
 * Shows one nearby record's detail and lets a logged-in user apply for it or cancel an
 * application. initData takes a full NearRecord from the intent and fills the title, address and
 * phone at once, or else takes only an id. Either way loadDetail asks NearDetailTask for the
 * detail, which reports to NearDetailListener. The apply button picks NearApplyTask or
 * NearCancelApplyTask from the record's apply status.
 */
package com.go1233.activity;

import android.view.View;
import android.widget.TextView;

import com.chinaj.library.utils.image.loader.ImageDisplayOptions;
import com.chinaj.library.utils.image.loader.ImageDisplayOptionsBuilder;
import com.chinaj.library.utils.image.loader.ImageLoader;
import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.app.App;
import com.go1233.bean.ApplyState;
import com.go1233.bean.NearRecord;
import com.go1233.task.NearApplyTask;
import com.go1233.task.NearCancelApplyTask;
import com.go1233.task.NearDetailTask;
import com.go1233.widget.AdBanner;
import com.umeng.message.PushAgent;

/**
 * 附近详情
 */
public class NearDetailActivity extends BaseProgressActivity implements
		View.OnClickListener {
	@Override
	protected final void initContentView() {
		setContentView(R.layout.activity_near_detail);

		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected final void initViews() {
		super.initViews();
		adBanner = (AdBanner) findViewById(R.id.ad_banner);
		titleView = (TextView) findViewById(R.id.title);
		addressView = (TextView) findViewById(R.id.address_location);
		telephoneView = (TextView) findViewById(R.id.telephone);
		detailView = (TextView) findViewById(R.id.tv_info_title);
		summaryView = (TextView) findViewById(R.id.tv_info_content);
		applyButton = (TextView) findViewById(R.id.btn_do_apply);
		applyButton.setOnClickListener(this);
	}

	@Override
	protected final void initData() {
		imageLoader = ImageLoader.getInstance();
		displayOptions = new ImageDisplayOptionsBuilder()
				.setLoadingImage(R.drawable.transparent)
				.setFailImage(R.drawable.transparent).setEmptyImage(R.drawable.transparent).build();

		NearRecord item = getIntent().getParcelableExtra("extra:near_record");
		// A passed record fills the header fields before the detail request; with only
		// "extra:near_record_id" these fields are left untouched here.
		if (item != null) {
			titleView.setText(item.title);
			addressView.setText(item.address);
			telephoneView.setText(item.telephone);

			loadDetail(item.id);
		} else {
			loadDetail(getIntent().getStringExtra("extra:near_record_id"));
		}
		showProgress();
	}

	@Override
	protected final void reload() {
		initData();
	}

	/**
	 * The detail task is built once and reused on reload, but the apply and cancel tasks are
	 * rebuilt on every call.
	 */
	private void loadDetail(String id) {
		if (detailTask == null) {
			detailTask = new NearDetailTask(this, new NearDetailListener(this));
		}

		detailTask.load(id);
		applyTask = new NearApplyTask(this, new NearApplyListener(this));

		cancelApplyTask = new NearCancelApplyTask(this,
				new NearCancelApplyListener(this));
	}

	NearRecord record;
	TextView titleView;
	TextView addressView;
	TextView telephoneView;
	TextView detailView;
	TextView summaryView;
	TextView applyButton;
	AdBanner adBanner;

	ImageLoader imageLoader;
	ImageDisplayOptions displayOptions;

	private NearDetailTask detailTask;
	private NearApplyTask applyTask;
	private NearCancelApplyTask cancelApplyTask;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_do_apply:
			// Taps do nothing when not logged in; a status equal to NOTSTARTED's state applies,
			// and any other status cancels, using the record field rather than the intent extra.
			if (App.getInstance().isLoggedIn()) {
				if (record.apply_status == ApplyState.NOTSTARTED.getState()) {
					applyTask.apply(record.id);
				} else {
					cancelApplyTask.cancel(record.id);
				}
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// After the base teardown the banner is stopped and the image loader's cache is cleared.
		super.onDestroy();

		adBanner.stop();
		imageLoader.clearCache();
	}
}
