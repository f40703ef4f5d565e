/*
 * Shows goods as RecyclerView cards in one of two modes, chosen by flag at construction. With flag
 * set, a card shows its points cost, its cash price and a converted badge, and opens
 * IntegralDetailsActivity; without it, a card shows the cash price and the points returned, and
 * opens GoodsDetailActivity. The constructor precomputes layout params that all cards share: a
 * square image size and two top-margin variants. ViewItemHolder fixes which price views are
 * visible when a row is inflated, and onBindBodyHolder fills the text and click target for each
 * position, so flag must stay as it was at construction. View type 0 builds a card and 65534 the
 * footer.
 */
package com.go1233.red.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.bean.resp.GoodsDataBeanResp;
import com.go1233.lib.help.DeviceHelper;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.lib.pulldown.adapter.HeadAdapter;
import com.go1233.mall.ui.GoodsDetailActivity;
import com.go1233.red.ui.IntegralDetailsActivity;

import java.util.List;

public class IntegralGoodsAdapter extends HeadAdapter {
    /**
     * Written only in points mode, with the position of the card last tapped; until then it stays
     * 0.
     */
    public int position;
    public Context act;
    public List<GoodsDataBeanResp> dataList;
    public DisplayImageOptions mOptions;
    /**
     * Mode switch read by the holder constructor, by the binder and by the click listener.
     */
    private boolean flag;
    /**
     * Scratch field for the bean of the row being bound; it is overwritten on every bind.
     */
    private GoodsDataBeanResp goodsDataBeanResp;
    /**
     * One instance is shared by every card's image view, so changing it changes all cards at once.
     */
    private FrameLayout.LayoutParams bannerLayoutParams;

    private LinearLayout.LayoutParams topLayoutParams;
    private LinearLayout.LayoutParams otherLayoutParams;
    public IntegralGoodsAdapter(Activity act, List<GoodsDataBeanResp> dataList,boolean flag, DisplayImageOptions mOptions) {
        this.act=act;
        this.mOptions=mOptions;
        this.dataList=dataList;
        this.flag=flag;
        // The image side is half the screen width minus 8dp and minus twice 5dp. For a 1080px
        // screen where 8dp is 24px and 5dp is 15px, that gives 540 - 24 - 30 = 486px, used for
        // both width and height.
        int width=DeviceHelper.getScreenWidth(act)/2- ResourceHelper.Dp2Px(act,8)-ResourceHelper.Dp2Px(act,5)*2;
        bannerLayoutParams = new FrameLayout.LayoutParams(width, width);
        bannerLayoutParams.gravity= Gravity.CENTER;
        bannerLayoutParams.topMargin= ResourceHelper.Dp2Px(act,5);
        bannerLayoutParams.bottomMargin=ResourceHelper.Dp2Px(act,5);


        // topLayoutParams gives a 9dp top margin. otherLayoutParams has no margin and is used for
        // every card after the first two.
        int dimension=ResourceHelper.Dp2Px(act,9);
        topLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        topLayoutParams.setMargins(0, dimension, 0, 0);


        otherLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        otherLayoutParams.setMargins(0, 0, 0, 0);
    }


    @Override
    public int getCount() {
        return dataList.size();
    }

    protected RecyclerView.ViewHolder getHeader(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        switch (viewType) {
            case 65534:
                // 底部
                view = ResourceHelper.loadLayout(act, R.layout.recyclerview_loading, parent, false);
                viewHolder = new FootViewHolder(view);
                break;
            case 0:
                // 内容
                view = ResourceHelper.loadLayout(act, R.layout.item_integral_mall, parent, false);
                viewHolder = new ViewItemHolder(view);
                break;
            default:
                break;
        }
        return viewHolder;
    }


