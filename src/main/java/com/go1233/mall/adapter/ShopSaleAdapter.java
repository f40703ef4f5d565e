/*
 * Builds the header of a seller's goods list: banner image and logo, an expandable notice, a
 * horizontal coupon strip, three status tabs showing the seller's goods counts, and three sort
 * tabs (popularity, sales, price). Tab taps in onClickListener update type, typePrice and
 * typeStatus, and call notifyItemChanged(0) so onBindHeadHoder runs again. They also report the
 * choice to ShopSaleInterface as a request for page 1. On each header bind, setBtnShow repaints
 * the tabs from those three fields, and a coupon claimed in the strip is written back into
 * seller.bonus_list through getRedInterface.
 */
package com.go1233.mall.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.activity.base.GoodsBasicAdapter;
import com.go1233.bean.resp.BounsListBeanResp;
import com.go1233.bean.resp.GoodsBeanResp;
import com.go1233.bean.resp.Seller;
import com.go1233.lib.help.DeviceHelper;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.widget.ExpandTextView;

import java.util.ArrayList;
import java.util.List;

public class ShopSaleAdapter extends GoodsBasicAdapter {

    private Activity activity;
    /**
     * Active sort tab: 1 popularity, 2 sales, 3 price. It starts at 1.
     */
    private int type;
    /**
     * Active status tab, 0 to 2 for tvAll, tvNew and tvMax. It decides which tab is underlined and
     * is sent as the first shopSelect argument.
     */
    private int typeStatus;
    private FrameLayout.LayoutParams imageviewParams;
    //0默认 升序 降序
    private int typePrice;
    private ShopSaleInterface shopSaleInterface;
    /**
     * Price-tab icons at indexes 0 to 2, picked by typePrice, and at index 3 the underline for the
     * active status tab.
     */
    private Drawable[] drawables;
    private Seller seller;//商家所有数据
    /**
     * When false, the header hides the seller block, but the sort and status tabs are still
     * repainted.
     */
    private boolean flag;


    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setSeller(Seller seller) {
        this.seller = seller;
    }


    public ShopSaleAdapter(Activity act, List<GoodsBeanResp> dataList, DisplayImageOptions mOptions, ShopSaleInterface shopSaleInterface) {
        super(act, dataList, mOptions);
        this.shopSaleInterface = shopSaleInterface;
        this.activity = act;
        drawables = new Drawable[4];
        drawables[0] = act.getResources().getDrawable(R.drawable.ic_jiage);
        drawables[1] = act.getResources().getDrawable(R.drawable.icon_jiage_ddg);
        drawables[2] = act.getResources().getDrawable(R.drawable.icon_jiage_gdd);
        drawables[3] = act.getResources().getDrawable(R.drawable.bg_dotted_line);
        // setCompoundDrawables draws each icon within bounds set beforehand, so each icon gets its
        // minimum size here once and is reused on every bind.
        drawables[0].setBounds(0, 0, drawables[0].getMinimumWidth(), drawables[0].getMinimumHeight());
        drawables[1].setBounds(0, 0, drawables[1].getMinimumWidth(), drawables[1].getMinimumHeight());
        drawables[2].setBounds(0, 0, drawables[2].getMinimumWidth(), drawables[2].getMinimumHeight());
        drawables[3].setBounds(0, 0, drawables[3].getMinimumWidth(), drawables[3].getMinimumHeight());
        type = 1;
        typePrice = 0;
        typeStatus = 0;
        int width = DeviceHelper.getScreenWidth(act);
        // The banner fills the screen width at a 79:37 ratio using integer division. For a 1080 px
        // screen the height is 1080*37/79 = 505 px.
        imageviewParams = new FrameLayout.LayoutParams(width, width * 37 / 79);
        imageviewParams.bottomMargin = ResourceHelper.Dp2Px(act, 15.0F);
    }

