/*
 * Builds the user-center screen as a fragment. It shows either a logged-out panel with login and
 * register links, or the logged-in profile: avatar, nickname, level badge, pregnancy or child-age
 * text, red-packet and points figures, order counts and an optional distributor block. reload()
 * builds the image options, registers a login broadcast receiver and fills the two grids from the
 * user held by App. onResume then asks GetUserInfoBiz for fresh data and pushes the reply through
 * notifyDataSetChanged and setUserDate. The user field is the shared state most display code
 * reads, and null means the logged-out layout. Scrolling fades in the title bar through setBg, and
 * handle11 refreshes the unread badge when App reports a message-count change while the fragment
 * is resumed.
 */
package com.go1233.setting.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.chinaj.library.utils.imageloader.core.display.RoundedBitmapDisplayer;
import com.go1233.R;
import com.go1233.activity.base.AppFragment;
import com.go1233.app.App;
import com.go1233.bean.FertilityState;
import com.go1233.bean.MyOrderBean;
import com.go1233.bean.SettingDataBean;
import com.go1233.bean.User;
import com.go1233.bean.UserSelectBean;
import com.go1233.common.CommonMethod;
import com.go1233.common.MainTabChange;
import com.go1233.common.ToastUser;
import com.go1233.community.ui.MsgActivity;
import com.go1233.db.DaoSharedPreferences;
import com.go1233.easemob.ui.ChatActivity;
import com.go1233.interfaces.ReadMessageCountInterface;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.mall.ui.SlideMainActivity;
import com.go1233.order.ui.MyOrderActivity;
import com.go1233.red.ui.RedPagerActivity;
import com.go1233.red.ui.WebViewActivity;
import com.go1233.setting.adapter.MyOrderAdapter;
import com.go1233.setting.adapter.SettingAdapter;
import com.go1233.setting.http.GetUserInfoBiz;
import com.go1233.widget.NoScrollGridView;
import com.go1233.widget.ReboundScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户中心
 **/
public class UserFragment extends AppFragment {

	/**
	 * Red badge showing the user's unread count plus App's message count; it is hidden when that
	 * sum is zero or there is no user.
	 */
	private TextView totalNum;
	/** 未登录页面 **/
	private LinearLayout noRegLogin;
	/** 注册登录页面 **/
	private RelativeLayout regLogin;
	/** 用户头像 **/
	private ImageView userIcon;
	/** 用户姓名 **/
	private TextView userName;
	/** 等级 **/
	private TextView userGrade;
	/** 年龄 **/
	private TextView tvAge;
	/** 我的订单 **/
	private NoScrollGridView myOrder;
	/** 零度商城 **/
	private NoScrollGridView pointZero;
	/** 设置消息 **/
	private ImageView iv_message;
	/**
	 * Settings icon; setBg swaps its bitmap, together with iv_message's, between the default
	 * header style and the scrolled header style.
	 */
	private ImageView iv_setting;
	/**
	 * Adapter for the tool grid; it is redrawn after notifyDataSetChanged edits the entries of
	 * settingList.
	 */
	private SettingAdapter settingAdapter;
	private MyOrderAdapter myOrderAdapter;
	/**
	 * Tool grid entries, in the order built by initSetting; indexes 0 and 1 are the two cells
	 * whose type and text change with login state.
	 */
	private List<SettingDataBean> settingList;
	/** 订单 **/
	private List<MyOrderBean> orderList;
	/** 展示用户信息 **/
	private User user;
	/** 标题背景 **/
	private View top_bg;
	/** 标题分割线 **/
	private View top_line;
	/** 滑动控件 **/
	private ReboundScrollView svSlide;
	/**
	 * Title text, visible only in the scrolled header style.
	 */
	private TextView tv_title;

	/** 用户红 积分 **/
	private RelativeLayout rl_redIntegral;
	/**
	 * Filled in setChange from user.bonus_pieces; tapping it opens the red-packet page for a
	 * logged-in user.
	 */
	private TextView tv_red;
	/**
	 * Filled in setChange from user.pay_points; tapping it only shows a toast.
	 */
	private TextView tv_integral;

