/*
 * Shows the points mall screen, with a banner carousel, sign-in and lottery entry images, two
 * product grids and a bottom bar for the user's points. reload sizes the views, builds the image
 * options and grid adapters, registers the refresh receiver and then calls noNetReload. That shows
 * the loading animation and requests the banners. Only a successful banner response goes on to
 * initData, whose mall response fills the entry images, the user bar and both grids. An
 * "integral_goods" broadcast reruns the same chain.
 */
package com.go1233.red.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.chinaj.library.utils.imageloader.core.display.RoundedBitmapDisplayer;
import com.go1233.R;
import com.go1233.activity.base.LoadActivity;
import com.go1233.app.App;
import com.go1233.bean.Banner;
import com.go1233.bean.resp.GoodsDataBeanResp;
import com.go1233.bean.resp.IntegralMallBeanResp;
import com.go1233.bean.resp.UserInfoBeanResp;
import com.go1233.common.CommonMethod;
import com.go1233.community.http.CommunityBannerRequest;
import com.go1233.lib.help.DeviceHelper;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.red.adapter.IntegralMallAdapter;
import com.go1233.red.http.IntegralMallBiz;
import com.go1233.widget.AdBanner;
import com.go1233.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * @name 积分商城页面
 */
public class IntegralActivity extends LoadActivity {
	/** 广告栏 */
	private AdBanner adBanner;
	/** 每日签到入口 */
	private ImageView dailyAttendance;
	/** 抽奖区入口 */
	private ImageView drawArea;
	/** 动画 */
	private ImageView loadAnim;
	/** 中间内容 */
	private RelativeLayout rlContent;
	/** 0积分兑区 */
	private NoScrollGridView pointZeroMall;
	/**
	 * Grid for the multi-point area, filled from back_integral_area.
	 */
	private NoScrollGridView morePointMall;
	/** 广告栏布局 */
	private LinearLayout.LayoutParams bannerLayoutParams;
	/**
	 * Round-avatar options (radius 150) with a placeholder. They are used for the user portrait
	 * and also for each banner image.
	 */
	private DisplayImageOptions mOptions;

	/** 请求广告栏 */
	private CommunityBannerRequest bannerBiz;
	/**
	 * Backing list for the zero-point grid. onSuccess refills it in place, so the same instance
	 * handed to the adapter in reload stays in use.
	 */
	private List<GoodsDataBeanResp> exchangeArea;
	private List<GoodsDataBeanResp> backIntegralArea;

	private IntegralMallAdapter exchangeAreaAdapter;
	private IntegralMallBiz integralMallBiz;

	/**
	 * Placeholder-only options shared by the two entry images and both grid adapters.
	 */
	private DisplayImageOptions displayImageOptions;
	private IntegralMallAdapter backIntegralAreaAdapter;
	/**
	 * Stays null until reload registers it, which lets onDestroy tell whether there is anything to
	 * unregister.
	 */
	private IntegralReceiver receiver;

