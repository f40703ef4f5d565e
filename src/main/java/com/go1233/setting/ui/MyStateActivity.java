/*
 * Lets the user choose a fertility state from four image buttons and then leads to the matching
 * date-selection screen. getParams_2 reads "extra:come_from" and the STATIC flag from the
 * launching intent; initViews relies on it having run first, since it shows or hides one button by
 * that flag. When the screen comes from the vaccine flow, a choice is first saved through
 * ModifyUserInfoBiz, and only a successful reply updates the app's user and opens the next screen;
 * otherwise the next screen opens at once. A "stop_activity" broadcast closes the screen with
 * RESULT_OK, and doBack sends the user to SlideMainActivity unless the screen was opened with
 * STATIC true from outside the vaccine flow.
 */
package com.go1233.setting.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.chinaj.library.utils.ToastUtil;
import com.go1233.R;
import com.go1233.activity.base.AppActivity;
import com.go1233.app.App;
import com.go1233.bean.FertilityState;
import com.go1233.bean.SignField;
import com.go1233.bean.resp.JumpNoticeBeanResp;
import com.go1233.lib.help.Helper;
import com.go1233.mall.ui.SlideMainActivity;
import com.go1233.setting.http.ModifyUserInfoBiz;

import java.util.ArrayList;
import java.util.List;

