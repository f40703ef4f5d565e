/*
 * Binds nearby-place rows. Each row loads the record's thumbnail, shows its title, address, phone
 * and location text, and picks one of two background styles from the record type. Tapping a row
 * opens NearDetailActivity with the record. The ViewHolder kept in each row's tag lets recycled
 * rows reuse their looked-up views.
 */
package com.go1233.know.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaj.library.adapter.BaseAbsAdapter;
import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.chinaj.library.utils.imageloader.core.display.FadeInBitmapDisplayer;
import com.chinaj.library.utils.imageloader.core.display.RoundedBitmapDisplayer;
import com.go1233.R;
import com.go1233.bean.NearRecord;
import com.go1233.know.ui.NearDetailActivity;

public class NearRecordAdapter extends BaseAbsAdapter<NearRecord> {

	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mOptions =  new DisplayImageOptions.Builder()
    .showImageOnLoading(R.drawable.default_ic)
    .showImageOnFail(R.drawable.default_ic)
    .showImageForEmptyUri(R.drawable.default_ic)
    .displayer(new FadeInBitmapDisplayer(500))
    .displayer(new RoundedBitmapDisplayer(8)).build();

	public NearRecordAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.near_list_item, null);
			holder.nearItemLl = convertView.findViewById(R.id.near_item_ll);
			holder.nearLl = convertView.findViewById(R.id.near_ll);
			holder.nearRecordImg = (ImageView) convertView.findViewById(R.id.near_record_img);
			holder.nearTitleTv = (TextView) convertView.findViewById(R.id.near_title_tv);
			holder.nearAddrTv = (TextView) convertView.findViewById(R.id.near_addr_tv);
			holder.mobileTv = (TextView) convertView.findViewById(R.id.mobile_tv);
			holder.distanceTv = (TextView) convertView.findViewById(R.id.distance_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final NearRecord record = getItem(position);
		// title_img must not be null, because its thumb_img is read directly as the image URL; an
		// empty URL shows the default icon.
		mImageLoader.displayImage(record.title_img.thumb_img, holder.nearRecordImg, mOptions);
		holder.nearTitleTv.setText(record.title);
		// Only type 0 gets the blue background and its title style; every other value, such as 1
		// or 2, gets the red pair. Both backgrounds are set in each branch so a recycled row
		// cannot keep the other style.
		if(record.nearby_type == 0){
			holder.nearLl.setBackgroundResource(R.drawable.near_blue_default_bg);
			holder.nearTitleTv.setBackgroundResource(R.drawable.near_orgn_topic_bg);
		}else{
			holder.nearLl.setBackgroundResource(R.drawable.near_red_default_bg);
			holder.nearTitleTv.setBackgroundResource(R.drawable.near_rec_topic_bg);
		}
		// The listener is rebuilt on every bind so it holds this row's record; passing it as an
		// extra requires NearRecord to be Serializable or Parcelable.
		holder.nearItemLl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("extra:near_record", record);
                intent.setClass(mContext, NearDetailActivity.class);
                mContext.startActivity(intent);
			}
		});
		holder.nearAddrTv.setText(record.address);
		holder.mobileTv.setText(record.telephone);
		// The distance view shows the location field as given, with no formatting.
		holder.distanceTv.setText(record.location);
		return convertView;
	}

	private class ViewHolder {
		View nearItemLl;
		View nearLl;
		TextView nearTitleTv;// 名称
		ImageView nearRecordImg;// 图标
		TextView nearAddrTv;//地址
		TextView mobileTv;// 电话
		TextView distanceTv;//距离
	}

}