	// 获取数据
	private IntegralMallBiz.IntegralMallListener integralMallListener = new IntegralMallBiz.IntegralMallListener() {
		@Override
		public void onSuccess(IntegralMallBeanResp integralMallBeanResp) {
			// A null response counts as no data: the content area gets the no-data state and no
			// view is touched.
			if (Helper.isNull(integralMallBeanResp)) {
				noDataLoadAnim(rlContent, loadAnim);
			} else {
				// 清除动画背景
				clearLoadAnim(rlContent, loadAnim);
				// 第二个广告
				ImageLoader.getInstance().displayImage(integralMallBeanResp.sign_img, dailyAttendance,
						displayImageOptions);
				// 第三个广告
				ImageLoader.getInstance().displayImage(integralMallBeanResp.lottery_img, drawArea,
						displayImageOptions);

				// 底部是否显示
				userInfoBeanResp = integralMallBeanResp.user_info;
				// Without user info, the else branch collapses the bottom bar instead of leaving
				// stale or empty text in it.
				if (Helper.isNotNull(userInfoBeanResp)) {
					ImageLoader.getInstance().displayImage(userInfoBeanResp.portrait_parent_thumb,
							(ImageView) findViewById(R.id.iv_user_icon), mOptions);
					((TextView) findViewById(R.id.tv_user_name)).setText(userInfoBeanResp.nickname);
					((TextView) findViewById(R.id.tv_user_intergral)).setText(getString(R.string.text_integral,
							userInfoBeanResp.integral_amount));

					((TextView) findViewById(R.id.tv_my_integral)).setText(getString(R.string.text_my_integral,
							userInfoBeanResp.integral_amount));
				} else {
					RelativeLayout rllBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
					// -1 is MATCH_PARENT and the height is 0, so the bar keeps full width but
					// takes no vertical space. The cast to LinearLayout params assumes the bar
					// sits in a LinearLayout.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, 0);
					rllBottom.setLayoutParams(params);
				}

				// 0积分兑区数据
				if (Helper.isNotNull(integralMallBeanResp.exchange_area)) {
					// Each list is replaced only when its area is present in the response; a
					// missing area keeps whatever the grid showed before.
					exchangeArea.clear();
					exchangeArea.addAll(integralMallBeanResp.exchange_area);
					exchangeAreaAdapter.notifyDataSetChanged();
				}

				// 多积分兑区数据
				if (Helper.isNotNull(integralMallBeanResp.back_integral_area)) {
					backIntegralArea.clear();
					backIntegralArea.addAll(integralMallBeanResp.back_integral_area);
					backIntegralAreaAdapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onFail(String msg, int responseCode) {
			// Any failure of the mall request ends in the same no-data state as a null response.
			noDataLoadAnim(rlContent, loadAnim);
		}
	};
	/**
	 * Assigned only in onSuccess and read right after it. It stays null until a mall response
	 * arrives.
	 */
	private UserInfoBeanResp userInfoBeanResp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral);
		initializationData();
	}

	@Override
	protected void initViews() {
		// 初始化布局控件
		adBanner = (AdBanner) findView(R.id.ab_mall_banner);
		dailyAttendance = (ImageView) findView(R.id.iv_daily_attendance);
		drawArea = (ImageView) findView(R.id.iv_draw_area);
		loadAnim = (ImageView) findView(R.id.iv_load_anim);
		rlContent = (RelativeLayout) findView(R.id.rl_content);
		pointZeroMall = (NoScrollGridView) findView(R.id.gv_point_zero_mall);
		morePointMall = (NoScrollGridView) findView(R.id.gv_more_point_mall);

		// 设置监听
		dailyAttendance.setOnClickListener(onClickListener);
		drawArea.setOnClickListener(onClickListener);
		findViewById(R.id.tv_back).setOnClickListener(onClickListener);
		findViewById(R.id.iv_share).setOnClickListener(onClickListener);
		findViewById(R.id.tv_earn_integral).setOnClickListener(onClickListener);
		findViewById(R.id.tv_intergral_details).setOnClickListener(onClickListener);
		// 更多(0积分兑区)
		findViewById(R.id.tv_more).setOnClickListener(onClickListener);
		// 全部商品
		findViewById(R.id.tv_more_point_mall).setOnClickListener(onClickListener);
	}

	@Override
	protected void reload() {
		// 设置三个图片的大小比例
		int width = DeviceHelper.getScreenWidth(IntegralActivity.this);
		// The banner is full screen width at a 3:1 ratio. For example, 1080 px gives 1080 × 360.
		bannerLayoutParams = new LinearLayout.LayoutParams(width, width / 3);
		adBanner.setLayoutParams(bannerLayoutParams);
		// 计算签到、抽奖两个入口图片的宽度
		width = CommonMethod.getImgWidth(IntegralActivity.this, 2, 2, 13.0f, width);
		// The height keeps an 86:167 ratio through integer division. A 500 px width gives
		// 500*86/167 = 257.
		bannerLayoutParams = new LinearLayout.LayoutParams(width, width * 86 / 167);
		// 设置左右间隔
		int four = ResourceHelper.Dp2Px(IntegralActivity.this, 4.0f);
		int nine = ResourceHelper.Dp2Px(IntegralActivity.this, 9.0f);
		// The left image gets 9dp outside and 4dp toward the centre; the right image mirrors this.
		// The gap between them is 8dp, and each outer edge gets 9dp.
		bannerLayoutParams.leftMargin = nine;
		bannerLayoutParams.rightMargin = four;
		dailyAttendance.setLayoutParams(bannerLayoutParams);
		// A new params object is needed here. Reusing the first one would make both images share,
		// and overwrite, the same margins.
		bannerLayoutParams = new LinearLayout.LayoutParams(width, width * 86 / 167);
		bannerLayoutParams.leftMargin = four;
		bannerLayoutParams.rightMargin = nine;
		drawArea.setLayoutParams(bannerLayoutParams);
		// 加载图片默认背景
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.mother_photo)
				.showImageOnFail(R.drawable.mother_photo).showImageForEmptyUri(R.drawable.mother_photo)
				.displayer(new RoundedBitmapDisplayer(150)).build();

		// 第二 第三广告栏图片加载默认背景
		displayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic)
				.showImageOnFail(R.drawable.default_ic).showImageForEmptyUri(R.drawable.default_ic).build();

