/*
 * Binds RecommendInfo reviews into recommend_list_item rows, showing author, time, text, a rating,
 * a divider on every row but the last, and up to five images. When img is null, the image list is
 * built once from the img_arr JSON and kept on the bean, so later binds reuse it. Every image URL
 * has "!portrait" appended before loading. As in the other adapters, getShowData, then
 * setViewHolder or getViewHolder, then setItemData share the recommendInfo and holder fields.
 */
package com.go1233.mall.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.bean.RecommendInfo;
import com.go1233.lib.base.adapter.BasicsAdapter;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RecommendAdapter extends BasicsAdapter<RecommendInfo> {

	class ViewHolder {
		TextView userNameTv;
		TextView recTimeTv;
		TextView recommentTv;
		RatingBar goodsDesc;
		LinearLayout llRefund;
		ImageView refundOne;
		ImageView refundTwo;
		ImageView refundThree;
		ImageView refundFour;
		ImageView refundFive;
		View vwLine;
	}

	/**
	 * Review being bound right now; getShowData sets it and setItemData reads it.
	 */
	private RecommendInfo recommendInfo;

	/**
	 * Holder of the row being bound, set by an inflate or a tag lookup.
	 */
	private ViewHolder holder;

	/**
	 * RGB_565 keeps two bytes per pixel instead of the four used by ARGB_8888, and default_ic
	 * covers the loading, failure and empty-URI cases.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.default_ic)
	.showImageOnFail(R.drawable.default_ic)
	.showImageForEmptyUri(R.drawable.default_ic)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();

	public RecommendAdapter(Activity act, List<RecommendInfo> dataList) {
		super(act, dataList);
	}

	@Override
	protected void getShowData(int position) {
		// There is no bounds check, so the position must be within dataList.
		if (Helper.isNotNull(dataList)) {
			recommendInfo = dataList.get(position);
		}
	}

	@Override
	protected boolean viewIsNull(View convertView) {
		return Helper.isNull(convertView);
	}

	@Override
	protected View setViewHolder(View convertView) {
		convertView = ResourceHelper.loadLayout(act, R.layout.recommend_list_item);
		holder = new ViewHolder();
		holder.userNameTv = (TextView) convertView.findViewById(R.id.username_tv);
		holder.recTimeTv = (TextView) convertView.findViewById(R.id.rec_time_tv);
		holder.recommentTv = (TextView) convertView.findViewById(R.id.recommend_tv);
		holder.goodsDesc = (RatingBar) convertView.findViewById(R.id.rb_goods_desc);
		holder.llRefund = (LinearLayout) convertView.findViewById(R.id.ll_refund);
		holder.refundOne = (ImageView) convertView.findViewById(R.id.iv_refund_one);
		holder.refundTwo = (ImageView) convertView.findViewById(R.id.iv_refund_two);
		holder.refundThree = (ImageView) convertView.findViewById(R.id.iv_refund_three);
		holder.refundFour = (ImageView) convertView.findViewById(R.id.iv_refund_four);
		holder.refundFive = (ImageView) convertView.findViewById(R.id.iv_refund_five);
		holder.vwLine = convertView.findViewById(R.id.vw_line);
		// The holder is stored as the tag so getViewHolder can recover it when the row is
		// recycled.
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
		// Without a holder or a review, nothing is bound and a recycled row keeps its old
		// contents.
		if (Helper.isNotNull(holder) && Helper.isNotNull(recommendInfo)) {
			holder.userNameTv.setText(recommendInfo.author);
			holder.recTimeTv.setText(recommendInfo.created);
			holder.recommentTv.setText(recommendInfo.content);
			holder.goodsDesc.setRating(recommendInfo.good_rank);

			// Hides the divider on the last row only. For example, with getCount 3, position 2
			// gives 3 == 3, so the divider is GONE.
			holder.vwLine.setVisibility((position+1) == getCount() ? View.GONE : View.VISIBLE);

			// Parsing happens only while img is null, so each bean's img_arr is parsed at most
			// once.
			if (Helper.isNull(recommendInfo.img) && Helper.isNotEmpty(recommendInfo.img_arr)) {
				try {
					// img is set to an empty list before parsing. A JSONException therefore leaves
					// whatever was added so far, and the bean is never parsed again.
					recommendInfo.img = new ArrayList<String>();
					JSONArray jsonArray = new JSONArray(recommendInfo.img_arr.toString());
					int size = jsonArray.length();
					for (int i = 0; i < size; i++) {
						// Empty strings in the JSON array are skipped, so img holds only non-empty
						// entries.
						if (Helper.isNotEmpty(jsonArray.getString(i))) {
							recommendInfo.img.add(jsonArray.getString(i));
						}
					}
				} catch (JSONException e) {
				}
			}
			// With no images the whole image strip is hidden, and its five image views are left as
			// they were.
			if (Helper.isNotEmpty(recommendInfo.img) && recommendInfo.img.size() > 0) {
				int size = recommendInfo.img.size();
				holder.llRefund.setVisibility(View.VISIBLE);

				// The first image is always shown when the list is non-empty. Each further slot is
				// shown only if the list is longer than its index.
				holder.refundOne.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage((String) recommendInfo.img.get(0) + "!portrait", holder.refundOne, mOptions);

				// Each nested level shows one more image, and its else branch hides that slot and
				// every slot after it. For example, size 3 shows images one to three and hides
				// four and five. Entries past the fifth are never shown.
				if(1 < size){
					holder.refundTwo.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage((String) recommendInfo.img.get(1) + "!portrait", holder.refundTwo, mOptions);
					if(2 < size){
						holder.refundThree.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage((String) recommendInfo.img.get(2) + "!portrait", holder.refundThree, mOptions);
						if(3 < size){
							holder.refundFour.setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage((String) recommendInfo.img.get(3) + "!portrait", holder.refundFour, mOptions);
							if(4 < size){
								holder.refundFive.setVisibility(View.VISIBLE);
								ImageLoader.getInstance().displayImage((String) recommendInfo.img.get(4) + "!portrait", holder.refundFive, mOptions);
							}else{
								holder.refundFive.setVisibility(View.GONE);
							}
						}else{
							holder.refundFour.setVisibility(View.GONE);
							holder.refundFive.setVisibility(View.GONE);
						}
					}else{
						holder.refundThree.setVisibility(View.GONE);
						holder.refundFour.setVisibility(View.GONE);
						holder.refundFive.setVisibility(View.GONE);
					}
				}else{
					holder.refundTwo.setVisibility(View.GONE);
					holder.refundThree.setVisibility(View.GONE);
					holder.refundFour.setVisibility(View.GONE);
					holder.refundFive.setVisibility(View.GONE);
				}
			} else {
				// Hiding the container is enough here, because its children stay hidden along with
				// it.
				holder.llRefund.setVisibility(View.GONE);
			}
		}
	}
}
