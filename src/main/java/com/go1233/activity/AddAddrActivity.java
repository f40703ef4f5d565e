package com.go1233.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaj.library.utils.ToastUtils;
import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.adapter.AreaAdapter;
import com.go1233.area.until.AreaProvider;
import com.go1233.bean.Address;
import com.go1233.bean.AreaInfo;
import com.go1233.common.AlertDialogBuilder;
import com.go1233.service.AddressCreateService;
import com.go1233.service.AddressDeleteService;
import com.go1233.service.AddressSaveService;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

/**
 * Form for one shipping address. An Address passed under "extra:address" puts it in edit mode;
 * without one it creates a new address.
 */
public class AddAddrActivity extends BaseProgressActivity implements
		View.OnClickListener {

	private EditText etName;
	private EditText etMobile;
	TextView tvArea;
	private EditText etAddress;
	private ImageView ivDefault;
	private TextView tvDelete;

	private Address address;
	private AddressSaveService addressSaveService;
	private AddressCreateService addressCreateService;
	private TextView tvTitle;
	/**
	 * Always 0 or 1 and kept in step with the radio image. It is copied into default_address on
	 * save.
	 */
	private int defaultFlag = 0;

	@Override
	protected final void initLayout() {
		setContentView(R.layout.activity_addr_add);
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected final void initViews() {
		super.initViews();
		tvTitle = (TextView) findViewById(R.id.textview_title);

		etName = (EditText) findViewById(R.id.et_addr_add_name);
		etMobile = (EditText) findViewById(R.id.et_addr_add_mobile);
		tvArea = (TextView) findViewById(R.id.tv_addr_area);
		tvArea.setOnClickListener(this);
		etAddress = (EditText) findViewById(R.id.et_addr_add_address);

		// 默认地址
		ivDefault = (ImageView) findViewById(R.id.iv_addr_default);
		ivDefault.setOnClickListener(this);

		// 删除
		tvDelete = (TextView) findViewById(R.id.tv_addr_delete);
		tvDelete.setOnClickListener(this);

		findViewById(R.id.btn_title_right).setOnClickListener(this);
	}

	@Override
	protected final void initData() {
		// refresh() re-runs initData, so the services are built only once and then reused.
		if (addressSaveService == null)
			addressSaveService = new AddressSaveService(this,
					new UpdateAddressCallback(this));

		if (addressCreateService == null)
			addressCreateService = new AddressCreateService(this,
					new SaveAddressCallback(this));

		address = (Address) getIntent().getParcelableExtra(
				"extra:address");

		if (address != null) {
			tvTitle.setText(getString(R.string.str_address_edit_address));
			tvDelete.setVisibility(View.VISIBLE);

			etName.setText(address.name);

			// The three names are joined with no separator, the same way getAreaText joins them
			// after a district is picked.
			tvArea.setText(address.province + address.city
					+ address.district);

			etAddress.setText(address.address);
			etMobile.setText(address.mobile);

			// Any non-zero default_address counts as selected and is normalized to 1.
			if(address.default_address==0)
			{
				ivDefault.setImageResource(R.drawable.ic_radio_unselected);
				defaultFlag = 0;
			}else
			{
				ivDefault.setImageResource(R.drawable.ic_radio_selected);
				defaultFlag = 1;
			}

		} else {
			tvTitle.setText(getString(R.string.str_address_add_address));
			tvDelete.setVisibility(View.GONE);
		}
	}

	private ArrayList<AreaInfo> areaList = new ArrayList<AreaInfo>();
	AreaAdapter provinceAdapter, areaAdapter, districtAdapter;
	private Dialog areaDialog, cityDialog, districtDialog;

	/**
	 * Each dialog may never have been created, so each is null-checked.
	 */
	protected final void dismissDialogs() {
		if (areaDialog != null)
			areaDialog.dismiss();
		if (districtDialog != null)
			districtDialog.dismiss();
		if (cityDialog != null)
			cityDialog.dismiss();
	}

	@Override
	protected final void refresh() {
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_right:
			String name = etName.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				ToastUtils.show(AddAddrActivity.this, getString(R.string.str_address_add_name_required));
				return;
			}
			String street = etAddress.getText().toString().trim();
			if (TextUtils.isEmpty(street)) {
				ToastUtils.show(AddAddrActivity.this,
						getString(R.string.str_address_add_street_required));
				return;
			}

			String mobile = etMobile.getText().toString().trim();
			if (TextUtils.isEmpty(mobile)){

				ToastUtils.show(AddAddrActivity.this, getString(R.string.str_address_add_mobile_required));
				return;
			}

			String province_city_district = tvArea.getText().toString().trim();
			if (TextUtils.isEmpty(province_city_district)) {

				ToastUtils.show(AddAddrActivity.this, getString(R.string.str_address_add_area_required));
				return;
			}

			// The check runs on a copy. The stored mobile stays the trimmed input as typed.
			// Example: "+86 138 0013 8000" loses "+86", has its spaces removed, and becomes
			// "13800138000", which passes.
			boolean bool = false;
			if (!TextUtils.isEmpty(mobile)) {
				String n = mobile;
				int pos = n.indexOf("+86");
				if (pos >= 0)
					n = n.substring("+86".length(), n.length());


				// 如果手机号的第一位是 0，去掉
				if(n.length() > 0 && n.charAt(0)=='0')
					n = n.substring(1, n.length());

				// Exactly 11 digits, starting with 1.
				String regex = "^1\\d{10}$";

				String tmp = null;
				if (n != null) {
					StringBuffer sb = new StringBuffer();
					sb.append(n);
					// The loop walks backwards so that deleteCharAt never shifts characters that
					// have not been checked yet.
					int i = sb.length() -1;
					while(i >= 0) {
						if (' ' == sb.charAt(i) || '\n' == sb.charAt(i) || '\t' == sb.charAt(i) || '\r' == sb.charAt(i)) {
							sb.deleteCharAt(i);
						}
						i--;
					}

					tmp = sb.toString();
				}

				bool = tmp.matches(regex);
			}

			if (!bool) {

				ToastUtils.show(AddAddrActivity.this, getString(R.string.str_address_add_phone_invalid));
				return;
			}

			// In edit mode the stored area is replaced when province and city (and a district, if
			// the city has any) were picked here. If none were picked, the old area is kept and saved.
			if (address != null) {
				address.name = name;
				address.mobile = mobile;
				address.address = street;
				address.default_address = defaultFlag;

				if (province != null && city != null){
					if (!TextUtils.isEmpty(province.divisionCode)
							&& !TextUtils.isEmpty(city.divisionCode)
							&& (district == null || !TextUtils.isEmpty(district.divisionCode))) {
						address.province = province.divisionName;
						address.city = city.divisionName;
						address.district = district != null ? district.divisionName : "";

						addressSaveService.save(address);
					}
				}else {
					addressSaveService.save(address);
				}



			} else {

				Address address = new Address();

				address.name = name;
				address.mobile = mobile;
				address.province = province.divisionName;
				address.city = city.divisionName;
				address.district = district != null ? district.divisionName : "";
				address.address = street;
				address.default_address = defaultFlag;

				addressCreateService.create(address);
			}
			break;
		case R.id.tv_addr_area:
			// The province list is loaded on the first tap and cached. Its adapter and dialog are
			// reused on later taps.
			if (areaList.isEmpty())
				areaList.addAll(AreaProvider.getInstance(this).getProvinces());

			ArrayList<AreaInfo> data = areaList;
			if (areaAdapter == null)
				areaAdapter = new AreaAdapter(this);
			areaAdapter.setData(data);

			if (areaDialog == null)
				areaDialog = new AlertDialogBuilder(this)
						.setTitle(getString(R.string.str_area_pleaseselectprovince),
								getResources().getColor(R.color.white),
								getResources().getColor(R.color.app_theme))
						.setAdapter(areaAdapter, new ProvincePickListener()).create();
			areaDialog.show();
			break;

		case R.id.iv_addr_default:
			if(defaultFlag==0)
			{
				ivDefault.setImageResource(R.drawable.ic_radio_selected);
				defaultFlag=1;

			}else
			{
				ivDefault.setImageResource(R.drawable.ic_radio_unselected);
				defaultFlag=0;
			}
			break;
		case R.id.tv_addr_delete:

			AddressDeleteService addressDeleteService = new AddressDeleteService(
					this, new DeleteAddressCallback(this));
			if (address != null)
				addressDeleteService.delete(address.id);
			break;
		}
	}

	/**
	 * The work is posted so it runs after the current click event finishes. A province with no
	 * sub-areas shows a toast, stays unselected and leaves the province dialog open.
	 */
	public class ProvincePickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(final AdapterView<?> parent, View view,
				final int position, long id) {
			parent.post(new Runnable() {

				@Override
				public void run() {
					final AreaAdapter adapter = (AreaAdapter) parent
							.getAdapter();
					final AreaInfo areaInfo = (AreaInfo) adapter
							.getItem(position);

					ArrayList<AreaInfo> subList = areaInfo.areaInfoSubclass;
					if (subList.isEmpty()) {
						ToastUtils.show(AddAddrActivity.this, getString(R.string.str_area_subsidiary_attached_empty));
						return;
					}

					AreaAdapter subAdatper = new AreaAdapter(AddAddrActivity.this);
					subAdatper.setData(subList);
					// The city dialog is rebuilt when a different province is picked. Picking the
					// same province again reuses it with its adapter and subtitle.
					if (cityDialog == null || AddAddrActivity.this.province != areaInfo)
						cityDialog = new AlertDialogBuilder(
								AddAddrActivity.this)
								.setTitle(getString(R.string.str_area_cityselect),
										getResources().getColor(R.color.white),
										getResources().getColor(R.color.app_theme))
								.setSubtitle(areaInfo.divisionName)
								.setAdapter(subAdatper, new CityPickListener()).create();
					cityDialog.show();
					areaDialog.dismiss();

					AddAddrActivity.this.province = areaInfo;
				}

			});
		}

	}

	/**
	 * The current picks. Each is null until chosen in this screen and overwritten by each new
	 * pick.
	 */
	AreaInfo province, city, district;

	/**
	 * A city with no sub-areas ends the picking. The text then reads "province  city", with two
	 * spaces, and any earlier district is cleared.
	 */
	public class CityPickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(final AdapterView<?> parent, View view,
				final int position, long id) {
			parent.post(new Runnable() {

				@Override
				public void run() {
					final AreaAdapter adapter = (AreaAdapter) parent
							.getAdapter();
					final AreaInfo areaInfo = (AreaInfo) adapter
							.getItem(position);

					AddAddrActivity.this.district = null;
                    ArrayList<AreaInfo> subList = areaInfo.areaInfoSubclass;
					if (subList.isEmpty()) {
						tvArea.setText(new StringBuilder(
								AddAddrActivity.this.province.divisionName)
								.append("  ").append(areaInfo.divisionName));

						cityDialog.dismiss();
						AddAddrActivity.this.city = areaInfo;

						return;
					}

					// When the city has sub-areas, the same two-part text is shown until a
					// district is chosen.
					tvArea.setText(new StringBuilder(
							AddAddrActivity.this.province.divisionName)
							.append("  ").append(areaInfo.divisionName));

					cityDialog.dismiss();
					AddAddrActivity.this.city = areaInfo;

					showDistrictDialog(subList);
				}
			});
		}

	}

	/**
	 * Builds a new city dialog on every call. The subtitle needs both province and city to be set.
	 */
	protected final void showCityDialog(final ArrayList<AreaInfo> data) {
		if (provinceAdapter == null)
			provinceAdapter = new AreaAdapter(this);
		provinceAdapter.setData(data);

		cityDialog = new AlertDialogBuilder(this)
				.setTitle(getString(R.string.str_area_cityselect),
						getResources().getColor(R.color.white),
						getResources().getColor(R.color.app_theme))
				.setSubtitle(province.divisionName + "  " + city.divisionName)
				.setAdapter(provinceAdapter, new CityPickListener()).create();
		cityDialog.show();
	}

	/**
	 * Builds a new dialog each time and replaces the district reference, while the adapter is
	 * reused.
	 */
	protected final void showDistrictDialog(final ArrayList<AreaInfo> data) {
		if (districtAdapter == null)
			districtAdapter = new AreaAdapter(this);
		districtAdapter.setData(data);

		districtDialog = new AlertDialogBuilder(this)
				.setTitle(getString(R.string.str_area_districtselect),
						getResources().getColor(R.color.white),
						getResources().getColor(R.color.app_theme))
				.setSubtitle(province.divisionName)
				.setAdapter(districtAdapter, new DistrictPickListener()).create();
		districtDialog.show();
	}

	// 省、市、区名称直接拼接
	private String getAreaText() {
		// String.valueOf turns a null province name into "null" rather than throwing.
		return new StringBuilder(String.valueOf(province.divisionName))
				.append(city.divisionName).append(district.divisionName)
				.toString();
	}

	/**
	 * A district pick completes the three-level choice and shows the full joined area text.
	 */
	public class DistrictPickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(final AdapterView<?> parent, View view,
				final int position, long id) {
			parent.post(new Runnable() {

				@Override
				public void run() {
					AreaAdapter adapter = (AreaAdapter) parent.getAdapter();
					AreaInfo areaInfo = (AreaInfo) adapter
							.getItem(position);
					AddAddrActivity.this.district = areaInfo;

					tvArea.setText(getAreaText());
					districtDialog.dismiss();
				}

			});
		}
	}
}
