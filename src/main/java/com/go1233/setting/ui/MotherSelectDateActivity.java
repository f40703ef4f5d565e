/*
 * Edits the baby's birthday, name and sex. getParams_2 reads the entry options, initViews wires
 * the views, and reload fills them from the cached user or from today's date. Dates are picked in
 * a hidden panel: picker changes only update mBirthDate, OK copies it into the visible label, and
 * cancel restores mBirthDate from the label. Saving takes one of two paths. With no origin,
 * changeState from SaveUserActivity runs with the fertility state taken from type or from the
 * user. Otherwise only the birthday goes out through ModifyUserInfoBiz.
 */
package com.go1233.setting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

public class MotherSelectDateActivity extends SaveUserActivity {
	private TextView babyBirthday;
	private EditText babyName;
	private ImageView ivBoy, ivGirl;
	private LinearLayout rlChange;
	private String mBirthDate;
	private int babySex;
	private DatePickerView mDatePicker;
	/**
	 * 从哪儿来的
	 */
	private String mComeFrom;
	public static final int MAN = 0;
	public static final int WOMAN = 1;
	public static final String SEX = "baby_sex";
	/**
	 * Defaults to true; when true the title bar shows a change-status button that opens
	 * MyStateActivity, when false that button is hidden.
	 */
	private boolean staticFlag;
	/**
	 * 由引导页进入时状态类型
	 * */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mother_select_date_activity);
		initializationData();
	}

	@Override
	protected void getParams_2() {
		Intent intent = getIntent();
		// Defaults are set before the intent check, so a missing intent still leaves a defined
		// state: status button shown, empty origin, no type.
		staticFlag = true;
		mComeFrom = "";
		type = -1;
		if (!Helper.isNotNull(intent)) {
			return;
		}
		if (intent.hasExtra("extra:come_from")) {
			mComeFrom = intent.getStringExtra("extra:come_from");
		}
		if (intent.hasExtra("static")) {
			staticFlag = intent.getBooleanExtra("static", true);
		}
		if (intent.hasExtra("type")) {
			type = intent.getIntExtra("type", -1);
		}

	}

	@Override
	protected void initViews() {
		initChange();
		ivBoy = (ImageView) findView(R.id.iv_boy);
		ivGirl = (ImageView) findView(R.id.iv_girl);
		babyBirthday = (TextView) findView(R.id.tv_baby_birthday);
		rlChange = (LinearLayout) findView(R.id.ll_change);
		babyName = (EditText) findView(R.id.tv_baby_name);

		ivBoy.setOnClickListener(onClickListener);
		ivGirl.setOnClickListener(onClickListener);
		// setOnClickListener makes the view clickable even with a null listener, so taps on the
		// open date panel are consumed instead of reaching the views beneath it.
		findViewById(R.id.ll_change).setOnClickListener(null);
		findViewById(R.id.tv_back).setOnClickListener(onClickListener);
		findViewById(R.id.rl_change_date).setOnClickListener(onClickListener);
		findViewById(R.id.tv_cancel).setOnClickListener(onClickListener);
		findViewById(R.id.cart_ok).setOnClickListener(onClickListener);
		findViewById(R.id.next_tv).setOnClickListener(onClickListener);

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.text_setting_current_status);
		if (staticFlag) {
			TextView changeStatus = (TextView) findView(R.id.cart_total_num_tv);
			changeStatus.setVisibility(View.VISIBLE);
			changeStatus.setOnClickListener(onClickListener);
			changeStatus.setText(R.string.text_setting_change_status);
			changeStatus.setTextColor(getResources().getColorStateList(R.color.text_setting_save_false));
		} else {
			findViewById(R.id.cart_total_num_tv).setVisibility(View.GONE);
		}
		mDatePicker = (DatePickerView) this.findViewById(R.id.datePickerView);
		mDatePicker.setDateTimeSetListener(onDateTimeSetListener);
	}

	@Override
	protected void reload() {
		babySex = 0;
		User user = App.getInstance().getUser_2();
		// The birthday is stored in seconds and 0 means unset; multiplying by 1000 gives
		// milliseconds, e.g. 1500000000 becomes 1500000000000.
		if (Helper.isNotNull(user) && Helper.isNotNull(user.baby) && ((int) user.baby.birthday != 0)) {
			long time = user.baby.birthday * 1000l;
			mDatePicker.setCurDate(TimeHelper.timeToInt(time, "yyyy"), TimeHelper.timeToInt(time, "MM"), TimeHelper.timeToInt(time, "dd"));
			mBirthDate = TimeHelper.timeToData(time, "yyyy-MM-dd");
			babyName.setText(user.baby.name);
			// setBg selects the boy icon only for 0; any other stored value selects the girl icon.
			babySex = user.baby.sex;
			setBg(babySex);
		} else {
			Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			// Calendar months are 0-based, so +1 gives 1 to 12 for the picker; this fallback
			// string has no zero padding, e.g. month 3 and day 5 give "-3-5".
			mDatePicker.setCurDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
			mBirthDate = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
		}
		babyName.setSelection(babyName.getText().toString().length());
		babyBirthday.setText(mBirthDate);
		// The picker panel starts hidden until the date row is tapped.
		setVisibility(View.GONE);
	}

	private DatePickerView.OnDateTimeSetListener onDateTimeSetListener = new DatePickerView.OnDateTimeSetListener() {
		@Override
		public void onDateTimeSet(int y, int m, int d) {

			// Pads month and day to two digits, e.g. m=3 and d=5 give "-03-05", matching the
			// yyyy-MM-dd pattern that save parses; the label only changes when OK is pressed.
			mBirthDate = new StringBuilder().append(y).append("-").append(m > 9 ? "" : "0").append(m).append("-").append(d > 9 ? "" : "0").append(d).toString();
		}
	};

	@SuppressWarnings("deprecation")
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.tv_back:
				doBack(-1, null);
				break;
			case R.id.tv_cancel:
				// Discards any picker changes by reloading the pending date from the confirmed
				// label.
				mBirthDate = babyBirthday.getText().toString();
				setVisibility(View.GONE);
				break;
			case R.id.next_tv:
				save();
				break;
			case R.id.cart_total_num_tv:
				// Opens the state screen with static set to true, then closes this one.
				Intent intent = new Intent(MotherSelectDateActivity.this, MyStateActivity.class);
				intent.putExtra("static", true);
				startActivity(intent);
				finish();

				break;
			case R.id.iv_boy:// 男
				babySex = MAN;
				setBg(babySex);
				break;
			case R.id.iv_girl:// 女
				babySex = WOMAN;
				setBg(babySex);
				break;
			case R.id.rl_change_date:// 点开日期
				setVisibility(View.VISIBLE);
				break;
			case R.id.cart_ok:// 确定按钮
				babyBirthday.setText(mBirthDate);
				setVisibility(View.GONE);
				break;

			default:
				break;
			}

		}
	};

	private void setBg(int sex) {
		if (sex == MAN) {
			ivBoy.setSelected(true);
			ivGirl.setSelected(false);
		} else {
			ivBoy.setSelected(false);
			ivGirl.setSelected(true);
		}
	}

	private void setVisibility(int visibility) {
		rlChange.setVisibility(visibility);
	}

	private void save() {
		if (TextUtils.isEmpty(mComeFrom)) {
			// With no origin, changeState saves state, date, name and sex together and saveSucc
			// handles completion; with an origin, only the birthday is sent.
			if (-1 != type) {// 从引导页进入保存状态
				changeState(type, mBirthDate, babyName.getText().toString(), babySex);
			} else {
				User user = App.getInstance().getUser_2();
				if (Helper.isNotNull(user)) {
					changeState(user.fertility, mBirthDate, babyName.getText().toString(), babySex);
				}
			}
		} else {// 从普通设置页面进入保存一个
			ModifyUserInfoBiz mModifyUserInfoBiz = new ModifyUserInfoBiz(this, new ModifyUserInfoBiz.OnListener() {

				@Override
				public void onResponeOk(JumpNoticeBeanResp jumpNoticeBeanResp) {
					// For the "extra:go_baby" origin, the user parcel from the intent gets the new
					// birthday and is passed on to PersonActivity; any other origin just finishes.
					if (mComeFrom.equals("extra:go_baby")) {
						Intent intent = getIntent();
						User user = intent.getParcelableExtra("extra:user");
						if (user != null) {
							Bundle bundle = new Bundle();
							// The pending date string is parsed as yyyy-MM-dd and divided by 1000,
							// storing seconds like the cached user does.
							user.baby.birthday = DateFormatUtil.parseDate(mBirthDate, "yyyy-MM-dd").getTime() / 1000;
							bundle.putParcelable("extra:user", user);
							Intent intent1 = new Intent(MotherSelectDateActivity.this, PersonActivity.class);
							intent1.putExtras(bundle);
							startActivity(intent1);
						}
					}
					finish();
				}

				@Override
				public void onResponeFail(String msg, int responseCode) {
					// Only a toast is shown; the screen stays open so the user can retry.
					ToastUtil.show(MotherSelectDateActivity.this, msg);
				}
			});
			ArrayList<SignField> signFieldList = new ArrayList<SignField>();
			SignField signField = new SignField();
			// "9" is the baby's birthday ("15" is the due date, as in SaveUserActivity).
			signField.id = "9";
			// The value is sent as seconds in decimal text.
			signField.value = (DateFormatUtil.parseDate(mBirthDate, "yyyy-MM-dd").getTime() / 1000) + "";
			signFieldList.add(signField);
			mModifyUserInfoBiz.request(signFieldList);
		}
	}

	@Override
	protected void saveSucc() {
		// Reports RESULT_OK to the caller and closes once the SaveUserActivity save path
		// completes.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void doBack(int keyCode, KeyEvent event) {
		// The title back button calls this with -1 and null; whatever the key, it calls loginOut
		// instead of just closing.
		loginOut();
	}
}
