/*
 * Binds course list rows. For each CourseInfo it shows the title, view count, praise count and
 * description. It sets the image from a drawable resource id carried on the item, not from a URL.
 * Each inflated row keeps its views in a ViewHolder tag, so only the first bind of a row looks
 * them up.
 */
package com.go1233.know.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaj.library.adapter.BaseAbsAdapter;
import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.chinaj.library.utils.imageloader.core.display.RoundedBitmapDisplayer;
import com.go1233.R;
import com.go1233.bean.CourseInfo;

public class CourseAdapter extends BaseAbsAdapter<CourseInfo> {

	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_ic)
			.showImageOnFail(R.drawable.default_ic)
			.showImageForEmptyUri(R.drawable.default_ic).displayer(new RoundedBitmapDisplayer(8)).build();

	public CourseAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.course_list_item, null);
			holder.CourseImg = (ImageView) convertView.findViewById(R.id.course_img);
			holder.planNameTv = (TextView) convertView.findViewById(R.id.course_name_tv);
			holder.readCountTv = (TextView) convertView.findViewById(R.id.read_count_tv);
			holder.praiseCountTv = (TextView) convertView.findViewById(R.id.praise_count_tv);
			holder.contentTv = (TextView) convertView.findViewById(R.id.content_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CourseInfo course = getItem(position);
		holder.planNameTv.setText(course.title);
		// Prefixing with an empty string turns the count into text; if pageviews or praise_count
		// is an int, passing it directly would make setText look it up as a string resource id.
		holder.readCountTv.setText(""+course.pageviews);
		holder.contentTv.setText(course.description);
		holder.praiseCountTv.setText(""+course.praise_count);
		// randImgRes has to be a valid drawable id, since it is applied directly with no fallback
		// image.
		holder.CourseImg.setImageResource(course.randImgRes);
		return convertView;
	}

	private class ViewHolder {
		TextView planNameTv;// 课程名称
		TextView readCountTv;// 阅读数
		TextView praiseCountTv;// 点赞数
		TextView contentTv;// 课程描述
		ImageView CourseImg;// logo
	}

}