    @Override
    public void onBindFootHoder(RecyclerView.ViewHolder viewFootHolder, int position) {
        // The footer always shows ll_hasMore and hides tv_none; nothing in this class switches it
        // to the tv_none state.
        if (Helper.isNotNull(viewFootHolder)) {
            FootViewHolder footViewHolder = (FootViewHolder) viewFootHolder;
            footViewHolder.ll_hasMore.setVisibility(View.VISIBLE);
            footViewHolder.tv_none.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBindBodyHolder(RecyclerView.ViewHolder viewItemHolder, int position) {
        if (Helper.isNotNull(viewItemHolder)&&Helper.isNotNull(dataList)&&position<dataList.size()) {
            ViewItemHolder holder=(ViewItemHolder) viewItemHolder;
            goodsDataBeanResp=dataList.get(position);
            if (Helper.isNotNull(goodsDataBeanResp)) {
                ImageLoader.getInstance().displayImage(goodsDataBeanResp.goods_thumb,holder.goodsLogo,mOptions);
                holder.goodsIntroduction.setText(goodsDataBeanResp.goods_name);
                // A new listener on each bind captures this row's goods_id and position, so a
                // recycled card opens the goods it currently shows.
                holder.llContent.setOnClickListener(new MyGoodsOnClick(goodsDataBeanResp.goods_id,position));
                // Both branches set hasChange because cards are recycled. In points mode the badge
                // shows only when is_convert equals 1.
                if(flag){
                    holder.goodsPrice.setText(goodsDataBeanResp.exchange_integral);
                    holder.goodsList.setText(act.getString(R.string.money,goodsDataBeanResp.goods_price));
                    holder.hasChange.setVisibility(1== goodsDataBeanResp.is_convert ? View.VISIBLE : View.GONE);
                }else{
                    holder.goodsPrice.setText(act.getString(R.string.money,goodsDataBeanResp.goods_price));
                    holder.goodsDiscount.setText(act.getString(R.string.text_return_go,goodsDataBeanResp.give_integral));
                    holder.hasChange.setVisibility(View.GONE);
                }
                // Only positions 0 and 1 get the 9dp top margin. The params are set on every bind,
                // so a recycled card drops a margin it no longer needs.
                holder.llTop.setLayoutParams(0==position||1==position?topLayoutParams:otherLayoutParams);
            }
        }

    }

    class ViewItemHolder extends RecyclerView.ViewHolder {
        ImageView goodsLogo;
        TextView hasChange;
        TextView goodsIntroduction;
        TextView tvIntegtal,goodsPrice,goodsList,goodsDiscount;
        LinearLayout llContent;
        LinearLayout llTop;
        public ViewItemHolder(View itemView) {
            super(itemView);
            llTop= (LinearLayout) itemView.findViewById(R.id.ll_top);
            goodsLogo= (ImageView) itemView.findViewById(R.id.iv_goods_logo);
            // Every image view receives the shared bannerLayoutParams, which gives all cards the
            // square size computed in the constructor.
            goodsLogo.setLayoutParams(bannerLayoutParams);
            hasChange= (TextView) itemView.findViewById(R.id.tv_has_change);
            goodsIntroduction= (TextView) itemView.findViewById(R.id.tv_goods_introduction);
            goodsPrice= (TextView) itemView.findViewById(R.id.tv_goods_price);
            goodsList= (TextView) itemView.findViewById(R.id.tv_goods_list);
            goodsDiscount= (TextView) itemView.findViewById(R.id.tv_goods_discount);
            tvIntegtal= (TextView) itemView.findViewById(R.id.tv_integtal);
            llContent= (LinearLayout) itemView.findViewById(R.id.ll_content);
            // Visibility and price colour depend only on flag, so they are set once per inflated
            // view rather than on every bind.
            if(flag){
                tvIntegtal.setVisibility(View.VISIBLE);
                goodsList.setVisibility(View.VISIBLE);
                goodsDiscount.setVisibility(View.GONE);
                goodsPrice.setTextColor(act.getResources().getColor(R.color.text_intergral_user));
            }else{
                tvIntegtal.setVisibility(View.GONE);
                goodsList.setVisibility(View.GONE);
                goodsDiscount.setVisibility(View.VISIBLE);
                goodsPrice.setTextColor(act.getResources().getColor(R.color.text_daily_view));
            }
        }
    }



    /**
     * 底部
     */
    class FootViewHolder extends RecyclerView.ViewHolder {

        View ll_hasMore;
        TextView tv_none;

        public FootViewHolder(View itemView) {
            super(itemView);
            ll_hasMore= (View) itemView.findViewById(R.id.ll_hasMore);
            tv_none= (TextView) itemView.findViewById(R.id.tv_none);

        }

    }
    /**
     * Holds the goods id and adapter position captured when the card was bound.
     */
    class MyGoodsOnClick implements View.OnClickListener{
        private String goodID;
        private int position;
        public  MyGoodsOnClick(String goodID,int position) {
            this.goodID=goodID;
            this.position=position;
        }

        @Override
        public void onClick(View v) {
            Intent intent;
            // Points mode stores the tapped position in the adapter's public field before starting
            // the details screen. Both screens receive the id under "extra:goods_id".
            if (flag){
                IntegralGoodsAdapter.this.position=position;
                intent=new Intent(act,IntegralDetailsActivity.class);
            }else{
                intent=new Intent(act,GoodsDetailActivity.class);
            }
            intent.putExtra("extra:goods_id",goodID);
            act.startActivity(intent);
        }
    }
}
