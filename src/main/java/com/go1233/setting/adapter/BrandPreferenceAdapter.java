/*
 * Lists brand categories, each row with a logo, a hint naming the category and the chosen brand
 * names joined into one line. Tapping a row reports its position and category id to the
 * ChangeBrandInter given to the constructor. Per-row state passes between the bind hooks through
 * the holder and brandCategoryBeanResp fields, and images load through ImageLoader with one shared
 * set of display options.
 */
package com.go1233.setting.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.bean.BrandCategoryBeanResp;
import com.go1233.bean.BrandsBeanResp;
import com.go1233.lib.base.adapter.BasicsAdapter;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;

import java.util.List;

public class BrandPreferenceAdapter extends BasicsAdapter<BrandCategoryBeanResp> {
	private ChangeBrandInter changeBrand;

	private DisplayImageOptions options;

	private ViewHolder holder;
	private BrandCategoryBeanResp brandCategoryBeanResp;

	public BrandPreferenceAdapter(Context act, List<BrandCategoryBeanResp> list, ChangeBrandInter changeBrand) {
		super(act, list);
		this.changeBrand = changeBrand;

		// The default image stands in while loading, on failure and for an empty URI; RGB_565 uses
		// two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_ic)
				.showImageOnFail(R.drawable.default_ic)
				.showImageForEmptyUri(R.drawable.default_ic)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	protected void getShowData(int position) {
		if (Helper.isNotNull(dataList)) {
			brandCategoryBeanResp = dataList.get(position);
		}
	}

	@Override
	protected boolean viewIsNull(View convertView) {
		return Helper.isNull(convertView);
	}

	@Override
	protected View setViewHolder(View convertView) {
		convertView = ResourceHelper.loadLayout(act, R.layout.item_brand_perference);
		holder = new ViewHolder();
		holder.ivLeft = (ImageView) convertView.findViewById(R.id.iv_left);
		holder.babyName = (TextView) convertView.findViewById(R.id.tv_baby_name);
		holder.llContent = (LinearLayout) convertView.findViewById(R.id.ll_content);
		holder.vwLine = convertView.findViewById(R.id.vw_line);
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
		if (Helper.isNotNull(holder) && Helper.isNotNull(brandCategoryBeanResp)) {
			ImageLoader.getInstance().displayImage(brandCategoryBeanResp.brand_cat_logo, holder.ivLeft, options);
			// The hint shows only while the text is empty, which is when no brand names are
			// chosen.
			holder.babyName.setHint(act.getString(R.string.text_choose_brand, brandCategoryBeanResp.brand_cat_name));
			holder.babyName.setText(getBrand(brandCategoryBeanResp.brand));
			// The divider is shown only on the last row: with 3 items it is visible at position 2
			// alone.
			holder.vwLine.setVisibility(getCount() - 1 != position ? View.GONE : View.VISIBLE);
			holder.llContent.setOnClickListener(new MyOnClick(position, brandCategoryBeanResp.brand_cat_id));
		}
	}

	class ViewHolder {
		ImageView ivLeft;
		TextView babyName;
		LinearLayout llContent;
		View vwLine;
	}

	class MyOnClick implements View.OnClickListener {
		private int position;
		private String catId;

		public MyOnClick(int position, String catId) {
			this.position = position;
			this.catId = catId;
		}

		@Override
		public void onClick(View v) {
			if (Helper.isNotNull(changeBrand)) {
				changeBrand.changeBrand(position, catId);
			}
		}
	}

	/**
	 * Builds one string from the brand list: every entry but the last goes through the
	 * text_choose_brand_two format, and the last is appended as is, so names A and B give that
	 * format applied to A, followed by B. Null entries are skipped and a null list gives an empty
	 * string.
	 */
	private String getBrand(List<BrandsBeanResp> brand) {
		String brandName = "";
		if (Helper.isNotNull(brand)) {
			int size = brand.size();
			for (int i = 0; i < size; i++) {
				BrandsBeanResp brandBeanResp = brand.get(i);
				if (Helper.isNotNull(brandBeanResp)) {
					brandName = new StringBuilder(brandName).append(i == size - 1 ? brandBeanResp.brand_name
							: act.getString(R.string.text_choose_brand_two, brandBeanResp.brand_name)).toString();
				}
			}
		}

		return brandName;
	}

	/**
	 * Receives the tapped row's position and category id.
	 */
	public interface ChangeBrandInter {
		void changeBrand(int position, String catId);
	}
}
