/*
 * Screen for creating a new delivery address, or editing one passed in under the extra:address
 * key; which mode applies depends on whether mAddrInfo is null. The region label is filled through
 * up to three chained pick dialogs: province, then city, then area. Each later dialog opens only
 * when the chosen level has children from AreaCodeUtil, and the picks are held in mProvince, mCity
 * and mArea. Saving checks the text fields, then sends an Address through AddAddrBiz or
 * EditAddrBiz. Either success sets RESULT_OK and finishes. mIsdefault holds the 0/1 default flag
 * that the default label toggles and that is sent with the address.
 */
package com.go1233.setting.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.chinaj.library.utils.CommonUtil;
import com.go1233.R;
import com.go1233.activity.base.AppActivity;
import com.go1233.bean.Address;
import com.go1233.bean.AreaInfo;
import com.go1233.common.ToastUser;
import com.go1233.dialog.CustomDialog;
import com.go1233.filter.AreaCodeUtil;
import com.go1233.lib.help.Helper;
import com.go1233.setting.adapter.AreaAdapter;
import com.go1233.setting.http.AddAddrBiz;
import com.go1233.setting.http.EditAddrBiz;
import com.go1233.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址添加
 * 
 */
public class AddAddrActivity extends AppActivity {
	
	private EditAddrBiz mEditAddrBiz;
	private AddAddrBiz mAddAddrBiz;
	/**
	 * 0 or 1; loaded from the edited address in reload, flipped by setDefault and copied into
	 * default_address on save.
	 */
	private int mIsdefault;
	/**
	 * Address being edited; null means the screen adds a new one.
	 */
	private Address mAddrInfo;
	private ClearEditText mReceEt;
	private ClearEditText mMobileEt;
	private ClearEditText mAddrDetailEt;
	private TextView mAddrCodeTv;
	/**
	 * Set before an add request and cleared only when it fails, so repeated taps cannot send a
	 * second add while one is pending; success finishes the screen instead.
	 */
	private boolean is_save = false;

	/**
	 * Province list loaded on the first tap of the region label and reused on later taps.
	 */
	private List<AreaInfo> mProvinceList;
	private AreaAdapter mProvinceAdapter;
	private Dialog mProvinceDialog;
	/**
	 * Current picks; each stays null until chosen on this screen, and picking a higher level
	 * clears the lower ones.
	 */
	private AreaInfo mProvince;

	private AreaInfo mCity;
	private AreaAdapter mCityAdapter;
	private Dialog mCityDialog;

