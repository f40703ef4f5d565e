/*
 * Picks a date for the mother flow and either submits it or stores it locally, depending on
 * "extra:come_from". With any non-empty origin the date is sent to the server as field "15", a
 * seconds timestamp, through a BabyLoader. With none it is saved as the session birthday and the
 * main screen opens. Back, by button or key, simply finishes when the origin is
 * "extra:from_vaccine" and otherwise opens the main screen first.
 */
package com.go1233.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.chinaj.library.utils.DateUtils;
import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.bean.SignField;
import com.go1233.data.UserSession;
import com.go1233.loader.BabyLoader;
import com.go1233.widget.DatePickerView;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MotherSelectDateActivity extends BaseProgressActivity implements
		View.OnClickListener {

	private DatePickerView datePicker;
	String selectedDate, comeFrom;

	private void leaveSelectDate() {
		if ("extra:from_vaccine".equals(comeFrom)) {
			finish();
		} else {
			openActivity(MainActivity.class);
			finish();
		}
	}

	@Override
	protected final void initLayout() {
		setContentView(R.layout.activity_select_mother_date);
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected final void findViews() {
		super.findViews();
		datePicker = (DatePickerView) findViewById(R.id.date_picker);
		datePicker.setOnDateChangeListener(new DatePickCallback(this));
		findViewById(R.id.btn_submit_date).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	@Override
	protected final void loadData() {
		comeFrom = getIntent().getStringExtra("extra:come_from");
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Calendar months are 0-based, so +1 gives the calendar month: in March the picker gets 3
		// and selectedDate contains 3月.
		datePicker.setDate(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH));
		// selectedDate starts as today in the same 年月日 form the submit parses, so submitting
		// without touching the picker sends today.
		selectedDate = calendar.get(Calendar.YEAR) + "年"
				+ (calendar.get(Calendar.MONTH) + 1) + "月"
				+ calendar.get(Calendar.DAY_OF_MONTH) + "日";
	}

	@Override
	protected final void reload() {
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit_date:
			// Any non-empty origin submits, whereas leaveSelectDate tests for the one value
			// "extra:from_vaccine".
			if(!TextUtils.isEmpty(comeFrom)) {
				BabyLoader submitter = new BabyLoader(this,
						new DateSubmitCallback(this));
				ArrayList<SignField> signFields = new ArrayList<>();
				SignField field = new SignField();
				field.id = "15";
				// 转成秒级时间戳
				field.value = "" + DateUtils.parse(selectedDate, "yyyy年MM月dd日").getTime() / 1000;
				field.value = field.value.substring(0, 10);
				signFields.add(field);
				submitter.update(signFields);
				showProgress();
			} else {
				UserSession.getInstance().setBirthday(selectedDate);
				openActivity(MainActivity.class);
				finish();
			}
			break;
		case R.id.btn_back:
			leaveSelectDate();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			leaveSelectDate();
			return true;
		}
		return false;
	}

}
