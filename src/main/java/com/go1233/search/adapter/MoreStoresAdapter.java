/*
 * Drives a RecyclerView list of shops that ends in a loading footer. Each shop row shows a logo, a
 * banner sized to the screen width and the shop name, and opens ShopSaleActivity for that seller
 * when tapped. onCreateViewHolder picks the row layout by view type, and onBindBodyHolder and
 * onBindFootHoder fill the two kinds of holder. The banner LayoutParams are computed once in the
 * constructor and shared by every shop row.
 */
package com.go1233.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.bean.ShopSaleType;
import com.go1233.bean.resp.ShopsBeanResp;
import com.go1233.lib.help.DeviceHelper;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.lib.pulldown.adapter.HeadAdapter;
import com.go1233.mall.ui.ShopSaleActivity;

import java.util.List;

public class MoreStoresAdapter extends HeadAdapter{
	private List<ShopsBeanResp> dataList;
	private ShopsBeanResp shopsBeanResp;
	private DisplayImageOptions mOptions;
	private Context act;
	private LinearLayout.LayoutParams imageviewParams;
	public MoreStoresAdapter(Activity act , List<ShopsBeanResp> dataList , DisplayImageOptions mOptions){
		this.dataList = dataList;
		this.act = act;
		this.mOptions = mOptions;
		int width = DeviceHelper.getScreenWidth(act);
		// The height keeps a 79:37 width-to-height ratio using integer division. For a 1080-pixel
		// screen, 1080 * 37 / 79 = 39960 / 79 = 505 pixels.
		imageviewParams = new LinearLayout.LayoutParams(width,
				width * 37 / 79);
	}
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public void onBindFootHoder(RecyclerView.ViewHolder holder, final int position) {
		if (Helper.isNotNull(holder)) {
			FootViewHolder vh = (FootViewHolder) holder;
			// The footer always shows its more-to-load area and hides the empty text. Nothing here
			// switches it to the other state.
			vh.ll_hasMore.setVisibility(View.VISIBLE);
			vh.tv_none.setVisibility(View.GONE);
		}
		
	}
	@Override
	public void onBindBodyHolder(RecyclerView.ViewHolder holder, final int position) {
		
		// The holder is cast to ViewItemHolder, so this method must only receive holders created
		// for view type 0.
		if(Helper.isNotNull(holder) && Helper.isNotNull(dataList) && position < dataList.size()){
			shopsBeanResp = dataList.get(position);
			ViewItemHolder vh = (ViewItemHolder) holder;
			ImageLoader.getInstance().displayImage(shopsBeanResp.shop_logo.thumb,
					vh.logoImg, mOptions);
			ImageLoader.getInstance().displayImage(shopsBeanResp.shop_img.thumb,
					vh.shopImg, mOptions);
			vh.shopNameTv.setText(shopsBeanResp.shop_name);
			// Each row gets its own listener that holds that row's shop. This matters because the
			// shopsBeanResp field is overwritten on every bind and would point at the last bound
			// shop by the time of a click.
			vh.llShop.setOnClickListener(new MyOnClick(shopsBeanResp));
			
		}
		
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		// Only view types 0 and 65534 produce a holder, and any other type returns null.
		switch (viewType) {
		// 店铺条目
		case 0: {
			View item = ResourceHelper.loadLayout(act,
					R.layout.seller_list_item, parent, false);
			holder = new ViewItemHolder(item);
			break;
		}

		// 底部加载
		case 65534: {
			View item = ResourceHelper.loadLayout(act,
					R.layout.recyclerview_loading, parent, false);
			holder = new FootViewHolder(item);
			break;
		}
		}
		return holder;
	}
	class ViewItemHolder extends RecyclerView.ViewHolder {
		 LinearLayout llShop;
		 ImageView logoImg; 
		 ImageView shopImg; 
		 TextView shopNameTv;
		public ViewItemHolder(View v) {
			super(v);
			llShop = (LinearLayout) v.findViewById(R.id.ll_shop);
			logoImg = (ImageView) v.findViewById(R.id.shop_logo_img); 
			shopImg = (ImageView) v.findViewById(R.id.shop_img); 
			shopImg.setLayoutParams(imageviewParams);
			shopNameTv= (TextView) v.findViewById(R.id.shop_name_tv);
		}
	}
	
	class FootViewHolder extends RecyclerView.ViewHolder {
		View ll_hasMore;
		TextView tv_none;
		public FootViewHolder(View itemView) {
			super(itemView);
			ll_hasMore = itemView.findViewById(R.id.ll_hasMore);
			tv_none = (TextView) itemView.findViewById(R.id.tv_none);
		}
	}
	class MyOnClick implements View.OnClickListener {
		private ShopsBeanResp shopsBeanResp;

		public MyOnClick(ShopsBeanResp shopsBeanResp) {
			this.shopsBeanResp = shopsBeanResp;
		}
		@Override
		public void onClick(View v) {
			if (Helper.isNotNull(shopsBeanResp)) {
				Intent intent = new Intent(act, ShopSaleActivity.class);
				// The target screen receives the seller id and the SHOP_BANNER sale type as
				// extras. act is the Activity passed to the constructor, so starting it needs no
				// new-task flag.
				intent.putExtra("extra:seller_id",shopsBeanResp.seller_id);
				intent.putExtra("extra:shop_sale_type",
						ShopSaleType.SHOP_BANNER.getType());
				act.startActivity(intent);
			}
		}
	
	}
}
