/*
 * Fills product rows with a thumbnail, a display name, market and shop prices and a discount
 * label. As in the other BasicsAdapter subclasses here, holder and goodsBeanResp are shared
 * between the overrides. For one position, getShowData, then setViewHolder or getViewHolder, then
 * setItemData must run in that order. The image display options come from the caller rather than
 * being built here.
 */
package com.go1233.search.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.bean.resp.GoodsBeanResp;
import com.go1233.lib.base.adapter.BasicsAdapter;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;

import java.util.List;

//商城商品adapter
public class MerchandiseAdapter extends BasicsAdapter<GoodsBeanResp> {
	private ViewHolder holder;
	private GoodsBeanResp goodsBeanResp;
	private DisplayImageOptions mOptions;

	public MerchandiseAdapter(Context act, List<GoodsBeanResp> dataList,
			DisplayImageOptions mOptions) {
		super(act, dataList);
		this.mOptions = mOptions;
	}

	@Override
	protected void getShowData(int position) {
		if (Helper.isNotNull(dataList) && position < dataList.size()) {
			goodsBeanResp = dataList.get(position);
		}
	}

	@Override
	protected boolean viewIsNull(View convertView) {
		return Helper.isNull(convertView);
	}

	@Override
	protected View setViewHolder(View convertView) {
		convertView = ResourceHelper.loadLayout(act,
				R.layout.item_merchandise);
		holder = new ViewHolder();
		holder.ivMerchandise = (ImageView) convertView
				.findViewById(R.id.iv_merchandise);
		holder.goodsList = (TextView) convertView
				.findViewById(R.id.tv_goods_list);
		holder.merchandiseName = (TextView) convertView
				.findViewById(R.id.tv_merchandise_name);
		holder.goodsPrice = (TextView) convertView
				.findViewById(R.id.tv_goods_price);
		holder.goodsDiscount = (TextView) convertView
				.findViewById(R.id.tv_goods_discount);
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
		if (Helper.isNotNull(holder) && Helper.isNotNull(goodsBeanResp)) {
			// The thumbnail loads with the options passed to the constructor.
			ImageLoader.getInstance().displayImage(goodsBeanResp.img.thumb,
					holder.ivMerchandise, mOptions);
			// goods_name1 wins when it is non-empty. Otherwise the row falls back to name, so a
			// product with an empty first name still shows a title.
			if (Helper.isNotEmpty(goodsBeanResp.goods_name1)) {
				holder.merchandiseName.setText(goodsBeanResp.goods_name1);
			} else {
				holder.merchandiseName.setText(goodsBeanResp.name);
			}
			// Market and shop prices use the same money format string, so the two lines differ
			// only in which field is inserted.
			holder.goodsList.setText(String.format(act
					.getString(R.string.text_mall_hitting_money),
					goodsBeanResp.market_price));
			holder.goodsPrice.setText(String.format(act
					.getString(R.string.text_mall_hitting_money),
					goodsBeanResp.shop_price));
			// discount is boxed with Double.valueOf before formatting, so the fold format string
			// receives a Double argument.
			holder.goodsDiscount.setText(String.format(act
					.getString(R.string.text_mall_hitting_fold),
					Double.valueOf(goodsBeanResp.discount)));

		}
	}

	class ViewHolder {
		ImageView ivMerchandise;
		TextView goodsList;
		TextView merchandiseName;
		TextView goodsPrice;
		TextView goodsDiscount;
	}
}