    /**
     * Called by the coupon strip after the coupon at index is claimed. Clearing can_receive in the
     * seller's own list and refreshing the strip keeps the change when the header rebinds, since
     * each bind builds the strip from that list. Out-of-range indexes are ignored.
     */
    private RedVolumeAdapter.GetRedInterface getRedInterface = new RedVolumeAdapter.GetRedInterface() {
        @Override
        public void getRedSucc(int index, int coordinate) {
            //OK 就将值改了
            if (Helper.isNotNull(seller) && Helper.isNotNull(seller.bonus_list) && index < seller.bonus_list.size() && Helper.isNotNull(redVolumeAdapter)) {
                seller.bonus_list.get(index).can_receive = 0;
                redVolumeAdapter.notifyDataSetChanged();
            }
        }
    };

    private RedVolumeAdapter redVolumeAdapter;

    @Override
    public void onBindHeadHoder(RecyclerView.ViewHolder holder, int position) {
        if (Helper.isNotNull(holder)) {
            ViewHeaderHolder vh = (ViewHeaderHolder) holder;
            if (flag) {
                if (Helper.isNotNull(seller)) {
                    if (Helper.isNotNull(seller.bonus_list) && seller.bonus_list.size() > 0) {
                        vh.hslListview.setVisibility(View.VISIBLE);
                        // A new strip adapter is built from seller.bonus_list on every bind, with
                        // the header position passed through.
                        redVolumeAdapter = new RedVolumeAdapter(activity, seller.bonus_list, getRedInterface, position);
                        try {
                            vh.hslListview.setAdapter(redVolumeAdapter);
                        } catch (Exception e) {
                        }
                    } else {
                        vh.hslListview.setVisibility(View.GONE);
                        // With no coupons the strip is hidden but still gets an empty adapter, so
                        // redVolumeAdapter points at this empty one rather than at an earlier
                        // list.
                        List<BounsListBeanResp> beanResps = new ArrayList<>();
                        redVolumeAdapter = new RedVolumeAdapter(activity, beanResps, getRedInterface, position);
                        try {
                            vh.hslListview.setAdapter(redVolumeAdapter);
                        } catch (Exception e) {
                        }
                    }
                    vh.mSellerLl.setVisibility(View.VISIBLE);
                    vh.tvContent.setText(seller.notice);
                    vh.tvAll.setText(act.getString(R.string.text_mall_popularity_two, seller.all_goods_cnt));
                    vh.tvNew.setText(act.getString(R.string.text_mall_sales_two, seller.new_goods_cnt));
                    vh.tvMax.setText(act.getString(R.string.text_mall_price_two, seller.discount_goods_cnt));
                    // The logo is loaded only inside this check, so a seller with a logo but no
                    // banner image, or with no display options, shows no logo.
                    if (Helper.isNotNull(seller.shop_img) && Helper.isNotNull(vh.bgBusiness) && Helper.isNotNull(mOptions)) {
                        ImageLoader.getInstance().displayImage(seller.shop_img.thumb, vh.bgBusiness, mOptions);
                        if (Helper.isNotNull(seller.shop_logo)) {
                            ImageLoader.getInstance().displayImage(seller.shop_logo.thumb, vh.mSellerLogo, mOptions);
                        }
                    }
                }
            } else {
                vh.mSellerLl.setVisibility(View.GONE);
            }
            // Runs whether or not flag is set, so the tabs reflect the current type, typePrice and
            // typeStatus.
            setBtnShow(vh);
        }
    }

    @Override
    protected RecyclerView.ViewHolder getHeader(ViewGroup parent, int type) {
        View item = ResourceHelper.loadLayout(act, R.layout.seller_sale_title, parent, false);
        return new ViewHeaderHolder(item);
    }

    class ViewHeaderHolder extends RecyclerView.ViewHolder {
        ImageView bgBusiness;
        RecyclerView hslListview;
        ExpandTextView tvContent;
        TextView tvPopularity;
        TextView tvSales;
        TextView tvAll;
        TextView tvNew;
        TextView tvMax;
        TextView tvPrice;
        RelativeLayout rlPrice;
        ImageView mSellerLogo;
        LinearLayout mSellerLl;

