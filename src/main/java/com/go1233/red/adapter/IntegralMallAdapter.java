/*
 * Fills item views with goods in two modes chosen by flag. Points mode shows the points cost, the
 * cash price and a converted badge, and opens IntegralDetailsActivity; the other mode shows the
 * cash price and the points returned, and opens GoodsDetailActivity. The BasicsAdapter hooks share
 * state through two fields: getShowData stores the row's bean; setViewHolder inflates a view and
 * stores its ViewHolder, or getViewHolder recovers it from the view's tag; setItemData then binds
 * from both fields. For each row, getShowData and one of the two holder hooks must run before
 * setItemData.
 */
package com.go1233.red.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.bean.resp.GoodsDataBeanResp;
import com.go1233.lib.base.adapter.BasicsAdapter;
import com.go1233.lib.help.DeviceHelper;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.mall.ui.GoodsDetailActivity;
import com.go1233.red.ui.IntegralDetailsActivity;

import java.util.List;

public class IntegralMallAdapter extends BasicsAdapter<GoodsDataBeanResp> {
    private DisplayImageOptions mOptions;
    /**
     * Bean for the row being bound; set by getShowData and read by setItemData.
     */
    private GoodsDataBeanResp goodsDataBeanResp;
    private boolean flag;
    /**
     * Holder for the row being bound. setViewHolder or getViewHolder replaces it, so setItemData
     * fills whichever view was prepared last.
     */
    private ViewHolder holder;
    private FrameLayout.LayoutParams layoutParams;

    public IntegralMallAdapter(Activity act, List<GoodsDataBeanResp> dataList,boolean flag, DisplayImageOptions mOptions) {
        super(act, dataList);
        this.flag=flag;
        this.mOptions=mOptions;
        // The image side is half the screen width minus 8dp and minus twice 5dp; one params object
        // is shared by every image view.
        int width=DeviceHelper.getScreenWidth(act)/2- ResourceHelper.Dp2Px(act,8)-ResourceHelper.Dp2Px(act,5)*2;
        layoutParams = new FrameLayout.LayoutParams(width, width);
        layoutParams.gravity= Gravity.CENTER;
        layoutParams.topMargin= ResourceHelper.Dp2Px(act, 5);
        layoutParams.bottomMargin=ResourceHelper.Dp2Px(act,5);
    }

    @Override
    protected void getShowData(final int position) {
        // No bounds check: a position outside dataList throws IndexOutOfBoundsException, while a
        // null list leaves goodsDataBeanResp unchanged.
        if(Helper.isNotNull(dataList)) {
            goodsDataBeanResp=dataList.get(position);
        }
    }

    @Override
    protected boolean viewIsNull(View convertView) {
        return Helper.isNull(convertView);
    }

    @Override
    protected View setViewHolder(View convertView) {
        // Inflates a new view every time, without using convertView. Visibility and price colour
        // for the mode are fixed here, and the holder is stored as the view's tag for
        // getViewHolder.
        View view=ResourceHelper.loadLayout(act, R.layout.item_integral_mall);
        holder=new ViewHolder();

        holder.goodsLogo= (ImageView) view.findViewById(R.id.iv_goods_logo);
        holder.goodsLogo.setLayoutParams(layoutParams);
        holder.hasChange= (TextView) view.findViewById(R.id.tv_has_change);
        holder.goodsIntroduction= (TextView) view.findViewById(R.id.tv_goods_introduction);
        holder.goodsPrice= (TextView) view.findViewById(R.id.tv_goods_price);
        holder.goodsList= (TextView) view.findViewById(R.id.tv_goods_list);
        holder.goodsDiscount= (TextView) view.findViewById(R.id.tv_goods_discount);
        holder.tvIntegtal= (TextView) view.findViewById(R.id.tv_integtal);
        holder.llContent= (LinearLayout) view.findViewById(R.id.ll_content);
        if(flag){
            holder.tvIntegtal.setVisibility(View.VISIBLE);
            holder.goodsList.setVisibility(View.VISIBLE);
            holder.goodsDiscount.setVisibility(View.GONE);
            holder.goodsPrice.setTextColor(act.getResources().getColor(R.color.text_intergral_user));
        }else{
            holder.tvIntegtal.setVisibility(View.GONE);
            holder.goodsList.setVisibility(View.GONE);
            holder.goodsDiscount.setVisibility(View.VISIBLE);
            holder.goodsPrice.setTextColor(act.getResources().getColor(R.color.text_daily_view));
        }
        view.setTag(holder);
        return view;
    }

    @Override
    protected View getViewHolder(View convertView) {
        // Reads back the holder that setViewHolder tagged onto the view. A null convertView leaves
        // holder unchanged and is returned as null.
        if(Helper.isNotNull(convertView)){
            holder = (ViewHolder)convertView.getTag();
        }
        return convertView;
    }

    @Override
    protected void setItemData(int position) {
        // The position argument is not used; the data come from the two shared fields. Both
        // branches set hasChange because views are reused, and in points mode it shows only when
        // is_convert equals 1.
        if(Helper.isNotNull(holder)&&Helper.isNotNull(goodsDataBeanResp)){
            ImageLoader.getInstance().displayImage(goodsDataBeanResp.goods_thumb,holder.goodsLogo,mOptions);
            holder.goodsIntroduction.setText(goodsDataBeanResp.goods_name);
            holder.llContent.setOnClickListener(new MyOnClick(goodsDataBeanResp.goods_id));
            if(flag){
                holder.goodsPrice.setText(goodsDataBeanResp.exchange_integral);
                holder.goodsList.setText(act.getString(R.string.money,goodsDataBeanResp.goods_price));
                holder.hasChange.setVisibility(1== goodsDataBeanResp.is_convert ? View.VISIBLE : View.GONE);
            }else{
                holder.goodsPrice.setText(act.getString(R.string.money,goodsDataBeanResp.goods_price));
                holder.goodsDiscount.setText(act.getString(R.string.text_return_go,goodsDataBeanResp.give_integral));
                holder.hasChange.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Captures the goods id at bind time and passes it on as "extra:goods_id".
     */
    class MyOnClick implements  View.OnClickListener{
        private String goodID;
        public  MyOnClick(String goodID) {
            this.goodID=goodID;
        }

        @Override
        public void onClick(View v) {
            Intent intent;
            if (flag){
                intent=new Intent(act,IntegralDetailsActivity.class);
            }else {
                intent=new Intent(act,GoodsDetailActivity.class);
            }
            intent.putExtra("extra:goods_id",goodID);
            act.startActivity(intent);
        }
    }
    /**
     * Plain holder kept as the item view's tag so a reused view skips the findViewById lookups.
     */
    class ViewHolder {
        ImageView goodsLogo;
        TextView hasChange;
        TextView goodsIntroduction;
        TextView tvIntegtal,goodsPrice,goodsList,goodsDiscount;
        LinearLayout llContent;
    }
}