	/**
	 * Registered in reload and unregistered in onDestroy.
	 */
	private UserReceiver receiver;
	/**
	 * Built in reload and used by setUserDate for the avatar, so reload must run before the first
	 * avatar load.
	 */
	private DisplayImageOptions roundOptions;
	/**
	 * Created on the first onResume and reused afterwards; each resume sends a new request through
	 * it.
	 */
	private GetUserInfoBiz getUserInfoBiz;

	/** 默认滑动长度 **/
	private float original;
	/** 分销中心 **/
	private RelativeLayout rlDistributor;
	/** 提现佣金 **/
	private TextView tv_withdrawCommission;
	/** 受阻佣金 **/
	private TextView tv_blockingCommission;
	/** 分销盟友 **/
	private TextView tv_ally;

	/** 根据等级判断背景 **/
	private int[] grades = new int[] { R.drawable.icon_v1, R.drawable.icon_v2, R.drawable.icon_v3, R.drawable.icon_v4, R.drawable.icon_v5, R.drawable.icon_v6, R.drawable.icon_v7, R.drawable.icon_v8, R.drawable.icon_v9 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout is set before initializationData, and initViews looks up every view by id in
		// this layout.
		setContentView(R.layout.fragment_user_center);

		initializationData();
	}

	@Override
	protected void initViews() {
		top_bg = findView(R.id.top_bg);
		top_line = findView(R.id.user_center_top_line);
		totalNum = (TextView) findView(R.id.cart_total_num_tv);
		noRegLogin = (LinearLayout) findView(R.id.ll_no_reg_login);
		regLogin = (RelativeLayout) findView(R.id.ll_reg_login);
		userIcon = (ImageView) findView(R.id.iv_user_icon);
		userName = (TextView) findView(R.id.tv_user_name);
		userGrade = (TextView) findView(R.id.tv_user_grade);
		tvAge = (TextView) findView(R.id.tv_age);
		myOrder = (NoScrollGridView) findView(R.id.gv_my_order);
		pointZero = (NoScrollGridView) findView(R.id.gv_point_zero_mall);
		svSlide = (ReboundScrollView) findView(R.id.sv_slide);
		iv_message = (ImageView) findView(R.id.iv_shopping_cart);
		iv_setting = (ImageView) findView(R.id.ib_setting);
		tv_title = (TextView) findView(R.id.user_center_tv_title);
		rl_redIntegral = (RelativeLayout) findView(R.id.user_center_rl_red_integral);
		tv_red = (TextView) findView(R.id.user_center_tv_red);
		tv_integral = (TextView) findView(R.id.user_center_tv_integral);
		rlDistributor = (RelativeLayout) findView(R.id.user_center_rl_distributor);
		tv_withdrawCommission = (TextView) findView(R.id.user_center_tv_withdraw_commission);
		tv_blockingCommission = (TextView) findView(R.id.user_center_tv_blocking_commission);
		tv_ally = (TextView) findView(R.id.user_center_tv_ally);

		// All click targets share one listener, which dispatches on the clicked view's id.
		regLogin.setOnClickListener(onClickListener);
		findViewById(R.id.rl_order).setOnClickListener(onClickListener);
		findViewById(R.id.tv_login).setOnClickListener(onClickListener);
		findViewById(R.id.tv_regist).setOnClickListener(onClickListener);
		findViewById(R.id.user_center_rl_distributor_title).setOnClickListener(onClickListener);
		findViewById(R.id.user_center_rl_withdraw_commission).setOnClickListener(onClickListener);
		findViewById(R.id.user_center_rl_blocking_commission).setOnClickListener(onClickListener);
		findViewById(R.id.user_center_rl_ally).setOnClickListener(onClickListener);
		iv_setting.setOnClickListener(onClickListener);
		iv_message.setOnClickListener(onClickListener);
		tv_red.setOnClickListener(onClickListener);
		tv_integral.setOnClickListener(onClickListener);
		// The scroll view's touches drive the header fade.
		svSlide.setOnTouchListener(onTouchListener);

	}

