/*
 * Binds vaccine reminder rows. Each row shows a status icon chosen from baby_status, the title,
 * the dose and a date formatted from a seconds timestamp. Marker images are shown or removed
 * depending on whether the necessary and free texts match. Rows reuse their views through a
 * ViewHolder tag.
 */
package com.go1233.know.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaj.library.adapter.BaseAbsAdapter;
import com.go1233.R;
import com.go1233.bean.VaccineItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VaccineAdapter extends BaseAbsAdapter<VaccineItem>{
	/**
	 * One formatter per adapter produces day-level dates in the device's default time zone.
	 */
	private SimpleDateFormat mSf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	public VaccineAdapter(Context context) {
		super(context);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.vaccine_list_item, null);
			holder.vaccineImg = (ImageView) convertView.findViewById(R.id.vaccine_img);
			holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.numTv = (TextView) convertView.findViewById(R.id.num_tv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.neceImg = (ImageView) convertView.findViewById(R.id.nece_img);
			holder.freeImg = (ImageView) convertView.findViewById(R.id.free_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VaccineItem item = getItem(position);
		if(item.baby_status == 0){//过期
			holder.vaccineImg.setImageResource(R.drawable.vaccine_overdue_ic);
		}else if(item.baby_status == 1){//未过期
			holder.vaccineImg.setImageResource(R.drawable.vaccine_unoverdue_ic);
		}else{//已完成
			holder.vaccineImg.setImageResource(R.drawable.vaccine_complete_ic);
		}
		holder.titleTv.setText(item.title);
		// time holds seconds. Multiplying by 1000L does the math in long, so a value like
		// 1,500,000,000 becomes 1,500,000,000,000 ms instead of overflowing an int.
		holder.timeTv.setText(mSf.format(new Date(item.time*1000L)));
		holder.numTv.setText(item.dose);
		// necessary and free must not be null, and only the exact texts match. GONE, unlike
		// INVISIBLE, also frees the marker's space in the layout.
		if(item.necessary.equals("必打")){
			holder.neceImg.setVisibility(View.VISIBLE);
		}else {
			holder.neceImg.setVisibility(View.GONE);
		}
		if(item.free.equals("免费")){
			holder.freeImg.setVisibility(View.VISIBLE);
		}else {
			holder.freeImg.setVisibility(View.GONE);
		}
		return convertView;
	}
	private class ViewHolder {
		ImageView vaccineImg;
		TextView titleTv;
		TextView numTv;
		TextView timeTv;
		ImageView neceImg;
		ImageView freeImg;
	}

}
