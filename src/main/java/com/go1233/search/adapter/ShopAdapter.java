/*
 * Lists shops found by search, one row per shop showing its logo and name. The overrides pass the
 * current holder and shopsBeanResp through fields. For each position, getShowData has to run
 * before setItemData, with setViewHolder or getViewHolder in between to set holder.
 */
package com.go1233.search.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.bean.resp.ShopsBeanResp;
import com.go1233.lib.base.adapter.BasicsAdapter;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;

import java.util.List;

//搜索店铺adapter
public class ShopAdapter extends BasicsAdapter<ShopsBeanResp> {
	private ViewHolder holder;
	private ShopsBeanResp shopsBeanResp;
	private DisplayImageOptions mOptions;

	public ShopAdapter(Context act, List<ShopsBeanResp> dataList,
			DisplayImageOptions mOptions) {
		super(act, dataList);
		this.mOptions = mOptions;
	}

	@Override
	protected void getShowData(int position) {
		// Positions past the end of the list leave shopsBeanResp unchanged from the previous call.
		if (Helper.isNotNull(dataList) && position < dataList.size()) {
			shopsBeanResp = dataList.get(position);
		}
	}

	@Override
	protected boolean viewIsNull(View convertView) {
		return Helper.isNull(convertView);
	}

	@Override
	protected View setViewHolder(View convertView) {
		convertView = ResourceHelper.loadLayout(act,
				R.layout.item_search_shops);
		holder = new ViewHolder();
		holder.shopIcon = (ImageView) convertView
				.findViewById(R.id.iv_shop_icon);
		holder.shopName = (TextView) convertView
				.findViewById(R.id.tv_shop_name);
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
		if (Helper.isNotNull(holder) && Helper.isNotNull(shopsBeanResp)) {

			// A shop without shop_logo gets an empty URI instead of a null dereference. The loader
			// then applies whatever empty-URI handling the caller's options define.
			ImageLoader.getInstance().displayImage(
					Helper.isNull(shopsBeanResp.shop_logo) ? "" : shopsBeanResp.shop_logo.thumb,
					holder.shopIcon, mOptions);
			holder.shopName.setText(shopsBeanResp.shop_name);
		}
	}

	class ViewHolder {
		ImageView shopIcon;
		TextView shopName;
	}
}
