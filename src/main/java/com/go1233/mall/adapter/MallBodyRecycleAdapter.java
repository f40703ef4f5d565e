/*
 * RecyclerView adapter that shows recommended goods from a list of SimilarRecommendGoods in
 * item_newmerchandisedata_rv cards, each with an image, name, shop price and market price.
 * onCreateViewHolder finds the child views once per holder, and onBindViewHolder fills them for a
 * position. Clicks go through the optional OnItemClickLitener, which receives the card view and
 * its bound position.
 */
package com.go1233.mall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.bean.SimilarRecommendGoods;
import com.go1233.common.CommonMethod;

import java.util.ArrayList;

public class MallBodyRecycleAdapter extends RecyclerView.Adapter<MallBodyRecycleAdapter.ViewHolder>{

    private LayoutInflater mInflater;
    /**
     * Item list; getItemCount reads its size, so it must not be null.
     */
    private ArrayList<SimilarRecommendGoods> mDatas;
    private DisplayImageOptions mOptions;

    public MallBodyRecycleAdapter(Context context, ArrayList<SimilarRecommendGoods> datats) {
        mInflater = LayoutInflater.from(context);
        mDatas = datats;
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic)
                .showImageOnFail(R.drawable.default_ic) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.default_ic) // 设置图片Uri为空或是错误的时候显示的图片
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_newmerchandisedata_rv, viewGroup,
                false);
	    ViewHolder viewHolder = new ViewHolder(view);
        // Child views are looked up here, once per holder, rather than in ViewHolder's
        // constructor.
        viewHolder.mImg = (ImageView) view.findViewById(R.id.item_goods_commdend_iv_goods);
        viewHolder.mTxt = (TextView) view.findViewById(R.id.item_goods_commdend_tv_title);
        //price
        viewHolder.mTxtPrice = (TextView) view.findViewById(R.id.tv_goods_price);

        //list
        viewHolder.mTxtMarketPrice = (TextView) view.findViewById(R.id.tv_goods_list);
	    return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        ImageLoader.getInstance().displayImage(mDatas.get(i).goods_thumb, viewHolder.mImg, mOptions);
        // The name passes through CommonMethod.toDBC before it is displayed.
        viewHolder.mTxt.setText(CommonMethod.toDBC(mDatas.get(i).goods_name));
        // The shop price is shown as given, while the market price gets a "￥" prefix.
        viewHolder.mTxtPrice.setText(mDatas.get(i).shop_price);

        viewHolder.mTxtMarketPrice.setText("￥"+mDatas.get(i).market_price);
        // A listener is attached only if one is set at bind time. Cards bound before
        // setOnItemClickLitener stay without one until they are rebound, and a card rebound while
        // none is set keeps the listener from its last bind.
        if (mOnItemClickLitener!=null){
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured at bind time, not a freshly computed adapter
                    // position.
                    mOnItemClickLitener.onItemClick(viewHolder.itemView,i);
                }
            });
        }
    }

    public interface OnItemClickLitener{
        void onItemClick(View v,int position);

    }
    /**
     * While this is null, onBindViewHolder attaches no click listener.
     */
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Takes effect only for cards bound after this call.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener){
        this.mOnItemClickLitener=mOnItemClickLitener;
    }

    //自定义HolderView
	public class ViewHolder extends RecyclerView.ViewHolder{
	public ViewHolder(View arg0) {
	   super(arg0);
	}
	ImageView mImg;
	TextView mTxt;
        TextView mTxtPrice;
        TextView mTxtMarketPrice;
    }

}
