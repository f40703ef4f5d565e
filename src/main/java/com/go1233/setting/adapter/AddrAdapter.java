/*
 * Renders the user's addresses as list rows with name, phone, full address and a default marker,
 * and sends delete, set-default and edit taps to their handlers. The holder and address fields
 * carry per-row state between the adapter hook methods, so setItemData draws whatever the last
 * getShowData and view holder calls stored. Edit opens AddAddrActivity for a result, so the
 * hosting activity receives it.
 */
package com.go1233.setting.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.app.ActivityRequestCode;
import com.go1233.bean.Address;
import com.go1233.interfaces.AddrInterface;
import com.go1233.lib.base.adapter.BasicsAdapter;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.setting.ui.AddAddrActivity;

import java.util.List;

public class AddrAdapter extends BasicsAdapter<Address> {
	private AddrInterface addrInterface;
	private ViewHolder holder;
	private Address address;
	/**
	 * Both marker icons are loaded once; bounds are set because setCompoundDrawables draws only
	 * drawables with bounds.
	 */
	private Drawable childSelected;
	private Drawable childDefault;
	/**
	 * Kept as an Activity because startActivityForResult is called on it.
	 */
	private Activity context;

	public AddrAdapter(Activity act, List<Address> list, AddrInterface addrInterface) {
		super(act, list);
		context = act;
		this.addrInterface = addrInterface;
		childSelected = act.getResources().getDrawable(R.drawable.icon_gouwucheh20160517);
		childSelected.setBounds(0, 0, childSelected.getMinimumWidth(), childSelected.getMinimumHeight());
		childDefault = act.getResources().getDrawable(R.drawable.cart_group_default_cb);
		childDefault.setBounds(0, 0, childDefault.getMinimumWidth(), childDefault.getMinimumHeight());
	}

	@Override
	protected void getShowData(int position) {
		if (Helper.isNotNull(dataList)) {
			address = dataList.get(position);
		}
	}

	@Override
	protected boolean viewIsNull(View convertView) {
		return Helper.isNull(convertView);
	}

	@Override
	protected View setViewHolder(View convertView) {
		convertView = ResourceHelper.loadLayout(act, R.layout.addr_list_item);
		holder = new ViewHolder();
		holder.userName = (TextView) convertView.findViewById(R.id.tv_user_name);
		holder.userAddr = (TextView) convertView.findViewById(R.id.tv_user_addr);
		holder.addrDefault = (TextView) convertView.findViewById(R.id.tv_addr_default);
		holder.tvDel = (TextView) convertView.findViewById(R.id.tv_del);
		holder.tvEditor = (TextView) convertView.findViewById(R.id.tv_editor);
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	protected View getViewHolder(View convertView) {
		if (Helper.isNotNull(convertView)) {
			holder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	@Override
	protected void setItemData(int position) {
		if (Helper.isNotNull(holder) && Helper.isNotNull(address)) {
			// String.valueOf turns a null name into the text "null"; name "A" with mobile "123"
			// shows as "A 123".
			holder.userName.setText(new StringBuilder(String.valueOf(address.name)).append(" ").append(address.mobile).toString());
			// Province, city and district are joined with no separator, then a space and the
			// street address.
			holder.userAddr.setText(new StringBuilder(String.valueOf(address.province)).append(address.city).append(address.district).append(" ").append(address.address).toString());
			if (1 == address.default_address) {
				holder.addrDefault.setCompoundDrawables(childSelected, null, null, null);
				// The current default row has no listener, so tapping its marker does nothing;
				// other rows may be made default.
				holder.addrDefault.setOnClickListener(null);
			} else {
				holder.addrDefault.setCompoundDrawables(childDefault, null, null, null);
				// A fresh listener per bind captures this row's address, so a recycled row acts on
				// the item it now shows.
				holder.addrDefault.setOnClickListener(new MyOnClick(address));
			}
			holder.tvDel.setOnClickListener(new MyOnClick(address));
			holder.tvEditor.setOnClickListener(new MyOnClick(address));
		}
	}

	class ViewHolder {
		TextView userName;
		TextView userAddr;
		TextView addrDefault;
		TextView tvDel;
		TextView tvEditor;
	}

	/**
	 * Dispatches by view id; delete and set-default go to AddrInterface when one was supplied, and
	 * edit needs only the captured address.
	 */
	class MyOnClick implements View.OnClickListener {
		private Address address;

		public MyOnClick(Address address) {
			this.address = address;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_addr_default:
					if (Helper.isNotNull(addrInterface)) {
						addrInterface.defaultAddr(address);
					}
					break;
				case R.id.tv_del:
					if (Helper.isNotNull(addrInterface)) {
						addrInterface.delAddr(address);
					}
				break;
				case R.id.tv_editor:
					if(Helper.isNotNull(address)){
						Intent intent = new Intent(context, AddAddrActivity.class);
						intent.putExtra("extra:address",address);
						// The address is sent as the "extra:address" extra so the edit screen can
						// prefill it.
						context.startActivityForResult(intent, ActivityRequestCode.EDIT_ADDR_CODE);
					}
            	break;
			}
		}
	}
}
