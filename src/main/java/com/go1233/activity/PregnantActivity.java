/*
 * Lets the user change an expected due date. initData reads the date in seconds from the starting
 * intent, shows it as a label and puts it in the date picker. On submit, the screen just closes
 * when dueDate still equals the intent value. Otherwise it sends the value as field "15" through a
 * loader created on first use and shows progress.
 */
package com.go1233.activity;

import android.view.View;
import android.widget.TextView;

import com.chinaj.library.utils.DateUtils;
import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.bean.SignField;
import com.go1233.loader.BabyLoader;
import com.go1233.widget.DatePickerView;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PregnantActivity extends BaseProgressActivity implements View.OnClickListener {

	/**
	 * Seconds, as the multiplication by 1000 in initData shows; package-private.
	 */
	long	dueDate;

	private TextView					dueDateLabel;
	private TextView					submitButton;
	private DatePickerView				datePicker;
	private BabyLoader	signUploader;

	@Override
	protected final void initContentView() {
		setContentView(R.layout.activity_pregnant);
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected final void initViews() {
		super.initViews();

		// 初始化控件
		dueDateLabel = (TextView) findViewById(R.id.txt_due_date_label);
		datePicker = (DatePickerView) findViewById(R.id.date_picker);
		datePicker.setOnDateChangeListener(new PregnantDateListener(this));
		submitButton = (TextView) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
	}

	@Override
	protected final void initData() {
		// 初始化数据
		dueDate = getIntent().getLongExtra("extra:long_date", 0);
		dueDateLabel.setText("预产期：" + DateUtils.format(new Date(dueDate * 1000), "yyyy年MM月dd日"));
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(dueDate * 1000));

		// Calendar months start at 0, so one is added before the month goes to the picker.
		datePicker.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	protected final void onReload() {
		initData();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 提交当前修改的数据
		case R.id.btn_submit:
			long timeValue = getIntent().getLongExtra("extra:long_date", 0);
			// The intent value is the date the screen opened with, so an unchanged date closes
			// without a request.
			if (dueDate == timeValue) {
				finish();
				break;
			}
			if (signUploader == null) {
				signUploader = new BabyLoader(this, new SignFieldCallback(this));
			}
			ArrayList<SignField> fields = new ArrayList<SignField>();
			SignField signField = new SignField();
			// Field "15" carries the due date. The value keeps the first ten digits of dueDate, so
			// a ten-digit second count passes unchanged and a millisecond value such as
			// 1500000000123 becomes "1500000000".
			signField.id = "15";
			// 取时间值的前10位
			signField.value = (dueDate + "").substring(0, 10);

			fields.add(signField);
			signUploader.submit(fields);
			showProgress();
			break;
		}
	}
}
