/*
 * Lets the user pick one of three fertility states, with two outcomes set by "extra:come_from".
 * From "extra:from_vaccine" the choice is sent as field "10" through a BabyLoader, a progress view
 * is shown and selectedState keeps the chosen value. From anywhere else the state goes into
 * UserSession and the next setup screen opens: the main screen, PregnantSelectDateActivity or
 * MotherSelectDateActivity. Leaving by Back, by button or key, goes through exitState.
 */
package com.go1233.activity;

import android.view.KeyEvent;
import android.view.View;

import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.bean.FertilityState;
import com.go1233.bean.SignField;
import com.go1233.data.UserSession;
import com.go1233.loader.BabyLoader;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class MyStateActivity extends BaseProgressActivity implements
		View.OnClickListener {

	private BabyLoader stateSubmitter;
	private String comeFrom;
	int selectedState;

	/**
	 * Outside the vaccine flow, leaving without a choice stores FertilityState.NONE and goes on to
	 * the main screen instead of just closing.
	 */
	private void exitState() {
		if ("extra:from_vaccine".equals(comeFrom)) {
			finish();
		} else {
			UserSession.getInstance().setFertilityState(FertilityState.NONE.getState()); //没填，还是取初始值
			openActivity(MainActivity.class);
			finish();
		}
	}

	@Override
	protected final void initLayout() {
		setContentView(R.layout.activity_select_my_state);
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected final void findViews() {
		super.findViews();
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_set_as_pregnant).setOnClickListener(this);
		findViewById(R.id.btn_set_as_ready).setOnClickListener(this);
		findViewById(R.id.btn_set_as_mother).setOnClickListener(this);
	}

	@Override
	protected final void loadData() {
		comeFrom = getIntent().getStringExtra("extra:come_from");
		// Created only here, so the vaccine-flow buttons need loadData to have run.
		stateSubmitter = new BabyLoader(this, new StateSubmitCallback(this));
	}

	@Override
	protected final void reload() {
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The mapping differs from the names: btn_set_as_pregnant sends PROGESTATION,
		// btn_set_as_ready sends PREGNANCY and btn_set_as_mother sends MON.
		case R.id.btn_set_as_pregnant:
			if ("extra:from_vaccine".equals(comeFrom)) {
				ArrayList<SignField> signFields = new ArrayList<>();
				SignField field = new SignField();
				field.id = "10";
				field.value = FertilityState.PROGESTATION.getState() + "";
				signFields.add(field);
				stateSubmitter.update(signFields);
				showProgress();
				selectedState = FertilityState.PROGESTATION.getState();
			} else {
				UserSession.getInstance().setFertilityState(
						FertilityState.PROGESTATION.getState());
				openActivity(MainActivity.class);
				finish();
			}
			break;
		case R.id.btn_set_as_ready:
			if ("extra:from_vaccine".equals(comeFrom)) {
				ArrayList<SignField> signFields = new ArrayList<>();
				SignField field = new SignField();
				field.id = "10";
				field.value = FertilityState.PREGNANCY.getState() + "";
				signFields.add(field);
				stateSubmitter.update(signFields);
				showProgress();
				selectedState = FertilityState.PREGNANCY.getState();
			} else {
				UserSession.getInstance().setFertilityState(
						FertilityState.PREGNANCY.getState());
				openActivity(PregnantSelectDateActivity.class);
				finish();
			}
			break;
		case R.id.btn_set_as_mother:
			if ("extra:from_vaccine".equals(comeFrom)) {
				ArrayList<SignField> signFields = new ArrayList<>();
				SignField field = new SignField();
				field.id = "10";
				field.value = FertilityState.MON.getState() + "";
				signFields.add(field);
				stateSubmitter.update(signFields);
				showProgress();
				selectedState = FertilityState.MON.getState();
			} else {
				UserSession.getInstance().setFertilityState(
						FertilityState.MON.getState());
				// The extras are forwarded, so MotherSelectDateActivity reads the same
				// "extra:come_from": with none it saves the birthday locally, and with a non-empty
				// one it submits it instead.
				openActivity(MotherSelectDateActivity.class,
						getIntent().getExtras());
				finish();
			}
			break;
		case R.id.btn_back:
			exitState();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exitState();
			return true;
		}
		return false;
	}

}
