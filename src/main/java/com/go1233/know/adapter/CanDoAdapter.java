/*
 * Binds "can do" list rows. Each row loads the item's icon through the shared image loader with
 * rounded corners, shows its title and count, and picks a notice icon from the notice text.
 * Tapping a row opens CanDoDetailActivity with the item. Views are cached in a ViewHolder stored
 * as the row's tag, so recycled rows skip findViewById.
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
import com.go1233.bean.CanDoItem;
import com.go1233.know.ui.CanDoDetailActivity;

public class CanDoAdapter extends BaseAbsAdapter<CanDoItem>{
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * One options object serves every row. The default icon appears while loading, on failure and
	 * when the icon URL is empty, and RoundedBitmapDisplayer is given a corner radius of 150.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_ic)
			.showImageOnFail(R.drawable.default_ic)
			.showImageForEmptyUri(R.drawable.default_ic)
			.displayer(new RoundedBitmapDisplayer(150)).build();
	public CanDoAdapter(Context context) {
		super(context);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.can_do_list_item, null);
			holder.caneatItemLl = convertView.findViewById(R.id.caneat_item_ll);
			holder.caneatImg = (ImageView) convertView.findViewById(R.id.caneat_img);
			holder.titleTv =(TextView) convertView.findViewById(R.id.title_tv);
			holder.readTv =(TextView) convertView.findViewById(R.id.read_tv);
			holder.noticeImg = (ImageView) convertView.findViewById(R.id.notice_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CanDoItem item = getItem(position);
		mImageLoader.displayImage(item.icon, holder.caneatImg, mOptions);
		holder.titleTv.setText(item.title);
		holder.readTv.setText(item.count+"");
		// notice must not be null, or equals throws. Only the exact texts "可以" and "禁止" get their
		// own icons; any other text, including an empty one, gets the warning icon.
		if(item.notice.equals("可以")){
			holder.noticeImg.setImageResource(R.drawable.caneat_fit_ic);
		}else if(item.notice.equals("禁止")){
			holder.noticeImg.setImageResource(R.drawable.caneat_forbidden_ic);
		}else{
			holder.noticeImg.setImageResource(R.drawable.caneat_warn_ic);
		}
		// A new listener is set on every bind so it captures this position's item; otherwise a
		// recycled row would open the item it showed before. The item goes in as an extra, so
		// CanDoItem has to be Serializable or Parcelable.
		holder.caneatItemLl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
                intent.setClass(mContext, CanDoDetailActivity.class);
                intent.putExtra("extra:can_do", item);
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
        ImageView noticeImg;
	}

}
