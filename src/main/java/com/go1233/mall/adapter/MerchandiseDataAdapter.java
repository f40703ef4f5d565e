/*
 * Builds the header of the mall RecyclerView: an ad banner, a grid of top shortcut buttons, four
 * promo images whose first one carries a daily countdown, a rotating notification line, a newcomer
 * banner and a baby-info prompt. The caller fills the public fields (bannerViews, topBeanResps,
 * bottomBeanResp, notifications, newcomer, fillingInfo, isShow), and every header bind reads them
 * again. The countdown values hour, minute and second come from PersonalCountdownAdapter. The
 * first bottom entry seeds second, and the showTime and finishTime overrides render the count and
 * switch its phase. A 3-second CountDownTimer restarts itself through setAuto to cycle the
 * notification text, and clicks go either to App.turnToPage or to the merchandise interface.
 */
package com.go1233.mall.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.activity.base.PersonalBasicAdapter;
import com.go1233.activity.base.PersonalCountdownAdapter;
import com.go1233.app.App;
import com.go1233.bean.User;
import com.go1233.bean.resp.BannerBeanResp;
import com.go1233.bean.resp.BannerCarouselBeanResp;
import com.go1233.bean.resp.BannerJsonBeanResp;
import com.go1233.bean.resp.GuideBeanResp;
import com.go1233.bean.resp.PersonalBeanResp;
import com.go1233.lib.help.DeviceHelper;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.setting.ui.PersonActivity;
import com.go1233.widget.AdBanner;
import com.go1233.widget.AutoTextView;
import com.go1233.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class MerchandiseDataAdapter extends PersonalCountdownAdapter {

    /**
     * Countdown digit views. The header holder's constructor assigns them, so they point at the
     * most recently created header, and showTime checks them for null before writing.
     */
    private TextView endTimeHh;
    private TextView endTimeMm;
    private TextView endTimeSs;
    /**
     * Drives the notification rotation. It is kept so a running timer can be cancelled before a
     * new one starts, or when the adapter is detached from the RecyclerView.
     */
    private TextCountDownTimer textCountDownTimer;
    /**
     * Set once finishTime has moved the daily countdown from its start phase to its end phase, so
     * a later finish does not move it again.
     */
    private boolean endRolledOver;
    private AutoTextView logoName;
    private TextView startEnd;
    private LinearLayout.LayoutParams bannerLayoutParams,newLayoutParams;
    private FrameLayout.LayoutParams babyLayoutParams;
    public ImageView mayLike;
    private DisplayImageOptions mOptions;
    public BannerCarouselBeanResp notifications;
    public boolean isShow;// 是否显示孕育宝
    public BannerBeanResp newcomer,fillingInfo;
    /**
     * Index into notifications.list of the text now shown. The value -1 means nothing is shown
     * yet, so the first setAuto lands on 0 and a logo tap is ignored until then.
     */
    public int mark;
    public List<View> bannerViews;
    /**
     * Top entries feed the button grid. Bottom entries map by index onto the four promo image
     * views, and entry 0 also drives the countdown.
     */
    public List<GuideBeanResp> topBeanResps,bottomBeanResp;
    /**
     * Created on the first bind that has top buttons; later binds only notify it.
     */
    private TopButtonAdapter topButtonAdapter;

    /**
     * Sizes come from the screen width: on a 1080-pixel screen the banner is 1080×360, the
     * newcomer image 1080×216 with a 9dp top margin, and the baby prompt 1080×108. Both guide
     * lists start empty so the bind can call size() on topBeanResps without a null check.
     */
    public MerchandiseDataAdapter(Activity act, List<PersonalBeanResp> leviewResps, DisplayImageOptions mOptions, PersonalBasicAdapter.MerchandiseInterface merchandiseInterface) {
        super(act, leviewResps, mOptions, merchandiseInterface);
        this.mOptions = mOptions;
        isTime = true;
        isShow= true;
        mark = -1;
        int screenWidth = DeviceHelper.getScreenWidth(act);
        bannerLayoutParams = new LinearLayout.LayoutParams(screenWidth, screenWidth / 3);
        newLayoutParams = new LinearLayout.LayoutParams(screenWidth, screenWidth / 5);
        newLayoutParams.topMargin=ResourceHelper.Dp2Px(act,9);
        babyLayoutParams = new FrameLayout.LayoutParams(screenWidth, screenWidth / 10);
        topBeanResps = new ArrayList<>();
        bottomBeanResp = new ArrayList<>();
    }

    /**
     * Inflates common_mall_header without attaching it to the parent; the holder's constructor
     * wires every header view and listener.
     */
    @Override
    protected RecyclerView.ViewHolder getHeader(ViewGroup parent, int viewType) {
        View view = ResourceHelper.loadLayout(act, R.layout.common_mall_header,
                parent, false);
        return new ViewHeaderHolder(view);
    }

    /**
     * Rebinds the whole header from the adapter's public fields. Sections whose data is null are
     * hidden or left unchanged, so the method can run again after the fields change.
     */
    @Override
    public void onBindHeadHoder(RecyclerView.ViewHolder holder, int position) {
        if(Helper.isNull(holder))
            return;
        ViewHeaderHolder viewHeaderHolder = (ViewHeaderHolder) holder;
        if(Helper.isNotNull(bannerViews)){
            viewHeaderHolder.mallBanner.setViewPagerViews(bannerViews);
        }
        // The grid gets at most five columns: 3 buttons give 3 columns, and 8 buttons give 5
        // columns wrapping onto two rows.
        if(Helper.isNull(topButtonAdapter)&&topBeanResps.size()!=0){
            int size=topBeanResps.size();
            viewHeaderHolder.mallData.setNumColumns(size>=5?5:size);
            topButtonAdapter=new TopButtonAdapter(act,topBeanResps,mOptions);
            viewHeaderHolder.mallData.setAdapter(topButtonAdapter);
        }
        if(Helper.isNotNull(topButtonAdapter))
            topButtonAdapter.notifyDataSetChanged();
        if(Helper.isNotNull(bottomBeanResp)){
            int size=bottomBeanResp.size();
            if(Helper.isNotNull(viewHeaderHolder.loadImageView)){
                int ivSize=viewHeaderHolder.loadImageView.size();
                for (int i=0;i<size;i++){
                    // Only entry 0 seeds the countdown, and only while second is -1, so a rebind
                    // does not restart a running count. If start_rest is 0, the count runs over
                    // surplus_time under the end label; otherwise it runs over start_rest under
                    // the starting label, and finishTime later switches it to surplus_time.
                    if (i==0 && -1 == second) {
                        if (bottomBeanResp.get(i).start_rest==0) {
                            second = bottomBeanResp.get(i).surplus_time;
                            startEnd.setText(R.string.text_daily_limited_end );
                        } else {
                            second = bottomBeanResp.get(i).start_rest;
                            startEnd.setText(R.string.text_daily_limited );
                        }
                        computingTime();
                    }
                    // Entries beyond the four image views are dropped.
                    if(i>=ivSize)
                        break;
                    // Entry 0's click goes on the whole spike block rather than on its image,
                    // which matches the ll_spike case in MyOnClick.
                    if(i==0){
                        viewHeaderHolder.llSpike.setOnClickListener(new MyOnClick(bottomBeanResp.get(i).api));
                    }else{
                        viewHeaderHolder.loadImageView.get(i).setOnClickListener(new MyOnClick(bottomBeanResp.get(i).api));
                    }
                    ImageLoader.getInstance().displayImage(bottomBeanResp.get(i).img, viewHeaderHolder.loadImageView.get(i), mOptions);
                }
            }
        }
        if(Helper.isNull(notifications)){
            viewHeaderHolder.llLogo.setVisibility(View.GONE);
        }else{
            viewHeaderHolder.llLogo.setVisibility(View.VISIBLE);
            if(Helper.isNotNull(notifications.photo)){
                ImageLoader.getInstance().displayImage(notifications.photo.thumb, viewHeaderHolder.ivLogo, mOptions);
            }
            // Each bind moves the notification text forward by one and restarts the 3-second
            // rotation timer.
            setAuto();
        }
        if(Helper.isNull(newcomer)){
            viewHeaderHolder.newPersonRed.setVisibility(View.GONE);
        }else{
            viewHeaderHolder.newPersonRed.setVisibility(View.VISIBLE);
            if(Helper.isNotNull(newcomer.photo)){
                ImageLoader.getInstance().displayImage(newcomer.photo.thumb, viewHeaderHolder.newPersonRed, mOptions);
            }
        }
        User user=App.getInstance().getUser_2();
        // This reads as (user present and user.isShow false) or adapter isShow false, and either
        // case hides the prompt. With no user, the prompt shows whenever isShow is true and
        // fillingInfo has a photo.
        if(Helper.isNotNull(user) && !user.isShow || !isShow){
            viewHeaderHolder.flSetBaby.setVisibility(View.GONE);
        }else if(Helper.isNotNull(fillingInfo) && Helper.isNotNull(fillingInfo.photo)){
            viewHeaderHolder.flSetBaby.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(fillingInfo.photo.thumb, viewHeaderHolder.setBaby, mOptions);
        }else
            viewHeaderHolder.flSetBaby.setVisibility(View.GONE);
    }


    /**
     * Looks up and sizes the header views once. Besides its own fields, it also assigns the
     * adapter's countdown, label, logo-name and mayLike fields. The order of loadImageView matches
     * bottomBeanResp indexes 0 to 3.
     */
    class ViewHeaderHolder extends RecyclerView.ViewHolder {
        LinearLayout llSpike,llLogo;
        AdBanner mallBanner;
        NoScrollGridView mallData;
        FrameLayout flSetBaby;
        ImageView setBaby,newPersonRed,ivLogo;
        List<ImageView> loadImageView = new ArrayList<>();

        public ViewHeaderHolder(final View view) {
            super(view);
            llSpike = (LinearLayout) view.findViewById(R.id.ll_spike);
            mallBanner = (AdBanner) view.findViewById(R.id.ab_mall_banner);
            mallBanner.setLayoutParams(bannerLayoutParams);
            endTimeHh = (TextView) view.findViewById(R.id.tv_end_time_hh);
            endTimeMm = (TextView) view.findViewById(R.id.tv_end_time_mm);
            endTimeSs = (TextView) view.findViewById(R.id.tv_end_time_ss);
            startEnd = (TextView) view.findViewById(R.id.tv_start_end);
            newPersonRed = (ImageView) view.findViewById(R.id.iv_new_person_red);
            newPersonRed.setLayoutParams(newLayoutParams);
            setBaby = (ImageView) view.findViewById(R.id.iv_set_baby);
            setBaby.setLayoutParams(babyLayoutParams);
            llLogo = (LinearLayout) view.findViewById(R.id.ll_logo);
            flSetBaby = (FrameLayout) view.findViewById(R.id.fl_set_baby);
            mayLike = (ImageView) view.findViewById(R.id.tv_may_like);
            mayLike.setOnClickListener(new MyOnClick(null));
            view.findViewById(R.id.iv_set_baby_del).setOnClickListener(new MyOnClick(null));
            loadImageView.add((ImageView) view.findViewById(R.id.iv_daily_limited));
            loadImageView.add((ImageView) view.findViewById(R.id.iv_adorable_baby_world));
            loadImageView.add((ImageView) view.findViewById(R.id.iv_freaky_area));
            loadImageView.add((ImageView) view.findViewById(R.id.iv_find_good_shop));
            llLogo.setOnClickListener(new MyOnClick(null));
            newPersonRed.setOnClickListener(new MyOnClick(null));
            flSetBaby.setOnClickListener(new MyOnClick(null));
            mallData = (NoScrollGridView) view.findViewById(R.id.gv_mall_data);
            mallData.setOnItemClickListener(onItemClickListener);
            ivLogo = (ImageView) view.findViewById(R.id.iv_logo);
            logoName = (AutoTextView) view.findViewById(R.id.tv_logo_name);
            TextView additionalText = (TextView)view.findViewById(R.id.tv_limit_spike);
            additionalText.getPaint().setFakeBoldText(true);
        }
    }

    /**
     * 顶部按钮的点击监听
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        // Positions past the list are ignored, and each button's need_login value is passed on to
        // turnToPage.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(Helper.isNotNull(topBeanResps) && position<topBeanResps.size()){
                App.getInstance().turnToPage(topBeanResps.get(position).api,null,topBeanResps.get(position).need_login);
            }
        }
    };

    /**
     * A single listener class serves every header click and dispatches on the clicked view's id.
     * Only the promo cases use the api given at construction, so all other uses pass null.
     */
    class MyOnClick implements View.OnClickListener{

        private BannerJsonBeanResp api;

        public MyOnClick(BannerJsonBeanResp api) {
            this.api=api;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_may_like:
                    if(Helper.isNotNull(merchandiseInterface)){
                        merchandiseInterface.personalCustomization();
                    }
                    break;
                case R.id.ll_logo:
                    // mark must be a valid index into the current list. It stays -1 until setAuto
                    // first runs with a non-empty list.
                    if(-1!=mark && Helper.isNotNull(notifications) && mark< notifications.list.size()){
                        BannerBeanResp respList= notifications.list.get(mark);
                        if(Helper.isNotNull(respList) && Helper.isNotNull(respList.api)){
                            App.getInstance().turnToPage(respList.api,null,0);
                        }
                    }
                    break;
                case R.id.iv_set_baby_del:
                    if (Helper.isNotNull(merchandiseInterface)) {
                        merchandiseInterface.showChange(v,0,-1,null);
                    }
                    break;
                case R.id.iv_new_person_red:
                    if(Helper.isNotNull(newcomer)){
                        App.getInstance().turnToPage(newcomer.api, newcomer.share, 1,1);
                    }
                    break;
                case R.id.fl_set_baby:
                    // Opens PersonActivity with the current user only when isLoginedNotLogin
                    // returns true.
                    if(App.getInstance().isLoginedNotLogin()){
                        Intent intent = new Intent(act, PersonActivity.class);
                        intent.putExtra("extra:user", App.getInstance().getUser_2());
                        act.startActivity(intent);
                    }
                    break;
                case R.id.ll_spike:
                case R.id.iv_adorable_baby_world:
                case R.id.iv_freaky_area:
                case R.id.iv_find_good_shop:
                    if(Helper.isNotNull(api))
                        App.getInstance().turnToPage(api, null, 0);
                    break;
            }
        }
    }

    /**
     * When hour, minute and second are all zero, the count restarts at 86400 seconds (one day) and
     * is recomputed. Otherwise each part is shown zero-padded, so 7 becomes "07".
     */
    @Override
    protected void showTime() {
        if (hour == 0 && minute == 0 && second == 0) {
            second = 24 * 60 * 60;
            computingTime();
        } else {
            if(Helper.isNotNull(endTimeHh) && Helper.isNotNull(endTimeMm) && Helper.isNotNull(endTimeSs)){
                endTimeHh.setText(String.format("%02d", hour));
                endTimeMm.setText(String.format("%02d", minute));
                endTimeSs.setText(String.format("%02d", second));
            }
        }
    }

    /**
     * Acts only when the first entry had a nonzero start_rest, meaning the count that just ended
     * was the start phase. It then flips to surplus_time under the end label and restarts the
     * count.
     */
    @Override
    protected void finishTime() {
        if(!endRolledOver && Helper.isNotNull(bottomBeanResp) && Helper.isNotNull(startEnd)&&bottomBeanResp.size()>0&&bottomBeanResp.get(0).start_rest!=0){
            endRolledOver = true;
            second = bottomBeanResp.get(0).surplus_time;
            startEnd.setText(R.string.text_daily_limited_end );
            computingTime();
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // The next header bind calls setAuto again, which starts a new timer.
        if (Helper.isNotNull(textCountDownTimer)) {
            textCountDownTimer.cancel();
        }
    }

    /**
     * Steps mark forward with wraparound: with three texts, mark goes -1, 0, 1, 2, 0. It then
     * replaces any running timer with a fresh 3000 ms one whose finish calls setAuto again, which
     * changes the text every three seconds until the timer is cancelled. Cancelling first stops
     * repeated binds from stacking several loops.
     */
    private void setAuto() {
        if(Helper.isNotNull(notifications.list) && notifications.list.size()>0){
            mark++;
            if (mark >= notifications.list.size()) {
                mark = 0;
            }
            logoName.next();
            logoName.setText(notifications.list.get(mark).description);
        }
        if (Helper.isNotNull(textCountDownTimer)) {
            textCountDownTimer.cancel();
        }
        textCountDownTimer = new TextCountDownTimer(3000, 3000);
        textCountDownTimer.start();
    }

    /**
     * 通知文字轮播计时
     */
    private class TextCountDownTimer extends CountDownTimer {

        public TextCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Left empty on purpose: the timer is used only for its single finish after three seconds.
         */
        @Override
        public void onTick(long millisUntilFinished) {

        }

        /**
         * Calls setAuto again, which moves to the next text and starts the next timer.
         */
        @Override
        public void onFinish() {
            setAuto();
        }
    }
}
