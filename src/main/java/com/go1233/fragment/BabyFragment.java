/*
 * Lets the user pick a fertility state with one of three buttons and saves it through BabyLoader.
 * BaseProgressFragment drives the hooks: createContentView inflates the layout, initViews wires
 * the three buttons, and initData creates the loader with a callback bound to this fragment. Each
 * click builds a single-field SignField list with the chosen state, sends it, shows progress and
 * records the state in fertilityState.
 */
package com.go1233.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.go1233.R;
import com.go1233.activity.base.BaseProgressFragment;
import com.go1233.bean.FertilityState;
import com.go1233.bean.SignField;
import com.go1233.bean.User;
import com.go1233.loader.BabyLoader;

import java.util.ArrayList;

/**
 * 设置生育状态
 *
 */
public class BabyFragment extends BaseProgressFragment implements View.OnClickListener{
	
	/**
	 * Created in initData; the click handlers call it, so initData must run before any button is
	 * pressed.
	 */
	private BabyLoader presenter;
	User user;
	int fertilityState=0;
	
	public final void setUser(User user) {
		this.user = user;
	}

	@Override
	protected final View createContentView(LayoutInflater inflater, ViewGroup container) {
		// attachToRoot is false because the base class adds the returned view itself.
		return inflater.inflate(R.layout.fragment_baby,container,false);
	}

	@Override
	protected final void initViews() {
		super.initViews();
		findView(R.id.setMenstrualBtn).setOnClickListener(this);
		findView(R.id.setPregnantBtn).setOnClickListener(this);
		findView(R.id.setChildBtn).setOnClickListener(this);
	}

	@Override
	protected final void initData() {
		presenter=new BabyLoader(getActivity(),new BabyLoadCallback(this));
	}

	/**
	 * Empty, so a refresh from the base class does nothing on this screen.
	 */
	@Override
	protected final void refreshData() {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.setMenstrualBtn:
				// All three branches send the same field id "10" and differ only in the
				// FertilityState value they send and store.
				ArrayList<SignField> setMenstrualFields=new ArrayList<SignField>();
				SignField menstrualField=new SignField();
				menstrualField.id="10";
				menstrualField.value=String.valueOf(FertilityState.PROGESTATION.getState());
				setMenstrualFields.add(menstrualField);
				presenter.saveFields(setMenstrualFields);
				showProgress();
			
				// Stored after the save request has been sent; it holds the last state chosen,
				// whether or not the save succeeds.
				fertilityState=FertilityState.PROGESTATION.getState();
				break;
			case R.id.setPregnantBtn:
				ArrayList<SignField> setPregnantFields=new ArrayList<SignField>();
				SignField pregnantField=new SignField();
				pregnantField.id="10";
				pregnantField.value=String.valueOf(FertilityState.PREGNANCY.getState());
				setPregnantFields.add(pregnantField);
				presenter.saveFields(setPregnantFields);
				showProgress();
			
				fertilityState=FertilityState.PREGNANCY.getState();
				break;
			case R.id.setChildBtn:
				ArrayList<SignField> setChildFields=new ArrayList<SignField>();
				SignField childField=new SignField();
				childField.id="10";
				childField.value=String.valueOf(FertilityState.MON.getState());
				setChildFields.add(childField);
				presenter.saveFields(setChildFields);
				showProgress();
			
				fertilityState=FertilityState.MON.getState();
				break;
			default:
				break;
			}
	}
}