        public ViewHeaderHolder(View itemView) {
            super(itemView);
            bgBusiness = (ImageView) itemView.findViewById(R.id.iv_bg_business);
            // Every header shares the one LayoutParams object sized in the constructor.
            bgBusiness.setLayoutParams(imageviewParams);
            hslListview = (RecyclerView) itemView.findViewById(R.id.hsl_listview);
            LinearLayoutManager layout = new LinearLayoutManager(act);
            layout.setOrientation(LinearLayoutManager.HORIZONTAL);
            hslListview.setLayoutManager(layout);
            tvContent = (ExpandTextView) itemView.findViewById(R.id.tv_content);
            tvPopularity = (TextView) itemView.findViewById(R.id.tv_popularity);
            tvSales = (TextView) itemView.findViewById(R.id.tv_sales);
            tvAll = (TextView) itemView.findViewById(R.id.tv_all);
            tvNew = (TextView) itemView.findViewById(R.id.tv_new);
            tvMax = (TextView) itemView.findViewById(R.id.tv_max);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            rlPrice = (RelativeLayout) itemView.findViewById(R.id.rl_price);
            mSellerLogo = (ImageView) itemView.findViewById(R.id.seller_logo);
            mSellerLl = (LinearLayout) itemView.findViewById(R.id.seller_ll);
            // All six tabs share one listener that switches on the view id. That field is
            // initialized when the adapter is built, before any header holder exists.
            tvAll.setOnClickListener(onClickListener);
            tvNew.setOnClickListener(onClickListener);
            tvMax.setOnClickListener(onClickListener);
            tvPopularity.setOnClickListener(onClickListener);
            tvSales.setOnClickListener(onClickListener);
            rlPrice.setOnClickListener(onClickListener);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_popularity:
                    // Tapping the tab that is already active skips the redraw but still sends the
                    // request again.
                    if (1 != type) {
                        type = 1;
                        typePrice = 0;
                        notifyItemChanged(0);
                    }
                    if (Helper.isNotNull(shopSaleInterface))
                        shopSaleInterface.shopSelect("", "1", "0", 1);
                    break;
                case R.id.tv_sales:
                    if (2 != type) {
                        type = 2;
                        // typePrice 2 is set here, but setBtnShow resets it to 0 for the sales tab
                        // when the header rebinds, so the plain price icon shows.
                        typePrice = 2;
                        notifyItemChanged(0);
                    }
                    if (Helper.isNotNull(shopSaleInterface))
                        shopSaleInterface.shopSelect("", "2", "0", 1);
                    break;
                case R.id.rl_price:
                    // The first tap on price sets typePrice 2 and sends sort "0". Each further tap
                    // flips it between 2 and 1, so the second tap sends sort "1". Unlike the other
                    // tabs, every price tap redraws the header.
                    if (3 != type) {
                        type = 3;
                        typePrice = 2;
                    } else {
                        if (2 == typePrice) {
                            typePrice = 1;
                        } else if (1 == typePrice) {
                            typePrice = 2;
                        }
                    }
                    if (Helper.isNotNull(shopSaleInterface))
                        shopSaleInterface.shopSelect("", "3", typePrice == 1 ? "1" : "0", 1);
                    notifyItemChanged(0);
                    break;
                case R.id.tv_all:
                    // Status taps send an empty order type and send sort "1" only while typePrice
                    // is 1, so the price direction carries over to the new status.
                    if (0 != typeStatus) {
                        typeStatus = 0;
                        notifyItemChanged(0);
                    }
                    if (Helper.isNotNull(shopSaleInterface))
                        shopSaleInterface.shopSelect("0", "", typePrice == 1 ? "1" : "0", 1);
                    break;
                case R.id.tv_new:
                    if (1 != typeStatus) {
                        typeStatus = 1;
                        notifyItemChanged(0);
                    }
                    if (Helper.isNotNull(shopSaleInterface))
                        shopSaleInterface.shopSelect("1", "", typePrice == 1 ? "1" : "0", 1);
                    break;
                case R.id.tv_max:
                    if (2 != typeStatus) {
                        typeStatus = 2;
                        notifyItemChanged(0);
                    }
                    if (Helper.isNotNull(shopSaleInterface))
                        shopSaleInterface.shopSelect("2", "", typePrice == 1 ? "1" : "0", 1);
                    break;
            }
        }
    };

    /**
     * 这里设置颜色变化
     *
     * @param vh
     */
    private void setBtnShow(ViewHeaderHolder vh) {
        // Each case colors the active sort tab with text_mall_price and the others with
        // text_daily_hot, and picks the price icon by typePrice.
        switch (type) {
            case 1://人气
                setShow(vh, R.color.text_mall_price, R.color.text_daily_hot, R.color.text_daily_hot, drawables[typePrice]);
                break;
            case 2://销量
                typePrice = 0;
                setShow(vh, R.color.text_daily_hot, R.color.text_mall_price, R.color.text_daily_hot, drawables[typePrice]);
                break;
            case 3:
                // Example: typePrice 0 on the price tab is raised to 1, so drawables[1] shows
                // instead of the neutral icon.
                if (typePrice == 0) {
                    typePrice = 1;
                }
                setShow(vh, R.color.text_daily_hot, R.color.text_daily_hot, R.color.text_mall_price, drawables[typePrice]);
                break;
        }
        // Only the active status tab gets the underline. Passing null to the others removes any
        // underline left from an earlier state.
        switch (typeStatus) {
            case 0:
                setShowTwo(vh, R.color.text_mall_price, drawables[3], R.color.text_daily_hot, null, R.color.text_daily_hot, null);
                break;
            case 1:
                setShowTwo(vh, R.color.text_daily_hot, null, R.color.text_mall_price, drawables[3], R.color.text_daily_hot, null);
                break;
            case 2:
                setShowTwo(vh, R.color.text_daily_hot, null, R.color.text_daily_hot, null, R.color.text_mall_price, drawables[3]);
                break;
        }
    }

    /**
     * The price icon is placed on the right of tvPrice.
     */
    private void setShow(ViewHeaderHolder vh, int popilarityID, int salesID, int priceID, Drawable priceDrawable) {
        if (Helper.isNotNull(vh)) {
            vh.tvPopularity.setTextColor(act.getResources().getColor(popilarityID));
            vh.tvSales.setTextColor(act.getResources().getColor(salesID));
            vh.tvPrice.setTextColor(act.getResources().getColor(priceID));
            vh.tvPrice.setCompoundDrawables(null, null, priceDrawable, null);
        }
    }

    /**
     * Whatever the parameter names say, the three pairs style tvAll, tvNew and tvMax in that
     * order, with each drawable placed below its text.
     */
    private void setShowTwo(ViewHeaderHolder vh, int popilarityID, Drawable popilartyDrawable, int salesID, Drawable
            salesDrawable, int priceID, Drawable priceDrawable) {
        if (Helper.isNotNull(vh)) {
            vh.tvAll.setTextColor(act.getResources().getColor(popilarityID));
            vh.tvAll.setCompoundDrawables(null, null, null, popilartyDrawable);
            vh.tvNew.setTextColor(act.getResources().getColor(salesID));
            vh.tvNew.setCompoundDrawables(null, null, null, salesDrawable);
            vh.tvMax.setTextColor(act.getResources().getColor(priceID));
            vh.tvMax.setCompoundDrawables(null, null, null, priceDrawable);
        }
    }

    /**
     * type is the status filter, order_type the sort tab, and sort is "1" or "0" from typePrice.
     * Every call from this adapter passes page 1.
     */
    public interface ShopSaleInterface {
        void shopSelect(String type, String order_type, String sort, int page);
    }

}
