/*
 * Fills the goods list inside each video row, with one row per SimpleGoodsBeanResp showing a
 * thumbnail, a name and two prices. getView reuses convertView and keeps its ViewHolder in the
 * view's tag, so findViewById runs only when a row is inflated. getItem and getItemId return fixed
 * values, so callers identify goods by their position in the list they passed in, as the item
 * click in ColdPlayListAdapter does.
 */
package com.go1233.video.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.bean.resp.SimpleGoodsBeanResp;

import java.util.ArrayList;

public class ItemListviewAdapter extends BaseAdapter {
	private LayoutInflater lf;
	private Context context;
	private ArrayList<SimpleGoodsBeanResp> goodsList;
	private DisplayImageOptions mOptions;

	public ItemListviewAdapter(Context context,
			ArrayList<SimpleGoodsBeanResp> goodsList) {
		this.lf = LayoutInflater.from(context);
		this.context = context;
		this.goodsList = goodsList;
		this.mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_ic)
				.showImageOnFail(R.drawable.default_ic)
				.showImageForEmptyUri(R.drawable.default_ic)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// Expects a non-null list; an empty list shows no rows.
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		View view = null;
		if (convertView == null) {
			// Inflated without a parent, which is why the InflateParams lint warning is
			// suppressed.
			view = lf.inflate(R.layout.item_coldplay_listview, null);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		ImageLoader.getInstance().displayImage(
				goodsList.get(position).img.thumb, viewHolder.iv, mOptions);
		viewHolder.tv_title.setText(goodsList.get(position).name);
		// market_price goes into tv_shopPrice and shop_price into tv_price, each through its own
		// format string resource.
		viewHolder.tv_shopPrice.setText(String.format(context.getString(R.string.text_coldplay_shop_price), goodsList.get(position).market_price));
		viewHolder.tv_price.setText(String.format(context.getString(R.string.text_coldplay_price), goodsList.get(position).shop_price));
		return view;
	}

	class ViewHolder {
		ImageView iv;
		TextView tv_title;
		TextView tv_shopPrice;
		TextView tv_price;

		public ViewHolder(View view) {
			iv = (ImageView) view.findViewById(R.id.iv_merchandise_icon);
			tv_title = (TextView) view.findViewById(R.id.tv_merchandise_name);
			tv_shopPrice = (TextView) view
					.findViewById(R.id.tv_goods_commission);
			tv_price = (TextView) view.findViewById(R.id.tv_goods_go);
		}
	}

}
