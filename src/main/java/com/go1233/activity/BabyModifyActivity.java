package com.go1233.activity;

import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaj.library.utils.DateUtils;
import com.chinaj.library.utils.image.loader.ImageDisplayOptions;
import com.chinaj.library.utils.image.loader.ImageDisplayOptionsBuilder;
import com.chinaj.library.utils.image.loader.ImageLoader;
import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.bean.SignField;
import com.go1233.bean.User;
import com.go1233.service.BabyLoader;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Edits the baby's name, sex and birthday of the User passed under "extra:user". Changes go back
 * as a list of SignField id/value pairs.
 */
public class BabyModifyActivity extends BaseProgressActivity implements
		View.OnClickListener {

	private EditText etName;
	private TextView tvSex;
	private ImageView ivSex;
	TextView tvBirthday;

	User user;
	private ImageLoader imageLoader;
	private ImageDisplayOptions displayOptions;
	private ImageView ivPortrait;
	private DatePickerDialog datePickerDialog;
	private BabyLoader babyService;

	@Override
	protected final void initLayout() {
		setContentView(R.layout.activity_baby_modify);
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected final void initViews() {
		super.initViews();

		ivPortrait = (ImageView) findViewById(R.id.iv_baby_modify_headpic);
		etName = (EditText) findViewById(R.id.et_baby_modify_name);
		tvSex = (TextView) findViewById(R.id.tv_baby_modify_sex);
		tvBirthday = (TextView) findViewById(R.id.tv_baby_modify_birthday);

		ivSex = (ImageView) findViewById(R.id.iv_baby_modify_gender);
		ivSex.setOnClickListener(this);
		
		tvBirthday.setOnClickListener(this);
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		findViewById(R.id.btn_title_right).setOnClickListener(this);
	}

	@Override
	protected final void initData() {
		imageLoader = ImageLoader.getInstance();
		displayOptions = new ImageDisplayOptionsBuilder()
				.showImageOnLoading(R.drawable.ic_loading_image_default)
				.showImageOnFail(R.drawable.ic_loading_image_default)
				.showImageForEmptyUri(R.drawable.ic_loading_image_default).build();

		user = (User) getIntent().getParcelableExtra("extra:user");
		if (user != null) {
			imageLoader.displayImage(user.baby.portrait, ivPortrait, displayOptions);
			etName.setText(user.baby.name);
			etName.setSelection(user.baby.name.length());


			// 0 means male; any other value is shown as female.
			if (user.baby.sex == 0) {
				tvSex.setText("宝宝性别：男");
				ivSex.setImageResource(R.drawable.ic_baby_male);
			} else {
				tvSex.setText("宝宝性别：女");
				ivSex.setImageResource(R.drawable.ic_baby_female);
			}

			// Birthday is held in seconds. The 1000L factor makes the product long before it
			// reaches Date.
			tvBirthday.setText("宝宝生日："+DateUtils
					.format(new Date(user.baby.birthday * 1000L),
							"yyyy年MM月dd日"));
		}
	}

	@Override
	protected final void refresh() {
		initData();
	}

	@Override
	public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_baby_modify_gender:
                // The toggle writes 0 or 1 straight into user.baby, so the value sent on save is
                // whatever is shown.
                if (user.baby.sex == 0) {
                    user.baby.sex = 1;
                    tvSex.setText("宝宝性别：女");
                    ivSex.setImageResource(R.drawable.ic_baby_female);
                } else {
                    user.baby.sex = 0;
                    tvSex.setText("宝宝性别：男");
                    ivSex.setImageResource(R.drawable.ic_baby_male);
                }
                break;
            case R.id.tv_baby_modify_birthday:
                Calendar c = Calendar.getInstance();
                // 0 means no birthday is set, so the picker opens at today.
                if (user.baby.birthday == 0)
                    c.setTime(new Date());
                else
                    c.setTime(new Date(user.baby.birthday * 1000L));

                // The dialog is created once. Later taps reopen it with its own last state, not
                // the date recomputed above.
                if (datePickerDialog == null)
                    datePickerDialog = new DatePickerDialog(this, new BirthdayPickListener(this), c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

                datePickerDialog.show();
                break;
            case R.id.btn_title_right:
                String name = etName.getText().toString().trim();
                if (!TextUtils.isEmpty(name))
                    user.baby.name = name;

                if (babyService == null)
                    babyService = new BabyLoader(this, new BabySaveCallback(this));

                // Field ids used here: 13 is name, 14 is sex, 9 is birthday. The name is sent only
                // when non-empty; sex and birthday are always sent.
                ArrayList<SignField> data = new ArrayList<SignField>();
                if (!TextUtils.isEmpty(name)) {
                    SignField field = new SignField();
                    field.id = "13";
                    field.value = user.baby.name;

                    data.add(field);
                }

                SignField field = new SignField();
                field.id = "14";
                field.value = user.baby.sex + "";

                data.add(field);

                field = new SignField();
                field.id = "9";
                // Example: a 13-digit value keeps only its first 10 digits. A value of 10 digits
                // or fewer is sent unchanged.
                String birthday = user.baby.birthday + "";
                // 只保留前 10 位（秒级时间戳）
                field.value = birthday.length() > 10 ? birthday.substring(0, 10) : birthday;

                data.add(field);

                babyService.save(data);
                // The progress dialog appears after the save request has been issued.
                showProgressDialog();
                break;
        }
	}
}
