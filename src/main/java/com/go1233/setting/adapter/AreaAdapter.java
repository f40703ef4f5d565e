/*
 * Lists area names in a selection dialog, each row showing a checked or unchecked image from the
 * item's isCheck flag. The adapter keeps its own list, refilled by setDataList, and the bind hooks
 * pass the current row through the holder and areaInfo fields.
 */
package com.go1233.setting.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.bean.AreaInfo;
import com.go1233.lib.base.adapter.BasicsAdapter;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class AreaAdapter extends BasicsAdapter<AreaInfo>{
	private ViewHolder holder;
	private AreaInfo areaInfo;
	
	public AreaAdapter(Context act) {
		super(act);
	}
	
	/**
	 * Copies the given items into the adapter's own list, replacing the old ones, then refreshes
	 * the view.
	 */
	public void setDataList(List<AreaInfo> list) {
		if (Helper.isNull(dataList)){
			dataList = new ArrayList<AreaInfo>();
		}
		dataList.clear();
		dataList.addAll(list);
		notifyDataSetChanged();
	}
	
	public <T> AreaInfo getData(int position) {
		// Returns null instead of throwing when the list is missing or the position is at or past
		// its end.
		return Helper.isNotNull(dataList) && position < dataList.size() ? dataList.get(position) : null;
	}

	@Override
	protected void getShowData(int position) {
		if (Helper.isNotNull(dataList)) {
			areaInfo = dataList.get(position);
		}
	}

	@Override
	protected boolean viewIsNull(View convertView) {
		return Helper.isNull(convertView);
	}

	@Override
	protected View setViewHolder(View convertView) {
		convertView = ResourceHelper.loadLayout(act,
				R.layout.select_area_dialog_item);
		holder = new ViewHolder();
		holder.areaTv = (TextView) convertView.findViewById(R.id.area_tv);
		holder.selectImg = (ImageView) convertView
				.findViewById(R.id.select_img);
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	protected View getViewHolder(View convertView) {
		if(Helper.isNotNull(convertView)){
			holder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	@Override
	protected void setItemData(int position) {
		if(Helper.isNotNull(holder) && Helper.isNotNull(areaInfo)){
			holder.areaTv.setText(areaInfo.divisionName);
			// Only the value 1 shows the checked image; any other value shows the default one.
			if(1 == areaInfo.isCheck){
				holder.selectImg.setImageDrawable(act.getResources().getDrawable(
						R.drawable.check_checked_btn));
			}else{
				holder.selectImg.setImageDrawable(act.getResources().getDrawable(
						R.drawable.check_default_btn));
			}
		}
	}

	class ViewHolder {
		TextView areaTv;
		ImageView selectImg;
	}

}
