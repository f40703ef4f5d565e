/*
 * Binds a list of HomeSpecialNew topics into RecyclerView rows with a footer and a static header,
 * built on HeadAdapter. Each row shows the topic image, title, discount, remaining time and a
 * status label chosen from flag and suplus_time. Tapping the row or its time text opens
 * SpecialNewActivity for that topic. No timer runs here, so the time text only changes when a row
 * is bound again.
 */
package com.go1233.mall.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.bean.resp.HomeSpecialNew;
import com.go1233.filter.TimeUtils;
import com.go1233.lib.help.DeviceHelper;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.lib.pulldown.adapter.HeadAdapter;
import com.go1233.mall.ui.SpecialNewActivity;

import java.util.List;

public class SpecialPriceAdapter extends HeadAdapter {
    private List<HomeSpecialNew> dataList;
    /**
     * Topic being bound; each bind overwrites it, so every click listener gets its own reference.
     */
    private HomeSpecialNew homeSpecialNew;
    private Context act;
    private DisplayImageOptions mOptions1;
    private FrameLayout.LayoutParams imageviewParams;//配置图片的尺寸

    public SpecialPriceAdapter(Activity context, List<HomeSpecialNew> countDownTimer) {
        this.dataList=countDownTimer;
        this.act=context;
        mOptions1 = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_ic)//下载中显示的图片
                .showImageOnFail(R.drawable.default_ic)  //加载失败
                .showImageForEmptyUri(R.drawable.default_ic)//uri为空显示的图片
                .build();
        // The row image is the screen width minus 18 dp, with a 37:79 height ratio; a 1062 px
        // width gives 1062*37/79 = 497 px high.
        int Width=DeviceHelper.getScreenWidth(context)- ResourceHelper.Dp2Px(act,18);//全屏宽度
        imageviewParams=new FrameLayout.LayoutParams(Width,Width*37/79);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public void onBindBodyHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (Helper.isNotNull( viewHolder ) && Helper.isNotNull( dataList )&&position<dataList.size()) {
            homeSpecialNew=dataList.get(position);
            ViewItemHolder viewItemHolder = (ViewItemHolder) viewHolder;
            ImageLoader.getInstance().displayImage(homeSpecialNew.topic_img,viewItemHolder.specialGoods,mOptions1);

            viewItemHolder.spTitle.setText(homeSpecialNew.title);

            viewItemHolder.spDiscount.setText(String.format(act.getString( R.string.text_mall_hitting_fold_special ),homeSpecialNew.discount));
            viewItemHolder.surplusTime.setOnClickListener(new MyOnClick(homeSpecialNew,position));
            // Label priority: flag 1 shows the new-today text; otherwise a suplus_time under
            // 24*60*60 = 86400 shows the ending-soon text; otherwise the label is hidden. For
            // example, flag 0 with 3600 left shows ending soon.
            if (1 == homeSpecialNew.flag) {//今日上新
                viewItemHolder.spTodayFresh.setVisibility(View.VISIBLE);
                viewItemHolder.spTodayFresh.setText(act.getString(R.string.text_mall_new_today));
            } else {
                if (homeSpecialNew.suplus_time < (24 * 60 * 60)) {
                    //即将结束
                    viewItemHolder.spTodayFresh.setVisibility(View.VISIBLE);
                    viewItemHolder.spTodayFresh.setText(act.getString(R.string.text_mall_coming_to_an_end));

                } else {
                    viewItemHolder.spTodayFresh.setVisibility(View.GONE);
                }
            }
            /**
             * 设置剩余时间
             */

            String time= TimeUtils.getTimeShowData(homeSpecialNew.suplus_time);
            // The text is formatted once per bind from the stored suplus_time.
            viewItemHolder.surplusTime.setText(time);

            //设置跳转
            viewItemHolder.llSpecial.setOnClickListener(new MyOnClick(homeSpecialNew,position));


        }
    }

    @Override
    public void onBindFootHoder(RecyclerView.ViewHolder holder, int position) {
        // This footer always shows the loading view and hides the no-more text.
        if(Helper.isNotNull(holder)) {
            FootViewHolder vh= (FootViewHolder) holder;
            vh.ll_hasMore.setVisibility(View.VISIBLE);
            vh.tv_none.setVisibility(View.GONE);
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Any view type not listed yields null; 0 is a topic row, 65534 the loading footer and
        // 32767 the header.
        switch (viewType) {
            case 0:
                viewHolder= new ViewItemHolder(ResourceHelper.loadLayout(act,R.layout.special_goods, parent, false));
                break;
            case 65534:
                viewHolder = new FootViewHolder(ResourceHelper.loadLayout(act,R.layout.recyclerview_loading, parent, false));
                break;
            case 32767:
                viewHolder = new ViewHeaderItem(ResourceHelper.loadLayout(act,R.layout.item_special_price_top, parent, false));
                break;
        }
        return viewHolder;

    }

    /**
     * Header holder with nothing bound; its item_special_price_top layout is shown as is.
     */
    class ViewHeaderItem extends RecyclerView.ViewHolder{
        public ViewHeaderItem(View itemView) {
            super(itemView);

        }



    }


    /**
     * Captures the topic at bind time and opens SpecialNewActivity with its topic id under
     * "topic_id"; a null topic makes the click do nothing.
     */
    class MyOnClick implements View.OnClickListener {
        private HomeSpecialNew homeSpecialNew;
        private int position;
        public MyOnClick(HomeSpecialNew homeSpecialNew,int position){
            this.position=position;
            this.homeSpecialNew=homeSpecialNew;
        }

        public void setHomeSpecialNew(HomeSpecialNew homeSpecialNew) {
            this.homeSpecialNew = homeSpecialNew;
        }

        @Override
        public void onClick(View v) {
            if(Helper.isNotNull(homeSpecialNew)) {
                Intent intent = new Intent(act, SpecialNewActivity.class);
                intent.putExtra("topic_id",homeSpecialNew.getTopic_id());
                act.startActivity(intent);

            }
        }
    }
    /**
     * 设置item的显示样式
     */
    class ViewItemHolder extends RecyclerView.ViewHolder {

        ImageView specialGoods;//主题要显示的商品
        TextView surplusTime;
        TextView spDiscount;
        TextView spTitle;
        TextView spTodayFresh;
        LinearLayout llSpecial;

        public ViewItemHolder(View v) {
            super(v);
            specialGoods = (ImageView) v.findViewById(R.id.special_good_iv);
            // All row images share the size computed in the constructor.
            specialGoods.setLayoutParams(imageviewParams);
            surplusTime=(TextView) v.findViewById(R.id.surplus_time);
            spDiscount=(TextView) v.findViewById(R.id.sp_discount_tv);
            spTitle=(TextView) v.findViewById(R.id.sp_title_tv);
            spTodayFresh=(TextView) v.findViewById(R.id.sp_todayrefresh_tv);
            llSpecial=(LinearLayout)v.findViewById(R.id.ll_special);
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

}
