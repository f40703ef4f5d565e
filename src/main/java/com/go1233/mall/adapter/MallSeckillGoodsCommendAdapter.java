/*
 * Shows a list of seckill goods as RecyclerView rows, one row per list item, with no extra
 * trailing row. Each bind loads the image URL into the thumbnail through the shared ImageLoader,
 * shows the name passed through CommonMethod.toDBC, and shows the price with its leading currency
 * sign styled separately. The list is held by reference, and an optional click listener is
 * attached when a row is bound.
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
import com.go1233.bean.resp.SeckillListResp;
import com.go1233.common.CommonMethod;

import java.util.List;

public class MallSeckillGoodsCommendAdapter extends RecyclerView.Adapter<MallSeckillGoodsCommendAdapter.ViewHolder> {

	/**
	 * Built once for all rows: the default drawable is shown while loading, on failure and for an
	 * empty URI, and bitmaps are decoded as RGB_565.
	 */
	private DisplayImageOptions mOptions;
	private List<SeckillListResp> mDatas;
	private LayoutInflater mInflater;
	
	private OnItemClickLitener mOnItemClickLitener;
	private Context context;

	public MallSeckillGoodsCommendAdapter(Context context, List<SeckillListResp> dataList) {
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
		// The row count equals the list size, so an empty list shows no rows.
		return mDatas.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		public ViewHolder(View itemView) {
			super(itemView);
		}

		ImageView mImg;
		TextView mTxt;
		TextView mTxtPrice;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = mInflater.inflate(
				R.layout.item_seckill_goods,
				viewGroup, false);

		ViewHolder viewHolder = new ViewHolder(view);

		viewHolder.mImg = (ImageView) view
				.findViewById(R.id.item_goods_commdend_iv_goods);
		viewHolder.mTxt = (TextView) view
				.findViewById(R.id.item_goods_commdend_tv_title);
		viewHolder.mTxtPrice = (TextView) view.findViewById(R.id.tv_goods_price);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
		// getImg is passed straight to the loader as the image URL; an empty value falls back to
		// the default drawable set in mOptions.
		ImageLoader.getInstance().displayImage(mDatas.get(i).getImg(), viewHolder.mImg, mOptions);
		viewHolder.mTxt.setText(CommonMethod.toDBC(mDatas.get(i).getName()));
		// For a price of 9.9 the text is "￥9.9", and the span from 0 to 1 covers only the "￥".
		String price = "￥"+mDatas.get(i).getPrice();
		SpannableString styledText = new SpannableString(price);
		styledText.setSpan(new TextAppearanceSpan(context, R.style.panicbuy_pike_rule), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		viewHolder.mTxtPrice.setText(styledText);
		// A listener registered later reaches only rows bound after that. The captured i reports
		// the position at bind time.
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
