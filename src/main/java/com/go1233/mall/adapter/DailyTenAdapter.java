/*
 * Fills a list of HomeSimpleGoods rows with a picture, name, reason text, two prices and two
 * rating bars, through the hook methods of BasicsAdapter. getShowData picks the row's goods, and
 * setViewHolder inflates a row and tags it with a new ViewHolder. getViewHolder recovers that
 * holder from a reused view, and setItemData writes the goods into the holder. The goods and
 * holder fields carry state between these hooks, so setItemData shows whatever they were last set
 * to.
 */
package com.go1233.mall.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.bean.HomeSimpleGoods;
import com.go1233.lib.base.adapter.BasicsAdapter;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;

import java.util.List;

public class DailyTenAdapter extends BasicsAdapter<HomeSimpleGoods> {

    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private DisplayImageOptions mOptions ;
    private HomeSimpleGoods goods ;
    private ViewHolder holder ;

    public DailyTenAdapter(Context act, List<HomeSimpleGoods> dataList) {
        super(act, dataList);
        // The same default_ic drawable is shown while loading, on failure and when the URI is
        // empty.
        this.mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_ic)
                .showImageOnFail(R.drawable.default_ic)
                .showImageForEmptyUri(R.drawable.default_ic)
                .build();
    }

    @Override
    protected void getShowData(int position) {
        if(Helper.isNotNull(dataList)){
            goods = dataList.get(position);
        }
    }

    @Override
    protected boolean setIsTopView() {
        return true;
    }

    @Override
    protected boolean viewIsNull(View convertView) {
        // True only for a null convertView, meaning there is no view to reuse.
        return Helper.isNull(convertView) ? true : false;
    }

    @Override
    protected View setViewHolder(View convertView) {
        convertView = ResourceHelper.loadLayout(act, R.layout.item_daily_ten);
        holder = new ViewHolder();
        holder.merchandiseIcon = (ImageView)convertView.findViewById(R.id.iv_merchandise_icon);
        holder.merchandiseName = (TextView)convertView.findViewById(R.id.tv_merchandise_name);
        holder.recommendation = (TextView)convertView.findViewById(R.id.tv_recommendation);
        holder.promotePrice = (TextView)convertView.findViewById(R.id.tv_promote_price);
        holder.shopPrice = (TextView)convertView.findViewById(R.id.tv_shop_price);
        holder.rbUtility = (RatingBar)convertView.findViewById(R.id.rb_utility);
        holder.rbPrice = (RatingBar)convertView.findViewById(R.id.rb_price);
        // Tagging the view lets getViewHolder skip the findViewById lookups when the view is
        // reused.
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    protected View getViewHolder(View convertView) {
        if(Helper.isNotNull(convertView)){
            holder = (ViewHolder)convertView.getTag();
        }
        return convertView;
    }

    @Override
    protected void setItemData(int position) {
        // Nothing is written unless both shared fields are set; goods.img must also be non-null.
        if(Helper.isNotNull(holder) && Helper.isNotNull(goods)){
            mImageLoader.displayImage(goods.img.thumb, holder.merchandiseIcon, mOptions);
            holder.merchandiseName.setText(goods.name);
            // The text_mall_reson label comes first and the reason follows; setFontColor then
            // colours the first five characters of the combined string.
            holder.recommendation.setText(setFontColor(new StringBuffer(act.getString(R.string.text_mall_reson)).append(goods.reason)));
            // shop_price goes into promotePrice and market_price into shopPrice, both through the
            // text_mall_hitting_money format. Double.valueOf turns each value into a double for
            // that format.
            holder.promotePrice.setText(String.format(act.getString(R.string.text_mall_hitting_money), Double.valueOf(goods.shop_price)));
            holder.shopPrice.setText(String.format(act.getString(R.string.text_mall_hitting_money), Double.valueOf(goods.market_price)));
            holder.rbUtility.setRating(goods.useful_rank);
            holder.rbPrice.setRating(goods.price_rank);
        }
    }

    /**
     * 将前5个字设置为标题颜色。
     * @param str 原字符串
     * @return
     */
    private SpannableString setFontColor(StringBuffer str){
        SpannableString spannableString ;
        if(Helper.isNotNull(str)){
            spannableString = new SpannableString(str.toString());
            // A null family and size 0 leave the typeface and size unchanged, so only the colour
            // differs.
            TextAppearanceSpan span = new TextAppearanceSpan(null, Typeface.NORMAL, 0,
                    ColorStateList.valueOf(act.getResources().getColor(R.color.text_daily_ten_title)),
                    null);
            // Clamps the span end: a 3-character string is coloured over 0..3, and a 12-character
            // one over 0..5.
            int endPosition = 5 < spannableString.length() ? 5 : spannableString.length();
            // EXCLUSIVE_INCLUSIVE lets text inserted right at the span's end take the colour as
            // well.
            spannableString.setSpan(span, 0, endPosition, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }else{
            spannableString = new SpannableString("");
        }
        return spannableString;
    }

    class ViewHolder{
        /*商品图标*/
        ImageView merchandiseIcon;
        /*商品名称*/
        TextView merchandiseName;
        /*推荐语*/
        TextView recommendation;
        /*活动价格*/
        TextView promotePrice;
        /*商城价格*/
        TextView shopPrice;
        /*使用评分*/
        RatingBar rbUtility;
        /*实惠评分*/
        RatingBar rbPrice;
    }
}
