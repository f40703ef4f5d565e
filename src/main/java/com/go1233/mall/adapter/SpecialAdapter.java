/*
 * Binds a header, product rows and a loading footer for one topic's goods in a RecyclerView built
 * on HeadAdapter. The header shows the image of the topic in special, plus a remaining-time text
 * kept current by a chain of MyCountDownTimer objects: countdown() writes the text and starts a
 * timer, and each timer's onFinish lowers special.suplus_time and calls countdown() again. The
 * header holder stores its time TextView in the shared surplusTime field, so a header must exist
 * before the countdown runs, and setSpecial must be called before the header binds or the header
 * stays empty. Product rows read dataList and open GoodsDetailActivity on tap, and cancelCountdown
 * stops the running timer.
 */
package com.go1233.mall.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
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
import com.go1233.bean.resp.HomeSpecialNew;
import com.go1233.bean.resp.SimpleGoodsBeanResp;
import com.go1233.common.CommonMethod;
import com.go1233.db.DaoSharedPreferences;
import com.go1233.filter.TimeUtils;
import com.go1233.lib.help.DeviceHelper;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.lib.pulldown.adapter.HeadAdapter;
import com.go1233.mall.ui.GoodsDetailActivity;
import com.go1233.widget.TextViewImg;

import java.util.List;

public class  SpecialAdapter extends HeadAdapter {
    /**
     * Milliseconds per second; turns the second counts from TimeUtils into CountDownTimer
     * durations and also serves as the one-second tick interval.
     */
    private static final int MILLIS=1000;
    private List<SimpleGoodsBeanResp> dataList;
    /**
     * Item currently being bound; every body bind overwrites it, so click listeners copy the goods
     * id rather than reading this field later.
     */
    private  SimpleGoodsBeanResp simpleGoodsBeanResp;
    private DisplayImageOptions mOptions;
    private Context act;
    private FrameLayout.LayoutParams imageviewParams;//配置图片的尺寸
    private FrameLayout.LayoutParams bannerLayoutParams;//设置中心banner参数
    /**
     * Remaining-time view of the header, assigned when a ViewHeaderHolder is built; countdown()
     * writes to it, so it is null until a header holder exists.
     */
    private TextView surplusTime;
    /**
     * Topic shown in the header; the timer chain lowers its suplus_time in place.
     */
    private HomeSpecialNew special;
    /**
     * Most recent timer in the chain; it stays null until the first header bind, which is how that
     * bind knows it must start counting.
     */
    private MyCountDownTimer timer;

    public SpecialAdapter(Activity act, List<SimpleGoodsBeanResp> dataList, DisplayImageOptions mOptions){
        this.act=act;
        this.dataList=dataList;
        this.mOptions=mOptions;
        int Width=DeviceHelper.getScreenWidth(act);
        // The header image is full screen width with a 37:79 height ratio; on a 1080 px wide
        // screen that is 1080*37/79 = 505 px after integer division.
        imageviewParams=new FrameLayout.LayoutParams(Width,Width*37/79);

        int five=ResourceHelper.Dp2Px(act, 5);
        // The product image side is half the screen minus 8 dp and two 5 dp margins; if those
        // convert to 24 and 15 px on a 1080 px screen, 540-24-30 = 486 px square.
        Width=DeviceHelper.getScreenWidth(act)/2-ResourceHelper.Dp2Px(act, 8)- five*2;
        bannerLayoutParams = new FrameLayout.LayoutParams(Width,Width);
        bannerLayoutParams.gravity=Gravity.CENTER;
        bannerLayoutParams.topMargin=five;
        bannerLayoutParams.bottomMargin=five;

    }