	@Override
	protected void reload() {

		// 35dp converted to pixels; setBg divides scrollY by this value to get the header alpha.
		// At density 2 this is 70 px, so a scrollY of 35 gives alpha 0.5 and 70 gives full
		// opacity.
		original = ResourceHelper.Dp2Px(act, 35);

		receiver = new UserReceiver();

		// Listens for the "com.go1233.login" action; UserReceiver then reloads user from App and
		// redraws.
		IntentFilter filter = new IntentFilter("com.go1233.login");
		act.registerReceiver(receiver, filter);

		// The avatar is drawn with rounded corners of radius 150, and the mother_photo placeholder
		// is used for an empty URI, while loading and on failure. RGB_565 drops the alpha channel,
		// which halves the memory per pixel compared with ARGB_8888.
		roundOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(150)) // 圆角
				.showImageForEmptyUri(R.drawable.mother_photo).showImageOnFail(R.drawable.mother_photo).showImageOnLoading(R.drawable.mother_photo).
				bitmapConfig(Bitmap.Config.RGB_565).build();

		// The user is read before the grids are built, because initSetting and initOrder take
		// their first labels and counts from it.
		user = App.getInstance().getUser_2();
		initSetting();
		initOrder();
		setUserDate();
		// The page starts with a transparent header: alpha 0, the default icons, and the title and
		// divider hidden.
		setBg(false, 0);
		// Logout in SettingActivity asks for the home tab through MainTabChange.
		MainTabChange.getInstance().setListener(new MainTabChange.OnTabCahngeListener() {
			@Override
			public void onChange(int flag) {
				// Acts only when the host is a SlideMainActivity, which is then switched to the
				// mall.
				if (MainTabChange.TAB_HOME == flag && act instanceof SlideMainActivity) {
					((SlideMainActivity) act).goMall();
				}
			}
		});
	}

	/** 是否分销商变化 **/
	private void setChange() {

		// Visibility here follows App.isLogined rather than whether user is null; user's fields
		// are read only in this branch.
		if (App.getInstance().isLogined()) {
			rl_redIntegral.setVisibility(View.VISIBLE);
			rlDistributor.setVisibility(View.GONE);

			tv_red.setText(getString(R.string.text_user_my_reded, user.bonus_pieces));
			tv_integral.setText(getString(R.string.text_my_integral, user.pay_points));
			// The distributor block appears only when is_distributor equals 1; any other value
			// leaves it hidden from the line above.
			if (user.is_distributor == 1) {
				rlDistributor.setVisibility(View.VISIBLE);

				tv_withdrawCommission.setText(user.user_money);
				tv_blockingCommission.setText(user.frozen_money);
				// Appending "" turns total_member into a String for setText.
				tv_ally.setText(user.total_member + "");
			}
		} else {
			rl_redIntegral.setVisibility(View.GONE);
			rlDistributor.setVisibility(View.GONE);
		}

	}

	/** 是否显示切换不同样式 **/
	private boolean flag;

	/** 设置背景 **/
	private void setBg(boolean flag, float bg) {

		// Alpha is applied on every call, so the header background and divider fade continuously
		// as the page scrolls.
		ViewCompat.setAlpha(top_bg, bg);
		ViewCompat.setAlpha(top_line, bg);
		// Records the chosen style in this.flag and applies the matching icons, title and divider
		// visibility.
		if (top_bg != null || this.flag != flag) {
			this.flag = flag;

			// true selects the _p icons with the title and divider shown; false selects the
			// default icons with both hidden.
			if (flag) {
				iv_message.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_xinxi20160705_p));
				iv_setting.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_shezhi20160708_p));
				tv_title.setVisibility(View.VISIBLE);
				top_line.setVisibility(View.VISIBLE);
			} else {
				iv_message.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_xinxi20160705));
				iv_setting.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.setting_default));
				tv_title.setVisibility(View.GONE);
				top_line.setVisibility(View.GONE);
			}
		}
	}

	/** 初始化 零度商城 **/
	private void initSetting() {
		// Each entry takes a type, a label and a jump code, and settingOnItemClickListener
		// switches on that jump code. Entries 0 and 1 start as types 3 and 4, with bonus_amount
		// and pay_points as text when a user exists or "" when none does.
		settingList = new ArrayList<SettingDataBean>();
		settingList.add(new SettingDataBean(3, Helper.isNull(user) ? "" : user.bonus_amount, 0, R.drawable.icon_meiriqiandao20160707, R.drawable.icon_meiriqiandao20160707));
		settingList.add(new SettingDataBean(4, Helper.isNull(user) ? "" : user.pay_points, 1, R.drawable.icon_wodepingtuan20160707, R.drawable.icon_wodepingtuan20160707));
		settingList.add(new SettingDataBean(0, getString(R.string.text_photo_two), 2, R.drawable.icon_yaoqingyoujiang20160707, R.drawable.icon_yaoqingyoujiang20160707));
		settingList.add(new SettingDataBean(0, getString(R.string.text_user_footprints), 3, R.drawable.icon_zaixiankefu20160707, R.drawable.icon_zaixiankefu20160707));
		settingList.add(new SettingDataBean(0, getString(R.string.text_gallery), 4, R.drawable.icon_wodeshouchang20160707, R.drawable.icon_wodeshouchang20160707));

		settingList.add(new SettingDataBean(0, getString(R.string.text_favorite_stores), 5, R.drawable.icon_lishizuji20160707, R.drawable.icon_lishizuji20160707));
		settingList.add(new SettingDataBean(0, getString(R.string.text_authentication), 6, R.drawable.icon_shenfenrenzheng20160707, R.drawable.icon_shenfenrenzheng20160707));
		settingList.add(new SettingDataBean(0, getString(R.string.text_address_management), 7, R.drawable.icon_dizhiguanli20160707, R.drawable.icon_dizhiguanli20160707));
		settingList.add(new SettingDataBean(0, getString(R.string.text_online_service), 8, R.drawable.icon_bangzhuzhongxin20160707, R.drawable.icon_bangzhuzhongxin20160707));

		settingList.add(new SettingDataBean(0, getString(R.string.text_help_center), 9, R.drawable.icon_yonghufankui20160707, R.drawable.icon_yonghufankui20160707));
		settingList.add(new SettingDataBean(0, getString(R.string.text_user), 10, R.drawable.icon_guanyuwomen20160707, R.drawable.icon_guanyuwomen20160707));

		settingList.add(new SettingDataBean(0, getString(R.string.text_about), 11, R.drawable.icon_gengduo20160707, R.drawable.icon_gengduo20160707));

		// Later edits to these entries in notifyDataSetChanged are followed by the adapter's
		// notifyDataSetChanged so the grid redraws.
		settingAdapter = new SettingAdapter(act, settingList);
		pointZero.setAdapter(settingAdapter);
		pointZero.setOnItemClickListener(settingOnItemClickListener);
	}

	/**
	 * Builds five order-status cells of types 1 to 5. Each count comes from user.order_num, or is
	 * 0 when user or order_num is null, and the type is sent as extra:order_type when the cell is
	 * tapped.
	 */
	private void initOrder() {
		orderList = new ArrayList<MyOrderBean>();
		orderList.add(new MyOrderBean(act, 1, getString(R.string.wait_pay), (Helper.isNotNull(user) && Helper.isNotNull(user.order_num)) ? user.order_num.await_pay : 0, R.drawable.icon_daifukuan));
		orderList.add(new MyOrderBean(act, 2, getString(R.string.wait_send), (Helper.isNotNull(user) && Helper.isNotNull(user.order_num)) ? user.order_num.await_ship : 0, R.drawable.icon_daifahuo));
		orderList.add(new MyOrderBean(act, 3, getString(R.string.wait_rece), (Helper.isNotNull(user) && Helper.isNotNull(user.order_num)) ? user.order_num.shipped : 0, R.drawable.icon_daishouhuo));
		orderList.add(new MyOrderBean(act, 4, getString(R.string.text_wait_evaluation_two), (Helper.isNotNull(user) && Helper.isNotNull(user.order_num)) ? user.order_num.await_cmt : 0, R.drawable.icon_daipingjia));
		orderList.add(new MyOrderBean(act, 5, getString(R.string.refund), (Helper.isNotNull(user) && Helper.isNotNull(user.order_num)) ? user.order_num.refund : 0, R.drawable.icon_tuihuotuikuan));

		myOrderAdapter = new MyOrderAdapter(act, orderList);
		myOrder.setAdapter(myOrderAdapter);
		myOrder.setOnItemClickListener(orderOnItemClickListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The callback is set only while the fragment is resumed and cleared in onPause, so
		// message-count changes reach handle11 only while the fragment is visible.
		App.getInstance().setmReadMessageCountInterface(mReadMessageCountInterface);

		// Refreshes the badge at once from the current user, before the network reply arrives.
		handle11.sendEmptyMessage(0);

		if (Helper.isNull(getUserInfoBiz)) {
			getUserInfoBiz = new GetUserInfoBiz(act, new GetUserInfoBiz.OnGetUserInfoListener() {

				@Override
				public void onResponeOk(User user) {
					// A reply counts as a logged-in user only when it is non-null with a non-empty
					// name. Otherwise user is cleared, both grid texts are reset to "0" and all
					// five counts to 0.
					if (Helper.isNotNull(user) && Helper.isNotEmpty(user.name)) {
						UserFragment.this.user = user;

						// When order_num is missing, user is still replaced but the grid values
						// are left as they were.
						if (Helper.isNotNull(user.order_num)) {
							notifyDataSetChanged(user.bonus_amount, user.pay_points, user.order_num.await_pay, user.order_num.await_ship, user.order_num.shipped, user.order_num.await_cmt, user.order_num.refund);
						}
					} else {
						UserFragment.this.user = null;
						notifyDataSetChanged("0", "0", 0, 0, 0, 0, 0);
					}

					// Redraws the profile area in both branches.
					setUserDate();
				}

				// A failed request leaves user and the display unchanged.
				@Override
				public void onResponeFail(String msg, int responseCode) {
				}
			});
		}
		getUserInfoBiz.request();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cleared so App stops calling back into a fragment that is no longer in the foreground.
		App.getInstance().setmReadMessageCountInterface(null);
	}

	/** 根据是否登录显示不同数据 **/
	private void notifyDataSetChanged(String money, String interger, int one, int two, int three, int four, int five) {

		if (Helper.isNotNull(settingList)) {
			// Types 3 and 4 select the logged-out look of the first two cells, and their text is
			// left unchanged. Types 1 and 2 select the logged-in look, and the new money and
			// points strings are written in.
			if (!App.getInstance().isLogined()) {
				settingList.get(0).type = 3;
				settingList.get(1).type = 4;
			} else {
				settingList.get(0).type = 1;
				settingList.get(1).type = 2;

				// The size checks guard the index reads on the first two entries.
				if (settingList.size() > 0) {
					settingList.get(0).name = money;
				}
				if (1 < settingList.size()) {
					settingList.get(1).name = interger;
				}

			}
			settingAdapter.notifyDataSetChanged();
		}

		// Counts are written by position in initOrder's order: await_pay, await_ship, shipped,
		// await_cmt, refund. For example, ("0","0",0,0,0,0,0) zeroes all five.
		if (Helper.isNotNull(orderList)) {
			if (orderList.size() > 0) {
				orderList.get(0).count = one;
			}
			if (1 < orderList.size()) {
				orderList.get(1).count = two;
			}
			if (1 < orderList.size()) {
				orderList.get(2).count = three;
			}
			if (1 < orderList.size()) {
				orderList.get(3).count = four;
			}
			if (1 < orderList.size()) {
				orderList.get(4).count = five;
			}

			myOrderAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters only when reload has created the receiver.
		if (Helper.isNotNull(receiver)) {
			act.unregisterReceiver(receiver);
		}
	}

	private void setUserDate() {
		// runOnUiThread runs the body directly on the UI thread and posts it otherwise, so this
		// method can be called from any thread.
		act.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				setChange();
				if (Helper.isNull(user)) {
					totalNum.setVisibility(View.GONE);
					noRegLogin.setVisibility(View.VISIBLE);
					regLogin.setVisibility(View.GONE);
				} else {// 已登陆
					noRegLogin.setVisibility(View.GONE);
					regLogin.setVisibility(View.VISIBLE);
					// 设置小红点数量
					if (user.msgUnreadCount + App.getInstance().getMessagesCount() == 0) {
						totalNum.setVisibility(View.GONE);
					} else {
						totalNum.setText(user.msgUnreadCount + App.getInstance().getMessagesCount() + "");
						totalNum.setVisibility(View.VISIBLE);
					}

					ImageLoader.getInstance().displayImage(user.portrait_parent, userIcon, roundOptions);
					userName.setText(user.nickname);

					// 等级判断
					if (user.rank_level > 0 && user.rank_level <= grades.length) {
						userGrade.setBackgroundResource(grades[user.rank_level - 1]);
					} else {
						userGrade.setBackgroundResource(grades[0]);
					}

					// Pregnancy shows the week from setProduction; MON and FAR both show the
					// child's age from setAge.
					switch (FertilityState.getState(user.fertility)) {
					// 未设置
					case NONE:
						tvAge.setText(getString(R.string.text_setting_no_select));
						break;
					// 孕前
					case PROGESTATION:
						tvAge.setText(getString(R.string.text_setting_prepare_pregnant));
						break;
					// 孕中
					case PREGNANCY:
						tvAge.setText(getString(R.string.text_setting_pre_production, setProduction()));
						break;
					// 儿童
					case MON:
					case FAR:
						tvAge.setText(getString(R.string.text_colon, getString(R.string.text_setting_baby_age), setAge()));
						break;
					default:
						break;
					}
				}

			}
		});
	}

	/** 计算产程 **/
	private int setProduction() {
		// Reads the UserSelectBean saved under "user_select_bean_two" and returns
		// CommonMethod.getWeek of its time; with nothing saved it returns week 1.
		Object object = DaoSharedPreferences.getInstance().getObject("user_select_bean_two");
		UserSelectBean userSelectBean = null;
		if (Helper.isNotNull(object)) {
			userSelectBean = (UserSelectBean) object;
			return CommonMethod.getWeek(userSelectBean.time);
		}
		return 1;
	}

	/** 计算年龄 **/
	private String setAge() {
		// Uses the same saved bean and returns CommonMethod.getYearAge of its time, or an empty
		// string when nothing is saved.
		Object object = DaoSharedPreferences.getInstance().getObject("user_select_bean_two");
		UserSelectBean userSelectBean = null;
		if (Helper.isNotNull(object)) {
			userSelectBean = (UserSelectBean) object;
			return CommonMethod.getYearAge(userSelectBean.time);
		}
		return "";
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Kept for the cases that add extras before starting the activity.
			Intent intent = null;
			switch (v.getId()) {
			case R.id.iv_shopping_cart:
				// Actions wrapped in isLoginedNotLogin run only when it returns true. Opening
				// messages also hides the badge at once.
				if (App.getInstance().isLoginedNotLogin()) {
					totalNum.setVisibility(View.GONE);
					startActivity(new Intent(act, MsgActivity.class));
				}
				break;
			case R.id.tv_login:
				intent = new Intent(act, LoginActivity.class);
				// LoginActivity receives 4 under "extra:come_from".
				intent.putExtra("extra:come_from", 4);
				startActivity(intent);
				break;
			case R.id.tv_regist:
				startActivity(new Intent(act, RegisterActivity.class));
				break;
			case R.id.ll_reg_login:
				if (App.getInstance().isLoginedNotLogin()) {
					intent = new Intent(act, PersonActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.user_center_tv_red:
				if (App.getInstance().isLoginedNotLogin()) {
					startActivity(new Intent(act, RedPagerActivity.class));
				}
				break;
			case R.id.user_center_tv_integral:
				ToastUser.showToast(R.string.text_inter);
				break;

			// 全部订单
			case R.id.rl_order:
				if (App.getInstance().isLoginedNotLogin()) {
					intent = new Intent(act, MyOrderActivity.class);
					// Order type 0 opens the full order list; the grid cells pass types 1 to 5
					// instead.
					intent.putExtra("extra:order_type", 0);
					startActivity(intent);
				}
				break;

			case R.id.user_center_rl_distributor_title:
				// The distributor entries open WebViewActivity with a URL and title from string
				// resources, without a login check.
				startActivity(new Intent(act, WebViewActivity.class).putExtra("web_url", act.getString(R.string.text_commission_url)).putExtra("web_name", act.getResources().getString(R.string.text_distribution_center)));
				break;
			// 提现佣金
			case R.id.user_center_rl_withdraw_commission:
				// Withdrawable and blocked commission share one base URL and are told apart by the
				// appended type=1 or type=2.
				startActivity(new Intent(act, WebViewActivity.class).putExtra("web_url", act.getString(R.string.text_withdraw_commission_url) + "&type=1").putExtra("web_name", act.getResources().getString(R.string.text_distribution_center_commission_title)));
				break;
			// 受阻佣金
			case R.id.user_center_rl_blocking_commission:
				startActivity(new Intent(act, WebViewActivity.class).putExtra("web_url", act.getString(R.string.text_withdraw_commission_url) + "&type=2").putExtra("web_name", act.getResources().getString(R.string.text_distribution_center_bolcking_commission_title)));
				break;
			// 分销盟友
			case R.id.user_center_rl_ally:
				startActivity(new Intent(act, WebViewActivity.class).putExtra("web_url", act.getString(R.string.text_distribute_ally_url)).putExtra("web_name", act.getResources().getString(R.string.text_distribute_ally)));
				break;
			case R.id.ib_setting:
				startActivity(new Intent(act, SettingActivity.class));
				break;

			default:
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener settingOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position is bounds-checked, then the handler dispatches on the entry's jump
			// code, which equals the position in the list as built.
			if (Helper.isNotNull(settingList) && position < settingList.size()) {
				SettingDataBean settingDataBean = settingList.get(position);

				if (Helper.isNotNull(settingDataBean)) {
					switch (settingDataBean.jump) {
					// 签到
					case 0:
						if (App.getInstance().isLoginedNotLogin()) {
							startActivity(new Intent(act, WebViewActivity.class).putExtra("web_url", act.getString(R.string.text_message_center_sign_url)).putExtra("web_name", act.getResources().getString(R.string.text_message_center_sign)));
						}
						break;
					// 我的拼团
					case 1:
						if (App.getInstance().isLoginedNotLogin()) {
							// The session uid from App is appended to the group-buying URL as a
							// query parameter.
							startActivity(new Intent(act, WebViewActivity.class).putExtra("web_url", act.getString(R.string.text_my_groupon_web) + "&uid=" + App.getInstance().getSession().uid).putExtra("web_name", act.getResources().getString(R.string.text_photo_two)));
						}
						break;
					// 邀请
					case 2:
						// The invite entry only shows a toast.
						ToastUser.showToast(getString(R.string.text_invite));
						break;
					// 在线客服
					case 3:
						if (App.getInstance().isLoginedNotLogin()) {
							startActivity(new Intent(act, ChatActivity.class));
						}
						break;
					// 我的盒子
					case 4:
						if (App.getInstance().isLoginedNotLogin()) {
							startActivity(new Intent(act, MyBoxActivity.class));
						}
						break;
					// 最近浏览
					case 5:
						if (App.getInstance().isLoginedNotLogin()) {
							startActivity(new Intent(act, HistoryNewActivity.class));
						}
						break;
					// 管理身份
					case 6:
						if (App.getInstance().isLoginedNotLogin()) {
							startActivity(new Intent(act, ManagementIdentityActivity.class));
						}
						break;
					// 地址管理
					case 7:
						if (App.getInstance().isLoginedNotLogin()) {
							startActivity(new Intent(act, AddrManagerActivity.class));
						}
						break;
					// 帮助中心
					case 8:
						// Help, feedback, about and settings open without a login check.
						startActivity(new Intent(act, WebViewActivity.class).putExtra("web_url", act.getString(R.string.text_help_web)).putExtra("web_name", act.getResources().getString(R.string.text_help_us)));
						break;
					// 用户反馈
					case 9:
						startActivity(new Intent(act, FeedBackActivity.class));
						break;
					// 关于我们
					case 10:
						startActivity(new Intent(act, AboutUsActivity.class));
						break;
					// 设置
					case 11:
						startActivity(new Intent(act, SettingActivity.class));
						break;
					default:
						break;
					}
				}
			}
		}
	};

	private AdapterView.OnItemClickListener orderOnItemClickListener = new AdapteOnItemClickListener();
	private class AdapteOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (Helper.isNotNull(orderList) && position < orderList.size()) {
				MyOrderBean myOrderBean = orderList.get(position);
				// Opening a cell also zeroes its local count and redraws the grid; the next server
				// reply in onResume overwrites it.
				if (Helper.isNotNull(myOrderBean) && App.getInstance().isLoginedNotLogin()) {
					Intent intent = new Intent(act, MyOrderActivity.class);
					intent.putExtra("extra:order_type", myOrderBean.type);
					startActivity(intent);
					myOrderBean.count = 0;

					myOrderAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/** 用户登录广播 **/
	class UserReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Helper.isNotNull(intent) && intent.getAction().equals("com.go1233.login")) {
				// Re-reads the user from App, not from the server, then redraws on the UI thread.
				user = App.getInstance().getUser_2();
				setUserDate();
			}
		}
	}

	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// With original at 70 px, a scrollY of 35 gives alpha 0.5, and the scrolled style
			// applies from 10 px. Returning false leaves the touch for ReboundScrollView to
			// scroll.
			setBg(svSlide.getScrollY() >= 10, svSlide.getScrollY() / original);
			return false;
		}
	};

	ReadMessageCountInterface mReadMessageCountInterface = new ReadMessageCountInterface() {

		@Override
		public void chageView() {
			// Routes the badge update through handle11's message queue instead of running it in
			// the caller.
			handle11.sendEmptyMessage(0);
		};
	};

	/**
	 * Repeats the login-panel and badge part of setUserDate without touching the profile fields.
	 */
	@SuppressLint("HandlerLeak")
	Handler handle11 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (Helper.isNull(user)) {
				totalNum.setVisibility(View.GONE);
				noRegLogin.setVisibility(View.VISIBLE);
				regLogin.setVisibility(View.GONE);
			} else {
				noRegLogin.setVisibility(View.GONE);
				regLogin.setVisibility(View.VISIBLE);
				if (user.msgUnreadCount + App.getInstance().getMessagesCount() == 0) {
					totalNum.setVisibility(View.GONE);
				} else {
					totalNum.setText(user.msgUnreadCount + App.getInstance().getMessagesCount() + "");
					totalNum.setVisibility(View.VISIBLE);
				}
			}
		}
	};
}
