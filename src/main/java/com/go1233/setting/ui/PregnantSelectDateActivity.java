/*
 * Lets the user pick a due date for the pregnancy state and save it. The picker writes each change
 * into mForcastDate while babyBirthday shows the confirmed date. OK copies the pending date to the
 * label and cancel copies the label back. save sends the date one of three ways: as a server field
 * when a come_from extra is given, or through changeState with the intent's type or the stored
 * user's fertility. saveSucc reports RESULT_OK and closes.
 */
package com.go1233.setting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaj.library.utils.DateFormatUtil;
import com.chinaj.library.utils.ToastUtil;
import com.go1233.R;
import com.go1233.activity.base.SaveUserActivity;
import com.go1233.app.App;
import com.go1233.bean.SignField;
import com.go1233.bean.User;
import com.go1233.bean.resp.JumpNoticeBeanResp;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.TimeHelper;
import com.go1233.setting.http.ModifyUserInfoBiz;
import com.go1233.widget.DatePickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 孕期选择日期
 */
public class PregnantSelectDateActivity extends SaveUserActivity {
	private TextView babyBirthday;
	private LinearLayout rlChange;

	/**
	 * Pending date as text. The picker and a stored date give yyyy-MM-dd, but the today default is
	 * not zero-padded: March 5 becomes year-3-5, while the picker gives year-03-05.
	 */
	private String mForcastDate;
	private DatePickerView mDatePicker;
	/**
	 * Whether the change-status button is shown; true when the extra is missing.
	 */
	private boolean staticFlag;
	private String mComeFrom;
	/**
	 * Fertility state passed to changeState; -1 means none was given.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pregnant_select_date_activity);
		initializationData();
	}

	@Override
	protected void getParams_2() {
		Intent intent = getIntent();
		// Each field gets its default before the extras are read, so a missing intent or extra
		// leaves staticFlag true, mComeFrom empty and type -1.
		staticFlag = true;
		mComeFrom = "";
		type = -1;
		if(Helper.isNotNull(intent)){
			if(intent.hasExtra("extra:come_from")) {
				mComeFrom = intent.getStringExtra("extra:come_from");
			}

			if(intent.hasExtra("static")) {
				staticFlag = intent.getBooleanExtra("static", true);
			}

			if (intent.hasExtra("type")) {
				type = intent.getIntExtra("type", -1);
			}
		}
	}

	@Override
	protected void initViews() {
		initChange();
		babyBirthday = (TextView) findView(R.id.tv_baby_birthday);
		rlChange = (LinearLayout) findView(R.id.ll_change);
		// Passing null still makes the picker panel clickable, so taps on it are consumed instead
		// of reaching the views behind it.
		findViewById(R.id.ll_change).setOnClickListener(null);
		findViewById(R.id.tv_back).setOnClickListener(onClickListener);
		findViewById(R.id.rl_change_date).setOnClickListener(onClickListener);
		findViewById(R.id.tv_cancel).setOnClickListener(onClickListener);
		findViewById(R.id.cart_ok).setOnClickListener(onClickListener);
		findViewById(R.id.next_tv).setOnClickListener(onClickListener);

		((TextView)findViewById(R.id.tv_title)).setText(R.string.text_setting_current_status);
		// The change-status button is shown only when staticFlag is set, and it is hidden
		// otherwise.
		if (staticFlag) {
			TextView changeStatus = (TextView) findView(R.id.cart_total_num_tv);
			changeStatus.setVisibility(View.VISIBLE);
			changeStatus.setOnClickListener(onClickListener);
			changeStatus.setText(R.string.text_setting_change_status);
			changeStatus.setTextColor(getResources().getColorStateList(R.color.text_setting_save_false));
		} else {
			findViewById(R.id.cart_total_num_tv).setVisibility(View.GONE);
		}

		mDatePicker = (DatePickerView) findViewById(R.id.datePickerView);
		mDatePicker.setDateTimeSetListener(onDateTimeSetListener);
	}

	@Override
	protected void reload() {
		User user = App.getInstance().getUser_2();
		// A stored due date of 0 falls back to today. The stored value is in seconds, so it is
		// multiplied by 1000 before it is split into year, month and day.
		if(Helper.isNotNull(user) && Helper.isNotNull(user.baby) && (int) user.baby.date_of_confinement != 0) {
			long birthday = user.baby.date_of_confinement * 1000L;
			mDatePicker.setCurDate(TimeHelper.timeToInt(birthday,"yyyy"),TimeHelper.timeToInt(birthday,"MM"),TimeHelper.timeToInt(birthday,"dd"));
			mForcastDate = TimeHelper.timeToData(birthday, "yyyy-MM-dd");
		} else {
			Calendar curCalendar = Calendar.getInstance();
			curCalendar.setTime(new Date());
			// Calendar.MONTH is zero-based, hence the +1 for both the picker and the label.
			mDatePicker.setCurDate(curCalendar.get(Calendar.YEAR), curCalendar.get(Calendar.MONTH)+1, curCalendar.get(Calendar.DATE));
			mForcastDate = new StringBuilder().append(curCalendar.get(Calendar.YEAR)).append("-").append((curCalendar.get(Calendar.MONTH)+1)).append("-").append(curCalendar.get(Calendar.DATE)).toString();
		}
		babyBirthday.setText(mForcastDate);
		// The picker panel starts hidden until the date row is tapped.
		setVisibility(View.GONE);
	}

	private void setVisibility(int change) {
		rlChange.setVisibility(change);
	}

	private DatePickerView.OnDateTimeSetListener onDateTimeSetListener = new DatePickerView.OnDateTimeSetListener() {
		@Override
		public void onDateTimeSet(int year, int monthOfYear, int dayOfMonth) {
			// Zero-pads month and day below 10, matching the yyyy-MM-dd pattern used in save. For
			// example, year, 3, 7 gives year-03-07.
			mForcastDate = new StringBuilder().append(year).append("-")
					.append(monthOfYear>9?"": "0").append(monthOfYear).append("-")
					.append(dayOfMonth>9?"": "0").append(dayOfMonth).toString();
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_back:
					doBack(-1, null);
					break;
				case R.id.tv_cancel:
					mForcastDate = babyBirthday.getText().toString();
					setVisibility(View.GONE);
					break;
				case R.id.next_tv:
					save();
					break;
				case R.id.cart_total_num_tv: //改变状态
					// Opens the state list without waiting for a result and closes this screen, so
					// the caller gets no RESULT_OK from here.
					Intent nuIntent = new Intent(PregnantSelectDateActivity.this, MyStateActivity.class);
					nuIntent.putExtra("static", true);
					startActivity(nuIntent);
					finish();
					break;
				case R.id.rl_change_date:
					setVisibility(View.VISIBLE);
					break;
				case R.id.cart_ok:
					// The label is updated only on OK. save() reads mForcastDate, which the
					// picker updates as it moves and cancel reverts to the label's date.
					babyBirthday.setText(mForcastDate);
					setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}
	};

	//返回键处理
	@Override
	protected void doBack(int keyCode, KeyEvent event) {
		// Back goes to loginOut rather than only finishing.
		loginOut();
	}

	private void save() {

		// With a come_from extra, the date is sent as field id "15" in seconds. The text is parsed
		// with yyyy-MM-dd into milliseconds and divided by 1000, so 86400000 ms is sent as
		// "86400".
		if(!TextUtils.isEmpty(mComeFrom)) {
			ModifyUserInfoBiz modifyUserInfoBiz = new ModifyUserInfoBiz(this,
					new ModifyUserInfoBiz.OnListener() {
						@Override
						public void onResponeOk(JumpNoticeBeanResp data) {
							// Only extra:go_baby reopens PersonActivity. It passes the intent's
							// user with the new due date set, which PersonActivity's getParams_2
							// picks up. Any other origin just closes.
							if(mComeFrom.equals("extra:go_baby")){
								User user = getIntent().getParcelableExtra("extra:user");
								Bundle bundle = new Bundle();
								user.baby.date_of_confinement = DateFormatUtil.parseDate(mForcastDate, "yyyy-MM-dd").getTime()/1000;
								bundle.putParcelable("extra:user", user);
								bundle.putString("extra:come_from", "extra:go_baby");

								Intent intent = new Intent(PregnantSelectDateActivity.this, PersonActivity.class);
								intent.putExtras(bundle);
								startActivity(intent);
							}

							finish();
						}

						@Override
						public void onResponeFail(String msg, int errorCode) {
							ToastUtil.show(PregnantSelectDateActivity.this, msg);
						}
					});

			List<SignField> signFields = new ArrayList<>();
			SignField signField = new SignField();
			signField.id = "15";
			signField.value = DateFormatUtil.parseDate(mForcastDate, "yyyy-MM-dd").getTime() / 1000 + "";
			signFields.add(signField);

			modifyUserInfoBiz.request(signFields);

		} else if (-1 != type) {
			// Without come_from, the intent's type is used when given, else the stored user's
			// fertility. Nothing is saved when there is no stored user.
			changeState(type, mForcastDate);
		} else {
			User user = App.getInstance().getUser_2();
			if (Helper.isNotNull(user)) {
				changeState(user.fertility, mForcastDate);
			}
		}
	}

	@Override
	protected void saveSucc() {
		// PersonActivity redraws its status for CURRENT_SETTING whatever the result code, so
		// RESULT_OK here mainly tells the caller the save succeeded.
		setResult(RESULT_OK);
		finish();
	}
}
