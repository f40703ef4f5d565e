/*
 * Shows hot-selling subcategories as a list of image-and-name cells, with each image sized to a
 * square computed once from the activity. The overrides share state through the holder and
 * hotChildrenBeanResp fields, so for one position they need to run in order. getShowData picks the
 * item, setViewHolder inflates a row or getViewHolder reuses one and sets holder, and setItemData
 * then fills that holder. Images go through the shared ImageLoader with one default drawable for
 * loading, failure and empty URIs.
 */
package com.go1233.search.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.bean.resp.HotChildrenBeanResp;
import com.go1233.common.CommonMethod;
import com.go1233.lib.base.adapter.BasicsAdapter;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;

import java.util.List;

//热销分类adapter
public class CategoriesAdapter extends BasicsAdapter<HotChildrenBeanResp> {
	/**
	 * Holds the current row's item. getShowData sets it and setItemData reads it, so it always
	 * belongs to whichever position was asked for last.
	 */
	private HotChildrenBeanResp hotChildrenBeanResp;
	private ViewHolder holder;
	private ImageLoader mImageLoader = ImageLoader.getInstance();// 图片加载
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder().
			showImageOnLoading(R.drawable.default_ic).
			showImageOnFail(R.drawable.default_ic).
			showImageForEmptyUri(R.drawable.default_ic).
			build();
	private int width;
	private LinearLayout.LayoutParams params;

	public CategoriesAdapter(Activity act,
			List<HotChildrenBeanResp> dataList) {
		super(act, dataList);
		// Width comes from CommonMethod.getImgWidth and is used for both sides, so every product
		// image is square. params is built once and shared by all inflated rows.
		width = CommonMethod.getImgWidth(act, 3, 1, 159.0F);
		params=new LinearLayout.LayoutParams(width, width);
	}

	@Override
	protected void getShowData(int position) {
		if (Helper.isNotNull(dataList) && position < dataList.size()) {
			hotChildrenBeanResp = dataList.get(position);
		}
	}

	@Override
	protected boolean viewIsNull(View convertView) {
		return Helper.isNull(convertView);
	}

	@Override
	protected View setViewHolder(View convertView) {
		convertView = ResourceHelper.loadLayout(act,
				R.layout.item_hot_categories);
		holder = new ViewHolder();
		holder.productImage = (ImageView) convertView
				.findViewById(R.id.iv_product_Image);
		holder.productImage.setLayoutParams(params);
		holder.productName = (TextView) convertView
				.findViewById(R.id.tv_product_name);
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
		if (Helper.isNotNull(holder) && Helper.isNotNull(hotChildrenBeanResp)) {
			mImageLoader.displayImage(hotChildrenBeanResp.logo,
					holder.productImage, mOptions);
			holder.productName.setText(hotChildrenBeanResp.cat_name);
		}
	}

	class ViewHolder {
		ImageView productImage;
		TextView productName;
	}
}
