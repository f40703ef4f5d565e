/*
 * Picks a due date, starting from today. With a non-empty "extra:come_from" value it edits an
 * existing date: submit sends the date to the server as field "15", and back simply closes.
 * Without that value it is part of a first setup: submit stores the date text in the user session,
 * and both submit and back open the main screen before closing. initData fills comeFrom and
 * dateText, and the click and key handlers read them.
 */
package com.go1233.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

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

public class PregnantSelectDateActivity extends BaseProgressActivity implements View.OnClickListener {

	String			comeFrom;
	String			dateText;

	private TextView	titleView;
	private DatePickerView	datePicker;

	@Override
	protected final void initContentView() {
		setContentView(R.layout.activity_pregnant_date);
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected final void initViews() {
		super.initViews();

		// 初始化页面控件
		datePicker = (DatePickerView) findViewById(R.id.date_picker);
		datePicker.setOnDateChangeListener(new DateSelectListener(this));
		titleView = (TextView) findViewById(R.id.txt_due_date_label);
		titleView.setOnClickListener(this);
		// 设置提交监听器
		findViewById(2131034585).setOnClickListener(this);
		// 设置返回按钮监听器
		findViewById(2131034205).setOnClickListener(this);
	}

	@Override
	protected final void initData() {
		// 从Intent中读取数据
		comeFrom = getIntent().getStringExtra("extra:come_from");
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// 初始化日期选择器
		datePicker.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
		// Year, month and day joined with the markers 年, 月 and 日, with month and day not
		// zero-padded. The month gets the same +1 as the picker because Calendar months start at
		// 0.
		dateText = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
	}

	@Override
	protected final void onReload() {
		initData();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 提交选择的日期
		case 2131034585:
			// 有来源页面时，发送请求修改预产期
			if (!TextUtils.isEmpty(comeFrom)) {
				BabyLoader signUploader = new BabyLoader(this, new DueDateSubmitCallback(this));
				ArrayList<SignField> fields = new ArrayList<SignField>();
				SignField signField = new SignField();
				signField.id = "15";
				// The date text is parsed to milliseconds and cut to its first ten digits, which
				// for a thirteen-digit millisecond value is the whole-second count.
				signField.value = (DateUtils.parse(dateText, "yyyy年MM月dd日").getTime() + "").substring(0, 10);
				fields.add(signField);
				signUploader.submit(fields);
				showProgress();
			}
			// 否则直接保存预产期
			else {
				UserSession.getInstance().saveDueDate(dateText);
				openActivity(MainActivity.class);
				finish();
			}
			break;
		// 返回按钮
		case 2131034205:
			if (!TextUtils.isEmpty(comeFrom)) {
				finish();
			} else {
				openActivity(MainActivity.class);
				finish();
			}
			break;
		}
	}

	// 点击返回键时，无来源页面则打开首页
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes only the back key, returning true so default back handling does not also run;
		// other keys return false.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (!TextUtils.isEmpty(comeFrom)) {
				finish();
			} else {
				openActivity(MainActivity.class);
				finish();
			}
			return true;
		}
		return false;
	}
}
