/*
 * Binds IdentityBeanResp records into rows that show a name, a shortened ID-card text and an
 * optional tap target, which reports the row position to a SelectManagment callback. The hooks
 * share state through the holder and managment fields. getShowData picks the record. setViewHolder
 * inflates a row and stores a new ViewHolder as its tag, and getViewHolder reads that tag back
 * from a reused view. setItemData then fills the holder, so the fields match one row only if the
 * base adapter calls these hooks for the same position before setItemData.
 */
package com.go1233.setting.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.bean.resp.IdentityBeanResp;
import com.go1233.lib.base.adapter.BasicsAdapter;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;

import java.util.List;

public class ManagmentAdapter extends BasicsAdapter<IdentityBeanResp> {

	private ViewHolder holder;
	private IdentityBeanResp managment;
	private SelectManagment selectManagment;
	/**
	 * When true, the tvLess image is hidden and has no click listener; when false, it is shown and
	 * forwards taps with the bound position.
	 */
	public boolean isManagement;

	public ManagmentAdapter(Context act, List<IdentityBeanResp> dataList,boolean isManagement, SelectManagment selectManagment) {
		super(act, dataList);
		this.isManagement = isManagement;
		this.selectManagment = selectManagment;
	}

	@Override
	protected void getShowData(int position) {
		if (Helper.isNotNull(dataList)) {
			managment = dataList.get(position);
		}
	}

	@Override
	protected boolean viewIsNull(View convertView) {
		return Helper.isNull(convertView);
	}

	@Override
	protected View setViewHolder(View convertView) {
		View view = ResourceHelper.loadLayout(act, R.layout.item_managment_identity);
		holder = new ViewHolder();
		holder.vwLine = view.findViewById(R.id.vw_line);
		holder.tvName = (TextView) view.findViewById(R.id.tv_name);
		holder.tvIdentity = (TextView) view.findViewById(R.id.tv_identity);
		holder.tvLess = (ImageView) view.findViewById(R.id.tv_less);
		view.setTag(holder);
		return view;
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
		if (Helper.isNotNull(holder) && Helper.isNotNull(managment)) {
			// Only the first row shows the divider line.
			holder.vwLine.setVisibility(0 == position ? View.VISIBLE : View.GONE);
			holder.tvName.setText(managment.name);
			holder.tvIdentity.setText(setID(managment.ID_card));
			if (isManagement) {
				holder.tvLess.setVisibility(View.GONE);
				// The listener is cleared because a reused view may still hold one from an earlier
				// bind in the other mode.
				holder.tvLess.setOnClickListener(null);
			}else {
				holder.tvLess.setVisibility(View.VISIBLE);
				holder.tvLess.setOnClickListener(new MyOnClick(position));
			}
		}
	}

	/** set id*/
	private String setID(String identityNumber) {
		int length = identityNumber.length();
		// Keeps only the first and last characters for the text_id_card format; for "12345" it
		// passes '1' and '5', and an empty number passes two empty strings.
		return act.getString(R.string.text_id_card, length == 0 ? "" : identityNumber.charAt(0), length == 0 ? "" : identityNumber.charAt(length-1));
	}

	
	class ViewHolder {
		View vwLine;
		TextView tvName;
		TextView tvIdentity;
		ImageView tvLess;
	}

	public interface SelectManagment {
		void selectManagment(int position);
	}

	class MyOnClick implements View.OnClickListener {
		private int position;
		public MyOnClick(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			if (Helper.isNotNull(selectManagment)) {
				selectManagment.selectManagment(position);
			}
		}
	}

}