public class MyStateActivity extends AppActivity {
	/**
	 * The launching intent, cached by getParams_2.
	 */
	private Intent intent;
	// 广播
	private StateReceiver receiver;
	/**
	 * 父母选择日期界面标识
	 */
	public static final String STATIC = "static";
	/**
	 * 生育状态类型
	 */
	public static final String TYPE = "type";
	/**
	 * The last state sent by changeState; the success callback reads it to choose which screen
	 * comes next.
	 */
	private int fertility_State;// 怀孕状态
	private ModifyUserInfoBiz mModifyUserInfoBiz;
	/***
	 * 上一个界面跳转过来的标识
	 */
	private String mComeFrom;
	/**
	 * 父母选择日期界面标识
	 */
	private boolean staticFlag;
	/**
	 * One listener serves all six clickable views set up in initViews.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_back:
					doBack(RESULT_OK, null);
					break;
				// Jumps to SlideMainActivity and closes this screen.
				case R.id.cart_total_num_tv:
					startActivity(new Intent(MyStateActivity.this,
							SlideMainActivity.class));
					finish();
					break;
				case R.id.iv_prepare_pregnant:
					// 由接种疫苗界面跳转过来
					if ("extra:from_vaccine".equals(mComeFrom)) {
						changeState(FertilityState.PROGESTATION.getState());
					} else {
						Intent intent = new Intent(MyStateActivity.this,
								PreparePregnantActivity.class);
						intent.putExtra(STATIC, false);
						intent.putExtra(TYPE, FertilityState.PROGESTATION.getState());
						startActivity(intent);
					}
					break;
				case R.id.iv_pregnant:
					// 由接种疫苗界面跳转过来
					if ("extra:from_vaccine".equals(mComeFrom)) {
						changeState(FertilityState.PREGNANCY.getState());
					} else {
						Intent intent2 = new Intent(MyStateActivity.this,
								PregnantSelectDateActivity.class);
						intent2.putExtra(STATIC, false);
						intent2.putExtra(TYPE, FertilityState.PREGNANCY.getState());
						startActivity(intent2);
					}
					break;
				case R.id.iv_freaky:
					// 由接种疫苗界面跳转过来
					if ("extra:from_vaccine".equals(mComeFrom)) {
						changeState(FertilityState.MON.getState());
					} else {
						// The mother button passes baby_sex 1 and the father button passes 0.
						startMotherFather(1, FertilityState.MON.getState());
					}
					break;
				case R.id.iv_dad_tide:
					// 由接种疫苗界面跳转过来
					if ("extra:from_vaccine".equals(mComeFrom)) {
						changeState(FertilityState.FAR.getState());
					} else {
						startMotherFather(0, FertilityState.FAR.getState());
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_state_activity);
		initializationData();
	}

	@Override
	protected void getParams_2() {
		intent = getIntent();
		// Defaults are reset before the extras are read, so a missing extra leaves "" and false.
		mComeFrom = "";
		staticFlag = false;
		if (Helper.isNotNull(intent)) {
			if (intent.hasExtra("extra:come_from")) {
				mComeFrom = intent.getStringExtra("extra:come_from");
			}
			if (intent.hasExtra(STATIC)) {
				staticFlag = intent.getBooleanExtra(STATIC, false);
			}
		}
	}

	@Override
	protected void initViews() {
		findViewById(R.id.tv_back).setOnClickListener(onClickListener);
		findViewById(R.id.cart_total_num_tv).setOnClickListener(onClickListener);
		findViewById(R.id.iv_prepare_pregnant).setOnClickListener(onClickListener);
		findViewById(R.id.iv_pregnant).setOnClickListener(onClickListener);
		findViewById(R.id.iv_freaky).setOnClickListener(onClickListener);
		findViewById(R.id.iv_dad_tide).setOnClickListener(onClickListener);
		// Only when staticFlag is true is the button that jumps to SlideMainActivity hidden.
		if (staticFlag) {
			findViewById(R.id.cart_total_num_tv).setVisibility(View.GONE);
		} else {
			findViewById(R.id.cart_total_num_tv).setVisibility(View.VISIBLE);
			findViewById(R.id.cart_total_num_tv)
					.setOnClickListener(onClickListener);
		}
	}

	@Override
	protected void reload() {
		// The receiver is created only here, so onDestroy unregisters it only if this method ran.
		receiver = new StateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("stop_activity");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (Helper.isNotNull(receiver)) {
			unregisterReceiver(receiver);
		}
	}

	class StateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Helper.isNotNull(intent)) {
				if (intent.getAction().equals("stop_activity")) {
					// Closes with RESULT_OK, the same result doBack sets.
					MyStateActivity.this.setResult(RESULT_OK);
					finish();
				}
			}
		}
	}

	private void startMotherFather(int sex, int state) {
		Intent intent = new Intent(MyStateActivity.this,
				com.go1233.setting.ui.MotherSelectDateActivity.class);
		Bundle bundle = new Bundle();
		// Starts from all extras of the launching intent, so values such as "extra:come_from" pass
		// on, then overwrites STATIC, baby_sex and TYPE.
		if (Helper.isNotNull(getIntent()) && Helper.isNotNull(getIntent().getExtras())) {
			bundle = getIntent().getExtras();
		}
		bundle.putBoolean(STATIC, false);
		bundle.putInt("baby_sex", sex);
		bundle.putInt(TYPE, state);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 数据更改后跳转
	 *
	 * @param statu
	 */
	private void changeState(final int statu) {
		// Created on the first call and reused after that; its callback reads fertility_State at
		// reply time, not the statu argument.
		if (Helper.isNull(mModifyUserInfoBiz)) {
			mModifyUserInfoBiz = new ModifyUserInfoBiz(this,
					new ModifyUserInfoBiz.OnListener() {

						@Override
						public void onResponeOk(
								JumpNoticeBeanResp jumpNoticeBeanResp) {
							// Turns the saved number back into a FertilityState, stores it on the
							// app's user and opens that state's screen; only the pregnancy branch
							// passes the launching intent's extras along.
							switch (FertilityState.getState(fertility_State)) {
								case PROGESTATION:
									App.getInstance().getUser_2().fertility = FertilityState.PROGESTATION
											.getState();
									Intent intent = new Intent(
											MyStateActivity.this,
											PreparePregnantActivity.class);
									intent.putExtra(STATIC, false);
									intent.putExtra(
											TYPE,
											FertilityState.PROGESTATION
													.getState());
									startActivity(intent);
									break;
								case PREGNANCY:
									App.getInstance().getUser_2().fertility = FertilityState.PREGNANCY
											.getState();
									Intent intent2 = new Intent(
											MyStateActivity.this,
											PregnantSelectDateActivity.class);
									if (Helper.isNotNull(getIntent())
											&& Helper.isNotNull(getIntent()
											.getExtras())) {
										intent2.putExtras(getIntent()
												.getExtras());
									}
									intent2.putExtra(STATIC, false);
									intent2.putExtra(TYPE,
											FertilityState.PREGNANCY
													.getState());
									startActivity(intent2);
									break;
								case MON:
									App.getInstance().getUser_2().fertility = FertilityState.MON
											.getState();
									startMotherFather(1,
											FertilityState.MON.getState());
									break;
								case FAR:
									App.getInstance().getUser_2().fertility = FertilityState.FAR
											.getState();
									startMotherFather(0,
											FertilityState.FAR.getState());
									break;
								default:
									break;
							}
						}

						@Override
						public void onResponeFail(String msg, int responseCode) {
							ToastUtil.show(MyStateActivity.this, msg);
						}
					});
		}
		// The request carries a single field with id "10" and the chosen state as a string.
		List<SignField> signFields = new ArrayList<SignField>();
		SignField signField = new SignField();
		signField.id = "10";
		signField.value = statu + "";
		signFields.add(signField);
		mModifyUserInfoBiz.request(signFields);
		// Stored after the request is sent; the success callback reads this value to pick the next
		// screen.
		fertility_State = statu;
	}

	@Override
	protected void doBack(int requestCode, KeyEvent event) {
		// 由接种疫苗界面跳转过来，返回时跳转到首页
		if ("extra:from_vaccine".equals(mComeFrom) || !staticFlag) {
			startActivity(new Intent(MyStateActivity.this,
					SlideMainActivity.class));
		}
		this.setResult(RESULT_OK);
		finish();
	}

}
