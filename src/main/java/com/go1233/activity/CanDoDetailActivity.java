/*
 * Shows one CanDoItem passed under extra:can_do: its title appears at once, then the full detail
 * is requested by the item's id through CanDoDetailRequest, with results coming back through
 * CanDoDetailCallback. showDetail fills in the title, image, long title, explanation and a notice
 * tag icon. onReload repeats the same request and shows the loading state.
 */
package com.go1233.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.ImageDisplayOptions;
import com.chinaj.library.utils.imageloader.core.ImageDisplayOptionsBuilder;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.bean.CanDoItem;
import com.umeng.message.PushAgent;

public class CanDoDetailActivity extends BaseProgressActivity implements
		View.OnClickListener {
	private CanDoItem item;
	private TextView titleView;
	private TextView longTitleView;
	private TextView explainView;

	private ImageView imageView;
	private ImageView noticeIcon;

	private com.go1233.request.CanDoDetailRequest loader;

	private ImageLoader imageLoader;
	private ImageDisplayOptions displayOptions;
	@Override
	protected final void initContentView() {
		setContentView(R.layout.act_can_do_detail_layout);
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected final void initView() {
		super.initView();
		titleView = (TextView) findViewById(R.id.tv_comment_title);
		imageView = (ImageView) findViewById(R.id.iv_can_eat_icon);
		longTitleView = (TextView) findViewById(R.id.tv_can_eat_item_long_title);
		explainView = (TextView) findViewById(R.id.tv_can_eat_item_explain);
		noticeIcon = (ImageView) findViewById(R.id.iv_can_eat_item_notice_icon);
	}

	@Override
	protected final void initData() {
		imageLoader = ImageLoader.getInstance();
		displayOptions = new ImageDisplayOptionsBuilder()
			.showImageOnLoading(R.drawable.default_photo_loading_icon)
			.showImageOnFail(R.drawable.default_photo_loading_icon)
			.showImageForEmptyUri(R.drawable.default_photo_loading_icon)
			.build();
		// The item from the intent supplies both the early title and, in loadData, the id used for
		// every request.
		item = getIntent().getParcelableExtra("extra:can_do");
		if(item != null) {
			titleView.setText(item.title);
		}
		loadData();
		showLoading();
	}

	/**
	 * Renders the item it is given; the field item keeps the intent's copy, so reloads still send
	 * the id from the intent.
	 */
	protected final void showDetail(CanDoItem item) {
		titleView.setText(item.title);
		imageLoader.displayImage(item.img, imageView, displayOptions);
		longTitleView.setText(item.long_title);
		explainView.setText(item.act_explain);
		// The notice text picks the tag icon: the first literal gives the yes background, the
		// second the no background, and any other text gets the remind background.
		if (item.notice.equals("可以")) {
			noticeIcon.setImageResource(R.drawable.can_eat_tag_bg_yes);
		} else if (item.notice.equals("禁止")) {
			noticeIcon.setImageResource(R.drawable.can_eat_tag_bg_no);
		} else {
			noticeIcon.setImageResource(R.drawable.can_eat_tag_bg_remind);
		}
	}

	private void loadData() {
		// Built once and reused, so a reload calls load again on the same request with the same
		// id.
		if (loader == null) {
			loader = new com.go1233.request.CanDoDetailRequest(CanDoDetailActivity.this,
					new CanDoDetailCallback(this));
		}
		loader.load(item.id);
	}

	@Override
	protected final void onReload() {
		loadData();
		showLoading();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
}
