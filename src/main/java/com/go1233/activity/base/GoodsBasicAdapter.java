/*
 * Turns a list of GoodsBeanResp into goods cards inside a HeadAdapter list. onCreateViewHolder
 * maps view type 32767 to a header from getHeader, 0 to a goods card, and 65534 to a footer built
 * from the recyclerview_loading layout. onBindBodyHolder fills a card with the image, styled
 * price, market price, discount, sold-out and exclusive marks and country flag, plus the
 * commission for distributor users. Every card image shares one square size computed in the
 * constructor from the screen width. Tapping a card opens the goods detail screen for its id, and
 * getTextTitle renders HTML with images fetched from their URLs.
 */
package com.go1233.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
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
import com.go1233.bean.User;
import com.go1233.bean.resp.GoodsBeanResp;
import com.go1233.common.CommonMethod;
import com.go1233.db.DaoSharedPreferences;
import com.go1233.lib.help.DeviceHelper;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.lib.pulldown.adapter.HeadAdapter;
import com.go1233.mall.ui.GoodsDetailActivity;
import com.go1233.widget.TextViewImg;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public abstract class GoodsBasicAdapter extends HeadAdapter {

    /**
     * Shared by every ViewItemHolder, so all goods images get the same square size.
     */
    private FrameLayout.LayoutParams bannerLayoutParams;

    public List<GoodsBeanResp> dataList;
    public DisplayImageOptions mOptions;
    public Context act;
    /**
     * Holds only the item of the latest bind; each click listener receives its goods id at bind
     * time, so later binds do not change it.
     */
    private GoodsBeanResp goodsBeanResp;

    class ViewItemHolder extends RecyclerView.ViewHolder {
        ImageView ivNewEnjoy, goodsLogo;
        TextView goodsIntroduction, goodsPrice,goodNmae1,goodsList,goodsCommission,goodsDiscount;
        LinearLayout soldOutOne;
        LinearLayout productLeft;

        public ViewItemHolder(View v) {
            super(v);
            ivNewEnjoy = (ImageView) v.findViewById(R.id.iv_new_enjoy);
            goodsLogo = (ImageView) v.findViewById(R.id.iv_goods_logo);
            // Relies on the constructor having built bannerLayoutParams, which holds because
            // holders are created only after construction.
            goodsLogo.setLayoutParams(bannerLayoutParams);
            goodsIntroduction = (TextView) v.findViewById(R.id.tv_goods_introduction);
            goodsPrice = (TextView) v.findViewById(R.id.tv_goods_price);
            goodNmae1 = (TextView) v.findViewById(R.id.tv_goods_name1);
            goodsList = (TextView) v.findViewById(R.id.tv_goods_list);
            goodsCommission = (TextView) v.findViewById(R.id.tv_goods_commission);
            goodsDiscount = (TextView) v.findViewById(R.id.tv_goods_discount);
            soldOutOne = (LinearLayout) v.findViewById(R.id.ll_sold_out_one);
            productLeft = (LinearLayout) v.findViewById(R.id.ll_product_left);
        }
    }

    public GoodsBasicAdapter(Activity act, List<GoodsBeanResp> dataList, DisplayImageOptions mOptions) {
        this.act = act;
        this.mOptions = mOptions;
        this.dataList = dataList;
        // Example: if Dp2Px gives 15 px for 5dp and 24 px for 8dp on a 1080 px wide screen, width
        // is 540 - 24 - 30 = 486, giving a 486 by 486 image with 15 px margins above and below.
        int five = ResourceHelper.Dp2Px(act, 5.0f);
        int width = DeviceHelper.getScreenWidth(act) / 2 - ResourceHelper.Dp2Px(act, 8.0f) - (five * 2);
        bannerLayoutParams = new FrameLayout.LayoutParams(width, width);
        bannerLayoutParams.gravity = Gravity.CENTER;
        bannerLayoutParams.topMargin = five;
        bannerLayoutParams.bottomMargin = five;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the three below leaves the holder null.
        RecyclerView.ViewHolder holder = null;
        View item;
        switch (viewType) {
            case 32767:
                // getHeader returns null unless a subclass overrides it.
                holder = getHeader(parent, viewType);
                break;
            case 0:
                item = ResourceHelper.loadLayout(act, R.layout.item_may_special, parent, false);
                holder = new ViewItemHolder(item);
                break;
            case 65534:
                item = ResourceHelper.loadLayout(act, R.layout.recyclerview_loading, parent, false);
                holder = new FootViewHolder(item);
                break;
        }

        return holder;
    }

    @Override
    public int getCount() {
        // dataList must be non-null here, unlike onBindBodyHolder, which checks it.
        return dataList.size();
    }

    @Override
    public void onBindFootHoder(RecyclerView.ViewHolder holder, int position) {
        if (Helper.isNotNull(holder)) {
            FootViewHolder vh = (FootViewHolder) holder;
            // Whenever the holder is non-null, the footer shows the loading row and hides the
            // tv_none text.
            vh.ll_hasMore.setVisibility(View.VISIBLE);
            vh.tv_none.setVisibility(View.GONE);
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

    @Override
    public void onBindBodyHolder(RecyclerView.ViewHolder holder, int position) {
        // A position at or past the size of dataList is ignored instead of throwing.
        if (Helper.isNotNull(holder) && Helper.isNotNull(dataList) && position < dataList.size()) {
            ViewItemHolder viewItemHolder = (ViewItemHolder) holder;
            goodsBeanResp = dataList.get(position);
            if (Helper.isNotNull(goodsBeanResp)) {
                if (Helper.isNotNull(viewItemHolder)) {
                    ImageLoader.getInstance().displayImage(goodsBeanResp.img.thumb, viewItemHolder.goodsLogo,
                            mOptions);
                    String textPrice = "￥" + goodsBeanResp.shop_price;
                    // The span starts at index 1, so only the amount after the ￥ sign gets the
                    // goods_money style; a price of 99 gives ￥99 with characters 1 to 3 styled.
                    SpannableString styledText1 = new SpannableString(textPrice);
                    styledText1.setSpan(new TextAppearanceSpan(act, R.style.goods_money), 1, textPrice.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewItemHolder.goodsPrice.setText(styledText1);
                    viewItemHolder.goodsList.setText(act.getString(R.string.text_mall_hitting_money, goodsBeanResp.market_price));
                    // The discount passes through Double.valueOf so the format string receives a
                    // Double.
                    viewItemHolder.goodsDiscount.setText(String.format(act.getString(R.string.text_mall_hitting_fold), Double.valueOf(goodsBeanResp.discount)));
                    // A fresh listener per bind carries this item's goods_id, so a recycled card
                    // opens the item it now shows.
                    viewItemHolder.productLeft.setOnClickListener(new MyGoodsOnClick(goodsBeanResp.goods_id));
                    // The sold-out overlay shows only when goods_number is 0, and ivNewEnjoy is
                    // hidden only when is_exclusive is 0.
                    viewItemHolder.soldOutOne.setVisibility((goodsBeanResp.goods_number == 0) ? View.VISIBLE
                            : View.GONE);
                    viewItemHolder.ivNewEnjoy.setVisibility((goodsBeanResp.is_exclusive == 0) ? View.GONE
                            : View.VISIBLE);

                    // Both the text and the drawable are written on every path, so a recycled card
                    // never keeps an earlier item's name or flag.
                    if (Helper.isNotEmpty(goodsBeanResp.goods_name1)) {
                        viewItemHolder.goodNmae1.setText(goodsBeanResp.goods_name1);
                    } else {
                        viewItemHolder.goodNmae1.setText("");
                    }


                    if (Helper.isNotEmpty(goodsBeanResp.country_logo)) {
                        new TextViewImg().setDrawableLeft(goodsBeanResp.country_logo, viewItemHolder.goodNmae1);
                    } else {
                        viewItemHolder.goodNmae1.setCompoundDrawables(null, null, null, null);
                    }

                    viewItemHolder.goodsIntroduction.setText(CommonMethod.toDBC(goodsBeanResp.name.trim()));

                    // The user is read on every bind, so a change in distributor status shows on
                    // the next refresh.
                    User user = DaoSharedPreferences.getInstance().getUserInfo();
                    if (Helper.isNotNull(user)
                            && Helper.isNotNull(user.is_distributor)
                            && user.is_distributor == 1) {
                        viewItemHolder.goodsCommission.setVisibility(View.VISIBLE);
                        // A commission of zero or less uses text_free_num, and a null or positive
                        // one uses text_daily_view; 12.5 shows as 佣金 ￥ 12.5, with the extra space
                        // coming from the separate string.
                        if (Helper.isNotNull(goodsBeanResp.commision)
                                && goodsBeanResp.commision <= 0) {
                            viewItemHolder.goodsCommission.setTextColor(act.getResources().getColor(R.color.text_free_num));
                        } else {
                            viewItemHolder.goodsCommission.setTextColor(act.getResources().getColor(R.color.text_daily_view));
                        }
                        String text = "佣金 ￥" + " " + goodsBeanResp.commision;
                        viewItemHolder.goodsCommission.setText(text);
                    }
                }

            }
        }
    }

    /**
     * Opens GoodsDetailActivity with the id under the key extra:goods_id, started from the
     * adapter's context.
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
     * Sets textview to the HTML in text, turning each img source into a Drawable. Html.fromHtml
     * calls the getter synchronously, so every image is downloaded on the calling thread before
     * setText.
     */
    public void getTextTitle(TextView textview, String text) {
        Html.ImageGetter imageGetter = new Html.ImageGetter() {

            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                URL url;
                InputStream is = null;
                try {
                    url = new URL(source);
                    is = url.openStream();
                    // Any exception while opening or reading the URL makes the getter return null
                    // for that image, and the stream is closed in finally either way.
                    drawable = Drawable.createFromStream(is, ""); // 获取网路图片
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The bounds use the image's intrinsic size, so it is drawn at its natural pixel
                // size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            }
        };
        textview.setText(Html.fromHtml(text, imageGetter, null));
    }

    /**
     * The default returns null, and a subclass overrides this method to supply the holder for view
     * type 32767.
     */
    protected RecyclerView.ViewHolder getHeader(ViewGroup parent, int viewType) {
        return null;
    }
}
