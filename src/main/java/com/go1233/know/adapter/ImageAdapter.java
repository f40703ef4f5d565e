/*
 * List adapter that shows one image per row. It loads each item's img URL through the shared
 * ImageLoader, reusing recycled rows.
 */
package com.go1233.know.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chinaj.library.adapter.BaseAbsAdapter;
import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.bean.IMG;

/**
 * 课程详情的配图, 一行一张
 */
public class ImageAdapter extends BaseAbsAdapter<IMG> {
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * The same default drawable is shown while loading, on failure and for an empty URL, so a
	 * recycled row never keeps a stale image.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_ic)
			.showImageOnFail(R.drawable.default_ic)
			.showImageForEmptyUri(R.drawable.default_ic).build();

	public ImageAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Layout inflation happens only when there is no recycled view to reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.course_detail_image_item, parent, false);
		}
		// Each call binds the row's ImageView to this item's URL, including on recycled rows.
		mImageLoader.displayImage(getItem(position).img, (ImageView) convertView.findViewById(R.id.course_image_iv),
				mOptions);
		return convertView;
	}
}
