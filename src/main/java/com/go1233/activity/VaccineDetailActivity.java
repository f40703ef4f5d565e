/*
 * Shows one vaccine item, passed as a parcelable under "extra:vaccine_item", and lets the user
 * book or cancel it. The base-class hooks set the layout and find views; initData then writes the
 * title and status icon and starts a detail request, so findViews must run before initData.
 * showDetail shows each of the four text sections only when its text is non-empty. Tapping the
 * status icon sends a subscribe or unsubscribe request through a VaccineSubscriber that is built
 * once.
 */
package com.go1233.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.bean.VaccineItem;
import com.go1233.request.VaccineDetailLoader;
import com.go1233.request.VaccineSubscriber;
import com.umeng.message.PushAgent;

public class VaccineDetailActivity extends BaseProgressActivity implements View.OnClickListener {

	VaccineItem vaccineItem;
	private VaccineDetailLoader detailLoader;

	private VaccineSubscriber subscriber;

	ImageView statusIcon;

	private TextView titleText;

	private TextView sideEffectText;
	private View sideEffectLayout;
	private TextView noticeText;
	private View noticeLayout;
	private TextView tabooText;
	private View tabooLayout;
	private TextView hintText;
	private View hintLayout;

	private void loadVaccineDetail() {
		// A new loader and callback are built on every call, both on first load and on each
		// reload.
		detailLoader = new VaccineDetailLoader(this, new VaccineDetailCallback(this));
		detailLoader.load(vaccineItem.id);
		// Progress is shown after the request has been sent.
		showProgress();
	}

	@Override
	protected final void initContentView() {
		setContentView(R.layout.activity_vaccine_detail);
		
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}

	protected final void showDetail(VaccineItem item) {
		// Empty or null text hides the whole section, label and all; the same rule holds for each
		// of the four blocks below.
		if (!TextUtils.isEmpty(item.side_effect)) {
			sideEffectText.setText(item.side_effect);
			sideEffectLayout.setVisibility(View.VISIBLE);
		} else {
			sideEffectLayout.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(item.notice)) {
			noticeText.setText(item.notice);
			noticeLayout.setVisibility(View.VISIBLE);
		} else {
			noticeLayout.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(item.taboo)) {
			tabooText.setText(item.taboo);
			tabooLayout.setVisibility(View.VISIBLE);
		} else {
			tabooLayout.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(item.hint)) {
			hintText.setText(item.hint);
			hintLayout.setVisibility(View.VISIBLE);
		} else {
			hintLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected final void findViews() {
		super.findViews();
		titleText = (TextView) findViewById(R.id.text_title);
		statusIcon = (ImageView) findViewById(R.id.image_status);
		statusIcon.setOnClickListener(this);

		sideEffectText = (TextView) findViewById(R.id.text_side_effect);
		sideEffectLayout = findViewById(R.id.layout_side_effect);
		noticeText = (TextView) findViewById(R.id.text_notice);
		noticeLayout = findViewById(R.id.layout_notice);
		tabooText = (TextView) findViewById(R.id.text_taboo);
		tabooLayout = findViewById(R.id.layout_taboo);
		hintText = (TextView) findViewById(R.id.text_hint);
		hintLayout = findViewById(R.id.layout_hint);
	}

	@Override
	protected final void initData() {
		vaccineItem = getIntent().getParcelableExtra("extra:vaccine_item");
		if (vaccineItem != null) {
			titleText.setText(vaccineItem.title);

			// 2 表示已预约
			if (vaccineItem.baby_status == 2) {
				statusIcon.setImageResource(R.drawable.ic_vaccine_certain);
			} else {
				statusIcon.setImageResource(R.drawable.ic_vaccine_uncertain);
			}
		}
		// The detail request is sent even when no item came with the intent.
		loadVaccineDetail();
	}

	@Override
	protected final void reload() {
		// A reload repeats the whole request with a fresh loader.
		loadVaccineDetail();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image_status:// 预约图标
			// Built on the first tap and reused on later taps.
			if (subscriber == null) {
				subscriber = new VaccineSubscriber(this, new VaccineSubscribeCallback(this));
			}
			// Any status other than 2 counts as not booked, so a tap subscribes.
			if (vaccineItem.baby_status == 2) {
				subscriber.unsubscribe(vaccineItem.id);
			} else {
				subscriber.subscribe(vaccineItem.id);
			}
			break;
		}
	}

}
