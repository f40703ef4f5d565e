/*
 * Shows recent browsing history as two swipeable pages, viewed goods first and replied posts
 * second. SlidePagerCommon is given the radio group with the two tab ids, then the cursor image,
 * then the pager with both fragments, in that order.
 */
package com.go1233.setting.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.base.AppFragmentActivity;
import com.go1233.common.SlidePagerCommon;
import com.go1233.community.ui.ReplyHistoryFragment;
import com.go1233.community.ui.StoreHistoryFragment;

/**
 * 最近浏览: 两页, 看过的商品 (StoreHistoryFragment) 和回复过的帖子 (ReplyHistoryFragment)
 */
public class HistoryNewActivity extends AppFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_new);
		initializationData();
	}

	@Override
	protected void initViews() {
		((TextView) findView(R.id.tv_title)).setText(R.string.text_history_title);
		findView(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doBack(-1, null);
			}
		});
		SlidePagerCommon slidePagerCommon = new SlidePagerCommon(this);
		// The radio ids are listed in the same order as the fragments passed to buildViewPager
		// below: goods, then replies.
		slidePagerCommon.addSlideRadioId((RadioGroup) findView(R.id.radio_group), R.id.rb_history_goods, R.id.rb_history_reply);
		slidePagerCommon.addCursor((ImageView) findView(R.id.cursor_iv));
		// Called last, after the tabs and cursor have been registered with the helper.
		slidePagerCommon.buildViewPager(getSupportFragmentManager(), (ViewPager) findView(R.id.pager_view),
				StoreHistoryFragment.newInstance(), ReplyHistoryFragment.newInstance());
	}
}
