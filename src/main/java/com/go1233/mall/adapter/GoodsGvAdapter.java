/*
 * Binds a list of GoodsBeanResp items into grid cells of the item_may_special layout. Each cell
 * shows a square thumbnail, a name, shop and market prices, a discount, an exclusive badge and a
 * sold-out overlay. The BasicsAdapter hooks pass state through fields: getShowData stores the item
 * for a position, setViewHolder or getViewHolder sets holder for a new or recycled view, and
 * setItemData reads both. So setItemData shows the right data only after those hooks have run for
 * the same position. Tapping a cell's product area opens GoodsDetailActivity with that item's
 * goods_id.
 */
package com.go1233.mall.adapter;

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
import com.go1233.bean.resp.GoodsBeanResp;
import com.go1233.lib.base.adapter.BasicsAdapter;
import com.go1233.lib.help.DeviceHelper;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.mall.ui.GoodsDetailActivity;

import java.util.List;

public class GoodsGvAdapter extends BasicsAdapter<GoodsBeanResp> {

    /**
     * Item for the position being bound. It is overwritten on each getShowData call and read by
     * setItemData.
     */
    private GoodsBeanResp goodsBeanResp;
    private DisplayImageOptions mOptions;

    /**
     * Holder of the view currently being bound. It is shared between the view hooks and
     * setItemData rather than kept per row.
     */
    private ViewHolder holder;
    /**
     * One layout object shared by every thumbnail, so all cells get the same square size; it is
     * built once in the constructor.
     */
    private FrameLayout.LayoutParams bannerLayoutParams;

    public GoodsGvAdapter(Activity act, List<GoodsBeanResp> dataList) {
        super(act, dataList);
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic)
                .showImageOnFail(R.drawable.default_ic) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.default_ic) // 设置图片Uri为空或是错误的时候显示的图片
                .build();
        // A 5dp gap in pixels, used twice in the width sum and again as the top and bottom margin.
        int space = ResourceHelper.Dp2Px(act, 5);

        // Half the screen width minus 8dp and two gaps; e.g. a 1080px screen at density 3 gives
        // 540 - 24 - 30 = 486px per side.
        int imgBannerWidth = DeviceHelper.getScreenWidth(act) / 2 - ResourceHelper.Dp2Px(act, 8)
                - space * 2;

        bannerLayoutParams = new FrameLayout.LayoutParams(imgBannerWidth, imgBannerWidth);

        bannerLayoutParams.gravity = Gravity.CENTER;

        bannerLayoutParams.topMargin = space;

        bannerLayoutParams.bottomMargin = space;
    }

    /**
     * 取数
     */
    @Override
    protected void getShowData(int position) {
        // If dataList is null, the previous item stays in goodsBeanResp.
        if (Helper.isNotNull(dataList)) {
            goodsBeanResp = dataList.get(position);
        }
    }

    /**
     * 判断View是否为空
     */
    @Override
    protected boolean viewIsNull(View convertView) {
        return Helper.isNull(convertView);
    }

    /**
     * 当convertView为空的时设置 ViewHolder
     */
    @Override
    protected View setViewHolder(View convertView) {

        // New cell views get the shared square thumbnail layout here; recycled cells already carry
        // it from when they were created.
        View view = ResourceHelper.loadLayout(act, R.layout.item_may_special);

        holder = new ViewHolder();

        holder.ivNewEnjoy = (ImageView) view.findViewById(R.id.iv_new_enjoy);
        holder.goodsLogo = (ImageView) view.findViewById(R.id.iv_goods_logo);
        holder.goodsLogo.setLayoutParams(bannerLayoutParams);

        holder.goodsIntroduction = (TextView) view.findViewById(R.id.tv_goods_introduction);
        holder.goodsPrice = (TextView) view.findViewById(R.id.tv_goods_price);
        holder.goodsList = (TextView) view.findViewById(R.id.tv_goods_list);
        holder.goodsDiscount = (TextView) view.findViewById(R.id.tv_goods_discount);
        holder.soldOutOne = (LinearLayout) view.findViewById(R.id.ll_sold_out_one);
        holder.productLeft = (LinearLayout) view.findViewById(R.id.ll_product_left);

        // The tag lets getViewHolder recover the holder when this view comes back as convertView.
        view.setTag(holder);

        return view;
    }

    /**
     * 当convertView不为空时，使用ViewHolder处理
     */
    @Override
    protected View getViewHolder(View convertView) {
        if (Helper.isNotNull(convertView)) {
            // Reuses the holder stored by setViewHolder instead of looking the child views up
            // again.
            holder = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }

    /**
     * 设置数据
     */
    @Override
    protected void setItemData(int position) {

        if (Helper.isNotNull(holder) && Helper.isNotNull(goodsBeanResp)) {
            ImageLoader.getInstance().displayImage(goodsBeanResp.img.thumb, holder.goodsLogo, mOptions);

            // Any nonzero is_exclusive shows the badge; only 0 hides it.
            holder.ivNewEnjoy.setVisibility(goodsBeanResp.is_exclusive == 0 ? View.GONE : View.VISIBLE);

            // Falls back to name when goods_name1 is empty.
            if (Helper.isNotEmpty(goodsBeanResp.goods_name1)) {
                holder.goodsIntroduction.setText(goodsBeanResp.goods_name1);
            } else {
                holder.goodsIntroduction.setText(goodsBeanResp.name);
            }

            holder.goodsPrice.setText(act.getString(R.string.text_mall_hitting_money, goodsBeanResp.shop_price));
            holder.goodsList.setText(act.getString(R.string.text_mall_hitting_money, goodsBeanResp.market_price));

            // The fold string from resources is used as a format pattern, with the discount as its
            // only argument.
            holder.goodsDiscount.setText(String.format(act.getString(R.string.text_mall_hitting_fold),
                    Double.valueOf(goodsBeanResp.discount)));

            // A new listener is attached on each bind, so a recycled cell opens the goods it shows
            // now, not the goods it showed before.
            holder.productLeft.setOnClickListener(new MyGoodsOnClick(goodsBeanResp.goods_id));

            // The sold-out overlay is visible only when goods_number is exactly 0.
            holder.soldOutOne.setVisibility(goodsBeanResp.goods_number != 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Keeps one goods id and starts GoodsDetailActivity with it under the "extra:goods_id" extra.
     */
    class MyGoodsOnClick implements View.OnClickListener {

        private String goodID;

        public MyGoodsOnClick(String goodID) {
            this.goodID = goodID;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(act, GoodsDetailActivity.class);
            intent.putExtra("extra:goods_id", goodID);
            act.startActivity(intent);
        }
    }

    /**
     * 缓存类
     */
    class ViewHolder {
        ImageView ivNewEnjoy;
        ImageView goodsLogo;
        TextView goodsIntroduction;
        TextView goodsPrice;
        TextView goodsList;
        TextView goodsDiscount;
        /**
         * Overlay shown when the stock count is zero.
         */
        LinearLayout soldOutOne;
        /**
         * Clickable area that opens the detail page.
         */
        LinearLayout productLeft;
    }

}