		// 0积分兑区
		exchangeArea = new ArrayList<GoodsDataBeanResp>();
		exchangeAreaAdapter = new IntegralMallAdapter(IntegralActivity.this, exchangeArea, true, displayImageOptions);
		pointZeroMall.setAdapter(exchangeAreaAdapter);
		// 商家返利
		backIntegralArea = new ArrayList<GoodsDataBeanResp>();
		backIntegralAreaAdapter = new IntegralMallAdapter(IntegralActivity.this, backIntegralArea, false,
				displayImageOptions);
		morePointMall.setAdapter(backIntegralAreaAdapter);
		
		// Registered on every reload call and unregistered once in onDestroy.
		receiver = new IntegralReceiver();
		IntentFilter filter = new IntentFilter();  
		filter.addAction("integral_goods");
		registerReceiver(receiver, filter);
		// 开始请求数据
		noNetReload();
	}

	/**
	 * 初始化广告栏请求
	 */
	private void initBannerBiz() {
		// The banner request object is built once and kept; later calls only issue a new request.
		if (Helper.isNull(bannerBiz)) {
			bannerBiz = new CommunityBannerRequest(new CommunityBannerRequest.OnBannerListener() {
				@Override
				public void onResponeOk(List<Banner> banners) {
					List<View> bannerViews = new ArrayList<View>();
					// Each banner gets its own click handler bound to that banner, so a tap opens
					// that banner's target.
					for (Banner banner : banners) {
						ImageView bannerImg = new ImageView(IntegralActivity.this);
						bannerImg.setOnClickListener(new MyOnClick(banner));
						bannerImg.setScaleType(ImageView.ScaleType.FIT_XY);
						ImageLoader.getInstance().displayImage(banner.photo.thumb, bannerImg, mOptions);
						bannerViews.add(bannerImg);
					}

					// Guards against the banner view being absent when the response arrives.
					if (Helper.isNotNull(adBanner)) {
						adBanner.setViewPagerViews(bannerViews);
					}

					// 广告处理成功进行下一步处理
					initData();
				}

				@Override
				public void onResponeFail(String msg, int responseCode) {
					// A banner failure ends the chain: the mall data is not requested and the
					// no-data state is shown.
					noDataLoadAnim(rlContent, loadAnim);
				}
			});
		}
		bannerBiz.request(4);
	}

	/**
	 * 初始化内容区
	 */
	private void initData() {
		// A new IntegralMallBiz is created on every call, all sharing the single
		// integralMallListener.
		integralMallBiz = new IntegralMallBiz(getApplicationContext(), integralMallListener);
		integralMallBiz.request();
	}

	/**
	 * 监听事件
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Registered ids without a case here, such as the share icon and the two entry images,
			// reach default and do nothing.
			switch (v.getId()) {
			case R.id.tv_back:
				doBack(-1, null);
				break;
			case R.id.tv_intergral_details:
				// The details page opens only when this App check returns true; otherwise the tap
				// does nothing here.
				if(App.getInstance().isLoginedNotLogin()){
					startActivity(new Intent(IntegralActivity.this, DetailedRulesPointsActivity.class));
				}
				break;
			case R.id.tv_more:
				Intent intent = new Intent(IntegralActivity.this, IntegralMallActivity.class);
				// The "more" link for the zero-point area marks the target with integral_type
				// true. The "all goods" link below opens the same screen without the extra.
				intent.putExtra("integral_type", true);
				startActivity(intent);
				break;
			case R.id.tv_more_point_mall:
				intent = new Intent(IntegralActivity.this, IntegralMallActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_earn_integral:
				// 赚取积分
				startActivity(new Intent(IntegralActivity.this, IntegralTaskActivity.class));
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Unregisters only when reload has created a receiver.
		if(Helper.isNotNull(receiver)){
			unregisterReceiver(receiver);
		}
	}

	@Override
	protected void noNetReload() {
		// The loading animation starts before the request, and the listener callbacks later
		// replace it with content or the no-data state.
		startLoadAnim(rlContent, loadAnim);
		initBannerBiz();
	}

	/**
	 * 广告栏点击事件
	 */
	class MyOnClick implements View.OnClickListener {

		private com.go1233.bean.Banner banner;

		public MyOnClick(com.go1233.bean.Banner banner) {
			this.banner = banner;
		}

		@Override
		public void onClick(View v) {
			// A banner without an api target ignores taps.
			if (Helper.isNotNull(banner) && Helper.isNotNull(banner.api)) {
				App.getInstance().turnToPage(banner.api, null, 0);
			}
		}
	}

	@Override
	protected void doBack(int keyCode, KeyEvent event) {
		// Back ignores its key code and event and always closes the screen.
		finish();
	}
	
	class IntegralReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(Helper.isNotNull(intent))
				if (intent.getAction().equals("integral_goods")) { 
					// Reruns the whole chain of banners and mall data, so both grids and the
					// user's points are refreshed.
					noNetReload();
				}
		}  
		
	}
}
