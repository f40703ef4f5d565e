/*
 * Shows a list of topic goods as RecyclerView rows from the seckill-goods layout, and adds one
 * extra row at the end that shows only the "all" image. Each goods row shows a thumbnail loaded
 * through the shared ImageLoader, a name passed through CommonMethod.toDBC, and a price whose
 * first character has its own text style. The extra row reuses the same holder type and clears the
 * views that goods rows fill. A click listener is attached only when a row is bound, so rows bound
 * before setOnItemClickLitener is called stay unclickable until they are bound again.
 */
package com.go1233.mall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.bean.resp.MainTopicGoodsResp;
import com.go1233.common.CommonMethod;
import com.go1233.lib.help.Helper;

import java.util.ArrayList;

public class MallGoodsCommendAdapter extends RecyclerView.Adapter<MallGoodsCommendAdapter.ViewHolder> {

	/**
	 * Built once and shared by every row: it shows the default drawable while loading, on failure
	 * and for an empty URI, and uses RGB_565 to use less memory per pixel than ARGB_8888.
	 */
	private DisplayImageOptions mOptions;
	/**
	 * Holds the caller's list by reference, so the caller's later edits show up after a notify
	 * call.
	 */
	private ArrayList<MainTopicGoodsResp> mDatas;
	private LayoutInflater mInflater;
	private OnItemClickLitener mOnItemClickLitener;
	private Context context;

	public MallGoodsCommendAdapter(Context context,ArrayList<MainTopicGoodsResp> dataList) {
		this.context = context;
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_ic)
				.showImageOnFail(R.drawable.default_ic).showImageForEmptyUri(R.drawable.default_ic)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		mInflater = LayoutInflater.from(context);
		mDatas = dataList;
	}

	@Override
	public int getItemCount() {
		// The extra one is the trailing "all" row, so an empty list still yields one row at
		// position 0.
		return mDatas.size()+1;
	}
	public class ViewHolder extends RecyclerView.ViewHolder 
	{
		public ViewHolder(View itemView) {
			super(itemView);
		}
		ImageView mImg;
		ImageView mAll;
		TextView mTxt;
		TextView mTxtPrice;
		TextView mTxtShopPrice;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = mInflater.inflate(
				R.layout.item_mall_seckill_goods,
				viewGroup, false);
		ViewHolder viewHolder = new ViewHolder(view);

		viewHolder.mImg = (ImageView) view
				.findViewById(R.id.item_goods_commdend_iv_goods);
		viewHolder.mAll = (ImageView) view
				.findViewById(R.id.item_goods_commdend_iv_all);
		viewHolder.mTxt = (TextView) view
				.findViewById(R.id.item_goods_commdend_tv_title);
		viewHolder.mTxtPrice = (TextView) view.findViewById(R.id.tv_goods_price);
		viewHolder.mTxtShopPrice = (TextView) view.findViewById(R.id.tv_goods_shop_price);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
		// Positions 0 to size-1 are goods; position size is the extra row.
		if(i<mDatas.size())
		{
			// Holders are recycled between the two row kinds, so the "all" icon must be hidden
			// again for goods rows.
			viewHolder.mAll.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(mDatas.get(i).getImg().thumb, viewHolder.mImg, mOptions);
			// goods_name1 is preferred when it is not empty; otherwise goods_name is shown.
			if(Helper.isNotEmpty(mDatas.get(i).getGoods_name1())){
				viewHolder.mTxt.setText(CommonMethod.toDBC(mDatas.get(i).getGoods_name1()));
			}else{
				viewHolder.mTxt.setText(CommonMethod.toDBC(mDatas.get(i).getGoods_name()));
			}
			// For a current price of 59.00 this gives "￥59.00"; the span from 0 to 1 styles only
			// the "￥" sign.
			String price = "￥"+mDatas.get(i).getCurrent_price();
			SpannableString styledText = new SpannableString(price);
			styledText.setSpan(new TextAppearanceSpan(context, R.style.panicbuy_pike_rule), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.mTxtPrice.setText(styledText);
		}else{
			// The extra row blanks the image and the texts that a recycled goods row may have left
			// behind.
			viewHolder.mAll.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(null, viewHolder.mImg);
			viewHolder.mTxt.setText("");
			viewHolder.mTxtPrice.setText("");
		}

		// i is captured as final, so a click reports the position the row had when it was bound,
		// not its current adapter position.
		if (mOnItemClickLitener != null) {
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mOnItemClickLitener.onItemClick(viewHolder.itemView, i);
				}
			});
		}
	}

	/**
	 * item 监听
	 *
	 * @param mOnItemClickLitener
	 */
	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	public interface OnItemClickLitener {
		void onItemClick(View view, int i);
	}
}
