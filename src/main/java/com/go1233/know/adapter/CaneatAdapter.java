/*
 * Binds "can eat" list rows. Each row shows the item's rounded icon, title and count, then four
 * status icons for pregnancy, the postpartum period, breastfeeding and baby. Tapping the row opens
 * CanEatDetailActivity with the item. All four icons follow the same numeric rule, and rows are
 * recycled through a ViewHolder kept in the tag.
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
import com.chinaj.library.utils.imageloader.core.display.RoundedBitmapDisplayer;
import com.go1233.R;
import com.go1233.bean.CanEatItem;
import com.go1233.know.ui.CanEatDetailActivity;

public class CaneatAdapter extends BaseAbsAdapter<CanEatItem>{
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * The default icon covers loading, failure and an empty URL, and the bitmap is drawn with a
	 * corner radius of 150.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_ic)
			.showImageOnFail(R.drawable.default_ic)
			.showImageForEmptyUri(R.drawable.default_ic)
			.displayer(new RoundedBitmapDisplayer(150)).build();
	public CaneatAdapter(Context context) {
		super(context);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.can_eat_list_item, null);
			holder.caneatItemLl = convertView.findViewById(R.id.caneat_item_ll);
			holder.caneatImg = (ImageView) convertView.findViewById(R.id.caneat_img);
			holder.titleTv =(TextView) convertView.findViewById(R.id.title_tv);
			holder.readTv =(TextView) convertView.findViewById(R.id.read_tv);
			holder.pregnantImg = (ImageView) convertView.findViewById(R.id.pregnant_img);
			holder.lactationImg = (ImageView) convertView.findViewById(R.id.lactation_img);
			holder.puerperaImg = (ImageView) convertView.findViewById(R.id.puerpera_img);
			holder.babyImg = (ImageView) convertView.findViewById(R.id.baby_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CanEatItem item = getItem(position);
		mImageLoader.displayImage(item.icon, holder.caneatImg, mOptions);
		holder.titleTv.setText(item.title);
		// The count is joined with an empty string so setText receives text; if count is an int,
		// passing it directly would make setText treat it as a string resource id.
		holder.readTv.setText(item.count+"");
		//0参考、1推荐、2禁止
		if(item.pregnant_notice == 1){
			holder.pregnantImg.setImageResource(R.drawable.can_eat_enable);
		}else if(item.pregnant_notice == 2){
			holder.pregnantImg.setImageResource(R.drawable.can_eat_disable);
		}else{
			holder.pregnantImg.setImageResource(R.drawable.can_eat_warn);
		}
		if(item.puerpera_notice == 1){
			holder.puerperaImg.setImageResource(R.drawable.can_eat_enable);
		}else if(item.puerpera_notice == 2){
			holder.puerperaImg.setImageResource(R.drawable.can_eat_disable);
		}else{
			holder.puerperaImg.setImageResource(R.drawable.can_eat_warn);
		}
		if(item.lactation_notice == 1){
			holder.lactationImg.setImageResource(R.drawable.can_eat_enable);
		}else if(item.lactation_notice == 2){
			holder.lactationImg.setImageResource(R.drawable.can_eat_disable);
		}else{
			holder.lactationImg.setImageResource(R.drawable.can_eat_warn);
		}
		if(item.baby_notice == 1){
			holder.babyImg.setImageResource(R.drawable.can_eat_enable);
		}else if(item.baby_notice == 2){
			holder.babyImg.setImageResource(R.drawable.can_eat_disable);
		}else{
			holder.babyImg.setImageResource(R.drawable.can_eat_warn);
		}
		// The listener is replaced on every bind so it carries this row's item. The item is passed
		// under "extra:can_eat", so CanEatItem must be Serializable or Parcelable.
		holder.caneatItemLl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
                intent.setClass(mContext, CanEatDetailActivity.class);
                intent.putExtra("extra:can_eat", item);
                mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	private class ViewHolder {
		View caneatItemLl;
        ImageView caneatImg;
        TextView titleTv;
        TextView readTv;
        ImageView pregnantImg;
        ImageView lactationImg;//哺乳
        ImageView puerperaImg;//产褥 
        ImageView babyImg;
	}

}