    public void setSpecial(HomeSpecialNew special) {
        this.special = special;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public void onBindHeadHoder(RecyclerView.ViewHolder holder, int position)
    {
        if (Helper.isNotNull(holder) && Helper.isNotNull(special))
        {
            ViewHeaderHolder vh=(ViewHeaderHolder)holder;
            ImageLoader.getInstance().displayImage(special.topic_img,vh.specialnewGood,mOptions);
            // Only the first header bind starts the timer chain; later binds just show the text.
            if (timer == null) {
                countdown();
            } else {
                surplusTime.setText((StringBuilder) TimeUtils.getTimeData(special.suplus_time)[0]);
            }
        }
    }
    @Override
    public void onBindFootHoder(RecyclerView.ViewHolder holder, int position){
        if(Helper.isNotNull(holder)) {
            FootViewHolder vh= (FootViewHolder) holder;
            // This footer always shows the loading view and hides the no-more text.
            vh.ll_hasMore.setVisibility(View.VISIBLE);
            vh.tv_none.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindBodyHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        // Binds nothing when the holder or list is null or the position is past the end of the
        // list.
        if (Helper.isNotNull( viewHolder ) && Helper.isNotNull( dataList ) && position<dataList.size()) {
            ViewItemHolder viewItemHolder = (ViewItemHolder) viewHolder;
            simpleGoodsBeanResp = dataList.get( position );
            if(Helper.isNotNull(this.simpleGoodsBeanResp)){

                //商品名称
                if(Helper.isNotEmpty(simpleGoodsBeanResp.goods_name1)){
                    viewItemHolder.goodsName1.setText(simpleGoodsBeanResp.goods_name1);
                }else{
                    viewItemHolder.goodsName1.setText("");
                }

                // The country logo goes to the left of the name; otherwise the compound drawables
                // are cleared so a recycled row does not keep the previous item's logo.
                if(Helper.isNotEmpty(simpleGoodsBeanResp.country_logo)){
                    new TextViewImg().setDrawableLeft(simpleGoodsBeanResp.country_logo,viewItemHolder.goodsName1);
                }else{
                    viewItemHolder.goodsName1.setCompoundDrawables(null,null,null,null);
                }


                ImageLoader.getInstance().displayImage( simpleGoodsBeanResp.img.thumb, viewItemHolder.goodsLogo, mOptions );
                // An is_exclusive of 0 hides the exclusive badge; any other value shows it.
                viewItemHolder.ivNewEnjoy.setVisibility( simpleGoodsBeanResp.is_exclusive==0 ? View.GONE : View.VISIBLE );

                viewItemHolder.goodsIntroduction.setText( simpleGoodsBeanResp.name);
                //商品的价格
                String textPrice="￥"+simpleGoodsBeanResp.shop_price;
                SpannableString styledText1 = new SpannableString(textPrice);
                // Styles from index 1 to the end, so the leading ￥ keeps the view's default look
                // and only the amount gets goods_money; for example, "￥59.9" styles "59.9".
                styledText1.setSpan( new TextAppearanceSpan(act, R.style.goods_money), 1, textPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewItemHolder.goodsPrice.setText( styledText1 );

                viewItemHolder.goodsList.setText(  act.getString(R.string.text_mall_hitting_money,simpleGoodsBeanResp.market_price));
                //设置折扣
                viewItemHolder.goodsDiscount.setText(String.format(act.getString( R.string.text_mall_hitting_fold ),simpleGoodsBeanResp.discount));
                //设置跳转事件
                viewItemHolder.productLeft.setOnClickListener(new MyOnClick(simpleGoodsBeanResp.goods_id));

                //设置佣金
                User user = DaoSharedPreferences.getInstance().getUserInfo();
                // Commission is shown only when the stored user has is_distributor equal to 1;
                // text_free_num colors a value that parses to zero or less, and text_daily_view
                // colors any other value, including a null commission.
                if (Helper.isNotNull(user) && Helper.isNotNull( user.is_distributor )) {
                    if (user.is_distributor == 1) {
                        viewItemHolder.goodsCommission.setVisibility( View.VISIBLE );
                        if (Helper.isNotNull( simpleGoodsBeanResp.commision )) {
                            if (CommonMethod.stringToDouble( simpleGoodsBeanResp.commision ) <= 0) {
                                viewItemHolder.goodsCommission.setTextColor( act.getResources().getColor( R.color.text_free_num ) );
                            } else {
                                viewItemHolder.goodsCommission.setTextColor( act.getResources().getColor( R.color.text_daily_view ) );
                            }
                        } else {
                            viewItemHolder.goodsCommission.setTextColor( act.getResources().getColor( R.color.text_daily_view ) );
                        }
                        String text = "佣金 ￥ " + simpleGoodsBeanResp.commision ;
                        viewItemHolder.goodsCommission.setText( text );
                    }
                }

            }

        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type not listed returns null; 0 builds a product row, 65534 the loading footer
        // and 32767 the header.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                viewHolder= new ViewItemHolder(ResourceHelper.loadLayout(act,R.layout.item_may_special, parent, false));
                break;
            case 65534:
                viewHolder = new FootViewHolder(ResourceHelper.loadLayout(act,R.layout.recyclerview_loading, parent, false));
                break;
            case 32767:
                viewHolder = new ViewHeaderHolder(ResourceHelper.loadLayout(act,R.layout.activity_special_new_goodsrl, parent, false));
                break;
        }
        return viewHolder;
    }


    /**
     * One link of the countdown chain: it runs for the given number of seconds, ignores ticks, and
     * on finish moves the topic's remaining time forward and starts the next link.
     */
    private class MyCountDownTimer extends CountDownTimer {

        private int countdown;

        public MyCountDownTimer(int suplusTime, long countDownInterval) {
            super(suplusTime * MILLIS, countDownInterval);
            this.countdown=suplusTime;
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Subtracts the finished count plus one second from suplus_time; for example, with
            // suplus_time 3600 and a 59-second link, the next countdown starts from 3540.
            int time=(int)special.suplus_time;
            time-=(countdown+1);
            special.suplus_time=time;
            countdown();
        }

    }
    /**
     * Stops the chain of countdown timers, for when the screen is destroyed.
     */
    public void cancelCountdown() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 实现倒计时
     */
    private  void countdown() {

        // Slot 0 holds the display text; slot 1 is parsed as an int and becomes the next timer's
        // length in seconds through MyCountDownTimer.
        Object[] objects=TimeUtils.getTimeData(special.suplus_time);
        // When no time is left, only the text is set and no timer starts, which ends the chain.
        if((int)special.suplus_time==0){
            surplusTime.setText((StringBuilder)objects[0]);
        }else{
            surplusTime.setText((StringBuilder)objects[0]);
            // Stores the new timer in the field so cancelCountdown cancels whichever link is
            // currently running.
            timer=new MyCountDownTimer(Integer.valueOf(objects[1].toString()),1* MILLIS);
            timer.start();
        }

    }

    /**
     *视图
     */
    class ViewHeaderHolder extends RecyclerView.ViewHolder{
        ImageView specialnewGood;//主题要显示的商品

        public ViewHeaderHolder(View v) {
            super(v);
            specialnewGood = (ImageView) v.findViewById(R.id.iv_specialnew_good);
            // One shared params object gives every header image the same size.
            specialnewGood.setLayoutParams(imageviewParams);
            // The time view is stored on the adapter rather than the holder because countdown()
            // writes to it outside of binding.
            surplusTime=(TextView)v.findViewById(R.id.tv_surplus_time);
        }
    }


    /**
     * 设置item的显示样式
     */
    class ViewItemHolder extends RecyclerView.ViewHolder {

        ImageView ivNewEnjoy;

        ImageView goodsLogo;
        TextView goodsIntroduction, goodsName1;
        TextView goodsPrice,  goodsList,  goodsDiscount, goodsCommission;
        LinearLayout soldOutOne;//显示已抢完

        LinearLayout productLeft;



        public ViewItemHolder(View v) {
            super(v);

            ivNewEnjoy = (ImageView) v.findViewById(R.id.iv_new_enjoy);
            goodsLogo = (ImageView) v.findViewById(R.id.iv_goods_logo);
            // Every product image takes the square size computed in the constructor.
            goodsLogo.setLayoutParams(bannerLayoutParams);
            goodsIntroduction = (TextView) v.findViewById(R.id.tv_goods_introduction);
            goodsName1 = (TextView) v.findViewById(R.id.tv_goods_name1);
            goodsPrice = (TextView) v.findViewById(R.id.tv_goods_price);
            goodsList = (TextView) v.findViewById(R.id.tv_goods_list);
            goodsDiscount = (TextView) v.findViewById(R.id.tv_goods_discount);
            soldOutOne = (LinearLayout) v.findViewById(R.id.ll_sold_out_one);

            productLeft=(LinearLayout) v.findViewById(R.id.ll_product_left);
            goodsCommission = (TextView) v.findViewById(R.id.tv_goods_commission);
        }
    }

    /**
     * Holds the goods id captured at bind time, so each row opens its own item even after the
     * shared simpleGoodsBeanResp field has moved on.
     */
    class MyOnClick implements View.OnClickListener{
        private String goodID;
        public MyOnClick(String goodID){
            this.goodID= goodID;

        }
        @Override
        public void onClick(View v) {
            Intent intent=new Intent(act, GoodsDetailActivity.class);
            intent.putExtra( "extra:goods_id",goodID );
            act.startActivity(intent);
        }
    }

    /**
     * Footer holder with the loading view and the no-more text, toggled in onBindFootHoder.
     */
    class FootViewHolder extends RecyclerView.ViewHolder {
        View ll_hasMore;
        TextView tv_none;

        public FootViewHolder(View itemView) {
            super(itemView);
            ll_hasMore = itemView.findViewById(R.id.ll_hasMore);
            tv_none = (TextView) itemView.findViewById(R.id.tv_none);
        }
    }

}
