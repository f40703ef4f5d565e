/*
 * Shows one promotion's details, fetched by the id passed in the starting intent. onCreate reads
 * act_id, binds the views, then sends a single PromotDetailRequest; only a non-null response
 * stores mPromot and calls setData, which fills the text, image and description and only then
 * attaches a three-tab pager of PromotDetailFragment pages. Until that response mPromot stays
 * null, so the content click does nothing.
 */
package com.go1233.community.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaj.library.utils.ToastUtil;
import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.activity.base.BaseActivity;
import com.go1233.bean.Promot;
import com.go1233.community.http.PromotDetailRequest;
import com.go1233.red.ui.WebViewActivity;
import com.go1233.widget.ScrollerLayout;
import com.go1233.widget.indicator.SlidingPager;

public class PromotDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra key callers use to pass the promotion id.
	 */
	public static final String ACTIVITY_ID = "act_id";
	/**
	 * Kept at -1 when the intent carries no id; the request is still sent with that value.
	 */
	int act_id = -1;
	DisplayImageOptions options;
	ImageLoader loader;
	Promot mPromot;
	
	TextView tv_title,tv_contentTitle,tv_descript,tv_time,tv_count;
	ImageView iv_content,iv_share,iv_end;
	ScrollerLayout sl_detail;
	SlidingPager sp_promot;
	ViewPager vp_promot;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promot_detail);
		act_id = getIntent().getIntExtra(ACTIVITY_ID,act_id);
		initView();
		initData();
	}

	private void initView() {
		findViewById(R.id.tv_back).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.ll_content).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_contentTitle = (TextView) findViewById(R.id.tv_contentTitle);
		tv_descript = (TextView) findViewById(R.id.tv_descript);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_count = (TextView) findViewById(R.id.tv_count);
		iv_content = (ImageView) findViewById(R.id.iv_content);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share.setOnClickListener(this);
		iv_end = (ImageView) findViewById(R.id.iv_end);
	
		sp_promot = (SlidingPager) findViewById(R.id.sp_promot);
		vp_promot = (ViewPager) findViewById(R.id.vp_promot);
	}

	private void initData() {
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_ic)
		.showImageOnFail(R.drawable.default_ic)
		.showImageForEmptyUri(R.drawable.default_ic)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		loader = ImageLoader.getInstance();
		PromotDetailRequest.OnPromotDetailListener listener = new PromotDetailRequest.OnPromotDetailListener() {
			@Override
			public void onResponeOk(Promot result) {
				// A null result is ignored, leaving the screen unfilled and the pager without an
				// adapter.
				if(result!= null){
					mPromot = result;
					setData();
				}
			}
			@Override
			public void onResponeFail(String msg, int responseCode) {
				ToastUtil.show(PromotDetailActivity.this, msg);
			}
		};
		new PromotDetailRequest(listener).request(act_id);
	}
	
	public void setData(){
		tv_title.setText(mPromot.title);
		tv_contentTitle.setText(mPromot.title);
		tv_time.setText(getString(R.string.community_promot, mPromot.end_time));
		tv_time.setText(mPromot.end_time+"结束");
		tv_count.setText(String.valueOf(mPromot.chat_count));
		iv_end.setVisibility(mPromot.is_end==1?View.VISIBLE:View.GONE);
		loader.displayImage(mPromot.img_thumb, iv_content, options);
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		// For prized promotions an icon is drawn in front of the text: the span covers only the
		// first of two spaces, so the second space separates the icon from the content.
		if(mPromot.is_prize==1){
			Drawable prize = getResources().getDrawable(R.drawable.icon_youjiang);
			// ImageSpan draws the drawable at its bounds, so they are set to its intrinsic size
			// first.
			prize.setBounds(0, 0, prize.getIntrinsicWidth(), prize.getIntrinsicHeight());
			ImageSpan span = new ImageSpan(prize, ImageSpan.ALIGN_BASELINE);
			SpannableString ss = new SpannableString("  ");
			ss.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			ssb.append(ss);
		}
		ssb.append(mPromot.content);
		tv_descript.setText(ssb);
		// The pager adapter is attached here, after mPromot is set, because each page is built
		// from mPromot.
		vp_promot.setAdapter(new PromotAdapter(getSupportFragmentManager()));
		sp_promot.setViewPager(vp_promot);
	}
	
	/**
	 * Returns null until the detail response has arrived.
	 */
	public Promot getPromot(){
		return mPromot;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_back:
		case R.id.iv_back:
			finish();
			break;
		case R.id.ll_content:
			// Ignored until the detail has loaded; then detail_url and title are passed to the web
			// view screen.
			if(mPromot != null){
				intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("web_url", mPromot.detail_url);
				intent.putExtra("web_name", mPromot.title);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Three tabs, counted from titles: positions 0 and 1 build fragments with type 1 and 2, flag
	 * false and 2; position 2, and any other value, builds type 3 with flag true and 3.
	 */
	class PromotAdapter extends FragmentStatePagerAdapter{
		String[] titles = new String[]{"热门","最新","排行榜"};
		public PromotAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			switch (position) {
			case 0:
				fragment = PromotDetailFragment.newInstance(1, mPromot,false,2);
				break;
			case 1:
				fragment = PromotDetailFragment.newInstance(2, mPromot,false,2);
				break;
			case 2:
			default:
				fragment = PromotDetailFragment.newInstance(3, mPromot,true,3);
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return titles.length;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}
}
