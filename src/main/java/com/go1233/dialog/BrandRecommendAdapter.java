/*
 * Binds a brand grid through BasicsAdapter's steps: getShowData picks the item for a position into
 * contentBrand, setViewHolder or getViewHolder supplies the cell and sets the shared holder field,
 * and setItemData writes that item into that holder. Each cell holds a logo image and an "all"
 * text view, and exactly one of them is shown. While flag is true, position 0 renders as the "all"
 * cell; selection is shown when select equals 1.
 */
package com.go1233.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.bean.resp.ContentBrand;
import com.go1233.common.CommonMethod;
import com.go1233.lib.base.adapter.BasicsAdapter;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;

import java.util.List;

public class BrandRecommendAdapter extends BasicsAdapter<ContentBrand>{
	private ViewHolder holder;
	private ContentBrand contentBrand;
	private LinearLayout.LayoutParams params;
	private DisplayImageOptions mOptions;
	private Drawable bgDottedLine;
	/**
	 * Starts true; callers may clear it before binding so position 0 shows a logo like the rest.
	 */
	public boolean flag;
	
	public BrandRecommendAdapter(Activity act, List<ContentBrand> dataList, DisplayImageOptions mOptions) {
		super(act, dataList);
		this.mOptions = mOptions;
		// Cell width comes from CommonMethod.getImgWidth with 3, 1 and 106f, and height is half of
		// it (e.g. 300 wide gives 150 high); one params object is applied to both views of every
		// cell.
		int width = CommonMethod.getImgWidth(act, 3, 1, 106f);
		params = new LinearLayout.LayoutParams(width, width/2);
		bgDottedLine = act.getResources().getDrawable(R.drawable.bg_dotted_line);
		bgDottedLine.setBounds(0, 0, bgDottedLine.getMinimumWidth(), bgDottedLine.getMinimumHeight());
		flag = true;
	}
	
	@Override
	protected void getShowData(int position) {
		if(Helper.isNotNull(dataList)){
			// A position past the end leaves contentBrand as it was.
			if(position < dataList.size()){
				contentBrand = dataList.get(position);
			}
		}
	}

	@Override
	protected boolean viewIsNull(View convertView) {
		return Helper.isNull(convertView);
	}

	@Override
	protected View setViewHolder(View convertView) {
		View view = ResourceHelper.loadLayout(act, R.layout.item_brand_recommend);
		holder = new ViewHolder();
		holder.brandImage= (ImageView) view.findViewById(R.id.iv_image_brand);
		holder.allBrand= (TextView) view.findViewById(R.id.tv_all_brand);
		holder.brandImage.setLayoutParams(params);
		holder.allBrand.setLayoutParams(params);
		view.setTag(holder);
		return view;
	}

	@Override
	protected View getViewHolder(View convertView) {
		if(Helper.isNotNull(convertView)){
			// Restores the holder saved with setTag in setViewHolder, so setItemData writes into
			// the recycled cell.
			holder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	@Override
	protected void setItemData(int position) {
		// Each branch shows one view and hides the other, so a recycled cell never keeps both
		// visible.
		if(Helper.isNotNull(holder) && Helper.isNotNull(contentBrand)){
			if (position == 0 && flag) {
				holder.allBrand.setText(act.getString(R.string.all));
				// Only select equal to 1 counts as selected; any other value shows unselected.
				holder.allBrand.setSelected(1 == contentBrand.select);
				holder.allBrand.setVisibility(View.VISIBLE);
				holder.brandImage.setVisibility(View.GONE);
			} else {
				ImageLoader.getInstance().displayImage(contentBrand.url, holder.brandImage, mOptions);
				holder.brandImage.setSelected(1 == contentBrand.select);
				holder.brandImage.setVisibility(View.VISIBLE);
				holder.allBrand.setVisibility(View.GONE);
			}
		}
	}
	
	class ViewHolder{
		 ImageView brandImage;
		 TextView brandName;
		 TextView allBrand;
	}
}