	private AreaInfo mArea;
	private AreaAdapter mAreaAdapter;
	private Dialog mAreaDialog;
	private TextView addrDefault;
	private TextView tv_save;
	/**
	 * 1 only when the edited address was already the default; the default label then ignores taps,
	 * so that address cannot be unset here.
	 */
	private int is_default = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_addr_activity);
		initializationData();
	}
	
	@Override
	protected void getParams_2() {
		Intent intent = getIntent();
		if (Helper.isNotNull(intent)) {
			if (intent.hasExtra("extra:address")) {
				mAddrInfo = (Address) intent
						.getParcelableExtra("extra:address");
			}
		}
	}

	@Override
	protected void initViews() {
		mReceEt = (ClearEditText) findView(R.id.receiver_et);
		mMobileEt = (ClearEditText) findView(R.id.mobile_et);
		mAddrDetailEt = (ClearEditText) findView(R.id.addr_detail_et);
		mAddrCodeTv = (TextView) findView(R.id.addr_code_tv);
		addrDefault = (TextView)findView(R.id.tv_addr_default);
		tv_save = (TextView)findViewById(R.id.cart_total_num_tv);
		tv_save.setText(R.string.save);
		addrDefault.setOnClickListener(onClickListener);
		findViewById(R.id.addr_code_tv).setOnClickListener(onClickListener);
		findViewById(R.id.cart_total_num_tv).setOnClickListener(onClickListener);
		findViewById(R.id.tv_back).setOnClickListener(onClickListener);
	}

	@Override
	protected void reload() {
		// Add mode starts with the default flag off; edit mode copies the stored fields, including
		// the space-joined region text, into the form.
		if (Helper.isNull(mAddrInfo)) {
			((TextView) findViewById(R.id.tv_title))
					.setText(getString(R.string.add_addr));
			mIsdefault = 0;
			addrDefault.setSelected(false);
			is_default = 0;
		} else {
			((TextView) findViewById(R.id.tv_title))
					.setText(getString(R.string.modify_addr));
			mReceEt.setText(mAddrInfo.name);
			mAddrCodeTv.setText(mAddrInfo.province + " "+ mAddrInfo.city + " " + mAddrInfo.district);
			mAddrDetailEt.setText(mAddrInfo.address); 
			mMobileEt.setText(mAddrInfo.mobile);
			mIsdefault = mAddrInfo.default_address;
			addrDefault.setSelected((1 == mIsdefault));
			is_default = (1 == mIsdefault) ? 1 : 0;
		}
		// Puts each cursor after any prefilled text.
		mReceEt.setSelection(mReceEt.getText().toString().length());
		mAddrDetailEt.setSelection(mAddrDetailEt.getText().toString().length());
		mMobileEt.setSelection(mMobileEt.getText().toString().length());
	}

	private void initEdit() {
		// Builds the edit request helper once and reuses it; a failure only shows the message and
		// leaves the form open for another try.
		if (Helper.isNull(mEditAddrBiz)) {
			mEditAddrBiz = new EditAddrBiz(this, new EditAddrBiz.OnEditAddrListener() {
						
						@Override
						public void onEditSuccess() {
							setResult(RESULT_OK);
							finish();
						}
						
						@Override
						public void onEditFail(String msg, int responseCode) {
							ToastUser.showToast(msg);
						}
					});
		}
	}

	private void initAdd() {
		// Built once and reused; a failure also clears is_save so the user can submit again.
		if (Helper.isNull(mAddAddrBiz)) {
			mAddAddrBiz = new AddAddrBiz(this, new AddAddrBiz.OnAddAddrListener() {
						
						@Override
						public void onAddSuccess() {
							setResult(RESULT_OK);
							finish();
						}
						
						@Override
						public void onAddFail(String msg, int responseCode) {
							ToastUser.showToast(msg);
							is_save = false;
						}
					});
		}
	}
	
	/**
	 * Flips mIsdefault between 0 and 1 and keeps the label's selected state in step.
	 */
	private void setDefault(){
		if(mIsdefault == 0){
			addrDefault.setSelected(true);
			mIsdefault = 1;
		}else{
			addrDefault.setSelected(false);
			mIsdefault = 0;
		}
	}

	/**
	 * 保存添加的收货人地址
	 */
	private void saveReceiverAddr() {
		// Checks run in this order: receiver, detail address, mobile, region, then mobile format;
		// the first that fails shows its warning and stops the save.
		String receiver = mReceEt.getText().toString().trim();
		if (TextUtils.isEmpty(receiver)) {
			ToastUser.showToast(getString(R.string.receiver_blank_warn));
			return;
		}

		String receiverAddr = mAddrDetailEt.getText().toString().trim();
		if (TextUtils.isEmpty(receiverAddr)) {
			ToastUser.showToast(getString(R.string.receiver_addr_blank_warn));
			return;
		}

		String receiverMobile = mMobileEt.getText().toString().trim();
		if (TextUtils.isEmpty(receiverMobile)) {
			ToastUser.showToast(getString(R.string.receiver_mobile_blank_warn));
			return;
		}
		String selectArea = mAddrCodeTv.getText().toString().trim();
		if (TextUtils.isEmpty(selectArea)) {
			ToastUser.showToast(getString(R.string.select_area_blank_warn));
			return;
		}
		
		if (!CommonUtil.isMobile(receiverMobile)) {
			ToastUser.showToast(getString(R.string.mobile_warn));
			return;
		}
		// Add mode builds a fresh Address, and any region level not picked is sent as an empty
		// string; for example, a province with no cities gives an empty city and district.
		if(Helper.isNull(mAddrInfo)){
			if(!is_save){
				is_save = true;
				Address address = new Address();
				address.name = receiver;
				address.mobile = receiverMobile;
				address.province = Helper.isNull(mProvince) ? "" : mProvince.divisionName;
				address.city = Helper.isNull(mCity) ? "" : mCity.divisionName;
				address.district = Helper.isNull(mArea) ? "" : mArea.divisionName;
				address.address = receiverAddr;
				address.default_address = mIsdefault;
				initAdd();
				mAddAddrBiz.request(address);
			}
		} else {
			// Edit mode updates the loaded object in place.
			mAddrInfo.name = receiver;
			mAddrInfo.mobile = receiverMobile;
			mAddrInfo.address = receiverAddr;
			mAddrInfo.default_address = mIsdefault;
			initEdit();
			// If no region was picked on this screen, the loaded province, city and district are
			// kept; otherwise all three are overwritten, with unpicked levels as empty strings.
			if (Helper.isNull(mProvince) && Helper.isNull(mCity) && Helper.isNull(mArea)) {
				mEditAddrBiz.request(mAddrInfo);
			} else {
				mAddrInfo.province = Helper.isNull(mProvince) ? "" : mProvince.divisionName;
				mAddrInfo.city = Helper.isNull(mCity) ? "" : mCity.divisionName;
				mAddrInfo.district = Helper.isNull(mArea) ? "" : mArea.divisionName;
				mEditAddrBiz.request(mAddrInfo);
			}
		}
	}

	private void showProvinceDialog() {
		// The adapter and dialog are created once and reused; only the data list is refreshed
		// before each show.
		if (Helper.isNull(mProvinceAdapter)) {
			mProvinceAdapter = new AreaAdapter(this);
		}
		mProvinceAdapter.setDataList(mProvinceList);
		if (Helper.isNull(mProvinceDialog)) {
			mProvinceDialog = new CustomDialog.Builder(this)
					.setTitle(getString(R.string.select_province_title), getResources().getColor(R.color.white), getResources().getColor(R.color.red))
					.setAdapter(mProvinceAdapter,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (Helper.isNotNull(mProvinceAdapter)) {
										mProvince = mProvinceAdapter.getData(which);
										// A new province clears the lower picks, and dropping the
										// city and area dialogs makes them be rebuilt, because
										// their message text is fixed from the province and city
										// names when they are built.
										mCity = null;
										mArea = null;
										mCityDialog = null;
										mAreaDialog = null;
										if (Helper.isNotNull(mProvince)) {
											List<AreaInfo> areaInfos = AreaCodeUtil.getInstance(AddAddrActivity.this).getAreaInfos(mProvince.divisionCode);
											// With cities, the chain moves on to the city dialog;
											// without them, the label shows just the province and
											// every built dialog is closed.
											if (Helper.isNotNull(areaInfos) && areaInfos.size() > 0) {
												showCityDialog(AreaCodeUtil.getInstance(AddAddrActivity.this).getAreaInfos(mProvince.divisionCode));
											} else {
												mAddrCodeTv.setText(getProvince());
												dissmissDialog();
											}
										}
									}
								}

							}).create();
		}
		mProvinceDialog.show();
	}

	/**
	 * Reuses its adapter with the given list but builds the dialog only when mCityDialog is null,
	 * which a new province pick ensures; mProvince must be set for the dialog's message.
	 */
	protected void showCityDialog(List<AreaInfo> cityList) {
		if (Helper.isNull(mCityAdapter)) {
			mCityAdapter = new AreaAdapter(this);
		}
		mCityAdapter.setDataList(cityList);
		if (Helper.isNull(mCityDialog)) {
			mCityDialog = new CustomDialog.Builder(this).setTitle(
					getString(R.string.select_city_title), getResources().getColor(R.color.white), getResources().getColor(R.color.red))
					.setMessage(mProvince.divisionName)
					.setAdapter(mCityAdapter, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,	int which) {
							if (Helper.isNotNull(mCityAdapter)) {
								mCity = mCityAdapter.getData(which);
								// A new city clears the area pick and drops the area dialog, so it
								// is rebuilt with the new province and city in its message.
								mArea = null;
								mAreaDialog = null;
								if (Helper.isNotNull(mCity)) {
									List<AreaInfo> areaInfos = AreaCodeUtil.getInstance(AddAddrActivity.this).getAreaInfos(mCity.divisionCode);
									// No areas under the city ends the chain, with the label set
									// to the province and city.
									if (Helper.isNotNull(areaInfos)	&& areaInfos.size() > 0) {
										showAreaDialog(AreaCodeUtil.getInstance(AddAddrActivity.this).getAreaInfos(mCity.divisionCode));
									} else {
										mAddrCodeTv.setText(getProvinceAndCity());
										dissmissDialog();
									}
								}
							}
						}
					}).create();
		}
		mCityDialog.show();
	}
	
	/**
	 * Opened only after a city pick, so mProvince and mCity are set when the message is built.
	 */
	protected void showAreaDialog(List<AreaInfo> mAreaList) {
		if (Helper.isNull(mAreaAdapter)) {
			mAreaAdapter = new AreaAdapter(this);
		}
		mAreaAdapter.setDataList(mAreaList);
		if (Helper.isNull(mAreaDialog)) {
			mAreaDialog = new CustomDialog.Builder(this).setTitle(
					getString(R.string.select_area_title), getResources().getColor(R.color.white), getResources().getColor(R.color.red))
					.setMessage(getProvinceAndCity()).setAdapter(mAreaAdapter, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,	int which) {
							if (Helper.isNotNull(mCityAdapter)) {
								mArea = mAreaAdapter.getData(which);
								// Reached after a city pick, so mCity is set here and the label
								// gets the province, city and area joined by single spaces.
								if(Helper.isNull(mCity)){
									mAddrCodeTv.setText(getProvinceAndCity());
								}else{
									mAddrCodeTv.setText(getEditProvinceAndCity());
								}
								dissmissDialog();
							}
						}
					}).create();
		}
		mAreaDialog.show();
	}
	
	
	/**
	 * These three builders read their fields directly, so callers must have the matching picks
	 * set.
	 */
	private String getProvince(){
		return mProvince.divisionName;
	}
	
	private String getProvinceAndCity(){
		return mProvince.divisionName + " " + mCity.divisionName;
	}
	
	private String getEditProvinceAndCity(){
		return mProvince.divisionName + " " + mCity.divisionName  + " " +  mArea.divisionName;
	}

	/**
	 * Closes every dialog that has been built, so the stacked chain disappears in one step after
	 * the last pick.
	 */
	protected void dissmissDialog() {
		if (Helper.isNotNull(mProvinceDialog)) {
			mProvinceDialog.dismiss();
		}

		if (Helper.isNotNull(mCityDialog)) {
			mCityDialog.dismiss();
		}
		
		if (Helper.isNotNull(mAreaDialog)) {
			mAreaDialog.dismiss();
		}
	}

	@Override
	protected void doBack(int keyCode, KeyEvent event) {
		finish();
	}
	
	/**
	 * Initialized with the instance before onCreate runs, so it is non-null when initViews
	 * attaches it.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_back:
				finish();
				break;
			case R.id.addr_code_tv:
				// Provinces are read from AreaCodeUtil only once; later taps reuse the copied
				// list.
				if (Helper.isNull(mProvinceList)) {
					mProvinceList = new ArrayList<AreaInfo>();
					mProvinceList.addAll(AreaCodeUtil.getInstance(AddAddrActivity.this).getProvinces());
				}
				showProvinceDialog();
				break;
			case R.id.tv_addr_default:
				// Ignored when the edited address is already the default.
				if(is_default != 1){
					setDefault();
				}
				break;
			// This view is relabeled as the save button in initViews.
			case R.id.cart_total_num_tv:
				saveReceiverAddr();
				break;
			default:
				break;
			}
		}
	};
}
