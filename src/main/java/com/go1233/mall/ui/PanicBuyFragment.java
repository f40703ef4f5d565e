/*
 * Shows one flash-sale session as a list whose header holds an ad banner, a countdown and a rules
 * button. The session is chosen by the type argument and fetched through GetPanicBuyBiz, and
 * results are copied into dataList, which the adapter shares. The countdown uses fields inherited
 * from CountdownFragment: calculationCountdown seeds second and calls computingTime, and showTime
 * draws each tick. When the countdown to the start runs out, it restarts from the end time. The
 * banner images and the rules panel come from the host PanicBuyActivity.
 */
package com.go1233.mall.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.activity.base.CountdownFragment;
import com.go1233.app.App;
import com.go1233.bean.Banner;
import com.go1233.bean.resp.SeckillDataBean;
import com.go1233.bean.resp.SeckillDataRespBean;
import com.go1233.common.CommonMethod;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.lib.help.TimeHelper;
import com.go1233.mall.adapter.PanicBuyAdapter;
import com.go1233.mall.http.GetPanicBuyBiz;
import com.go1233.widget.AdBanner;

import java.util.ArrayList;
import java.util.List;

public class PanicBuyFragment extends CountdownFragment {
    /**
     * Session key sent with every fetch; it is "0" when the arguments do not provide one.
     */
    private String type;
    public static final String TYPE = "type";//类型
    private ListView listView;
    private ImageView loadAnim;//加载动画
    private GetPanicBuyBiz getPanicBuyBiz;
    private PanicBuyAdapter panicBuyAdapter;
    /**
     * Shared in place with the adapter, so it is cleared and refilled rather than replaced, and
     * every change is followed by notifyDataSetChanged.
     */
    private List<SeckillDataRespBean> dataList;
    private SeckillDataBean seckillDataBeanResp;
    private TopView topView;
    private DisplayImageOptions mOptions;
    private PanicBuyActivity mPanicBuyActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_panic_buy);
        initializationData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void getParams() {
        Bundle bundle = getArguments();
        // Missing arguments and a missing key both fall back to "0".
        type = Helper.isNotNull(bundle) && bundle.containsKey(TYPE) ? bundle.getString(TYPE) : "0";
    }

    @Override
    protected void initViews() {
        listView = (ListView) findView(R.id.rgv_mall_data);
        loadAnim = (ImageView) findView(R.id.iv_load_anim);
        setHeaderView();
    }

    @Override
    protected void reload() {
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_ic)
                .showImageOnFail(R.drawable.default_ic)
                .showImageForEmptyUri(R.drawable.default_ic)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // The host activity must be a PanicBuyActivity, or this cast throws ClassCastException.
        mPanicBuyActivity = (PanicBuyActivity) act;
        isTime = true;
        startLoadAnim(listView, loadAnim);
        dataList = new ArrayList<>();
        // The adapter holds the same list instance that initPanic refills later.
        panicBuyAdapter = new PanicBuyAdapter(act, dataList, type);
        listView.setAdapter(panicBuyAdapter);
        listView.setOnItemClickListener(onItemClickListener);
        initPanic();
        // The banner is filled only if the activity's main response has already arrived by this
        // point.
        addBanner();
    }

    private void addBanner() {
        if (Helper.isNotNull(mPanicBuyActivity.seckillAllBeanResp)) {
            updateBanner(mPanicBuyActivity.seckillAllBeanResp.players);
        }
    }

    public void updateBanner(final ArrayList<Banner> players) {
        // Returns early when there are no players or the header banner is not set up yet.
        if (!Helper.isNotNull(players) || !Helper.isNotEmpty(topView) || !Helper.isNotEmpty(topView.mGoodsBanner)) {
            return;
        }
        ArrayList<View> bannerViews = new ArrayList<>();
        // Builds one ImageView per banner entry and loads its thumbnail with the shared options,
        // which show default_ic while loading, on failure and for an empty uri.
        for (Banner photo : players) {
            ImageView bannerImg = new ImageView(getActivity());
            bannerImg.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.getInstance().displayImage(photo.photo.thumb, bannerImg, mOptions);
            bannerViews.add(bannerImg);
        }
        topView.mGoodsBanner.setViewPagerViews(bannerViews, true, new AdBanner.OnItemClick() {
            @Override
            public void click(int position) {
                // The click position indexes players directly; entries without an api target do
                // nothing.
                if (Helper.isNotNull(players) && Helper.isNotNull(players.get(position).api)) {
                    CommonMethod.setOnclick(act, act.getString(R.string.text_miaosha_3));
                    App.getInstance().turnToPage(players.get(position).api, null, 0);
                }
            }
        });
    }

    /**
     * 初始秒杀数据
     */
    private void initPanic() {
        // The listener is created once. Later calls, from retry or from returning from goods
        // detail, reuse it and only send a new request for type.
        if (Helper.isNull(getPanicBuyBiz)) {
            getPanicBuyBiz = new GetPanicBuyBiz(act, new GetPanicBuyBiz.GetPanicBuyListener() {
                @Override
                public void onSuccess(SeckillDataBean seckillAllBeanResp) {
                    // Any missing piece just stops the loading animation and leaves the list as it
                    // was.
                    if (Helper.isNull(dataList) || Helper.isNull(seckillAllBeanResp)
                            || Helper.isNull(seckillAllBeanResp.goods) || Helper.isNull(panicBuyAdapter)) {
                        clearLoadAnim(listView, loadAnim);
                        return;
                    }
                    dataList.clear();
                    seckillDataBeanResp = seckillAllBeanResp;
                    dataList.addAll(seckillAllBeanResp.goods);
                    // The session state goes to the adapter as its flag before the list is
                    // redrawn.
                    panicBuyAdapter.setFlag(seckillAllBeanResp.stat);
                    panicBuyAdapter.notifyDataSetChanged();
                    // For an ended session (stat 0), the timer block is hidden and the end label
                    // is shown.
                    if (seckillAllBeanResp.stat == 0) {
                        topView.rl_time.setVisibility(View.GONE);
                        topView.tv_end.setVisibility(View.VISIBLE);

                    }
                    if (seckillAllBeanResp.stat == 3) {
                        topView.tvEnd.setText(R.string.text_mall_from_the_start_ten);
                    } else {
                        // The header text depends on whether the current timestamp is past the
                        // session start: it shows counting to the end if so, and counting to the
                        // start if not.
                        topView.tvEnd.setText(TimeHelper.getTimestamp() > seckillDataBeanResp.start ? R.string.text_mall_from_the_end : R.string.text_mall_from_the_start);
                    }

                    calculationCountdown();
                    // An empty goods list shows the no-data image instead of an empty list.
                    if(seckillDataBeanResp.goods.size()>0){
                        clearLoadAnim(listView, loadAnim);
                    }else{
                        clearLoadAnimNoData(listView, loadAnim,R.drawable.icon_wuw20160607);
                    }

                }

                @Override
                public void onFail(String msg, int responseCode) {
                    noDataLoadAnim(listView, loadAnim);
                }
            });
        }
        getPanicBuyBiz.getPanic(type);
    }

    private void calculationCountdown() {
        // Only seeds the countdown while second still holds -1, so later refreshes do not restart
        // a countdown that is already running.
        if (-1 == second) {
            // Counts down to the start when start_rest is non-zero, otherwise to the end. The
            // value is multiplied by ten before computingTime splits it; for example, start_rest
            // 90 gives 900.
            second = seckillDataBeanResp.start_rest != 0 ? seckillDataBeanResp.start_rest : seckillDataBeanResp.end_rest;
            second *= 10;
            computingTime();
        }
    }

    private void setHeaderView() {
        View headView = ResourceHelper.loadLayout(act, R.layout.view_panic_buy_top);
        topView = new TopView();
        topView.paniBuying = (ImageView) headView.findViewById(R.id.iv_pani_buying);
        topView.tvEnd = (TextView) headView.findViewById(R.id.tv_end);//秒杀结束
        topView.endTimeHh = (TextView) headView.findViewById(R.id.tv_end_time_hh);//小时
        topView.endTimeMm = (TextView) headView.findViewById(R.id.tv_end_time_mm);//分钟
        topView.endTimeSs = (TextView) headView.findViewById(R.id.tv_end_time_ss);//秒
        topView.rl_time = (RelativeLayout) headView.findViewById(R.id.view_panic_top_rl);
        topView.tv_end = (TextView) headView.findViewById(R.id.view_panic_top_right);
        topView.endTimeSss = (TextView) headView.findViewById(R.id.tv_end_time_sss);
        topView.iv_spikerule = (ImageView) headView.findViewById(R.id.panic_buy_iv_spike_rule);//秒杀规则
        topView.mGoodsBanner = (AdBanner) headView.findViewById(R.id.goods_banner);
        topView.iv_spikerule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Helper.isNotEmpty(mPanicBuyActivity)) {
                    mPanicBuyActivity.updateSpikeRule();
                }
            }
        });
        // The header is added as not selectable, which shifts list positions by one; onItemClick
        // adjusts for this.
        listView.addHeaderView(headView, null, false);

    }

    /**
     * Holder for the header views so that showTime and the fetch callback can update them without
     * looking them up again.
     */
    class TopView {
        ImageView paniBuying;
        TextView tvEnd, endTimeHh, endTimeMm, endTimeSs, endTimeSss;//秒杀结束
        RelativeLayout rl_time;
        TextView tv_end;
        ImageView iv_spikerule;
        AdBanner mGoodsBanner;
    }

    @Override
    protected void showTime() {
        // Skips ticks that arrive after the fragment has been detached.
        if(!isAdded()){
            return;
        }
        if (Helper.isNotNull(topView)) {
            // Hours, minutes and seconds are drawn with two digits each, and the last field with
            // one digit.
            topView.endTimeHh.setText(String.format("%02d", hour));
            topView.endTimeMm.setText(String.format("%02d", minute));
            topView.endTimeSs.setText(String.format("%02d", second));
            topView.endTimeSss.setText(String.format("%01d", millisecond));

        }
        // Reaching zero while start_rest is non-zero means the session has just started. Each
        // item's start_time is set to 0, each item is put back at its own index so order is kept,
        // and the list is redrawn. start_rest is then cleared, so the next zero takes the other
        // branch, and the countdown restarts from end_rest times ten.
        if (hour == 0 && minute == 0 && second == 0 && millisecond == 0) {
            if (seckillDataBeanResp.start_rest != 0){
                int size = dataList.size();
                for (int i = 0; i < size; i++) {
                    SeckillDataRespBean seckillDataBean = dataList.get(i);
                    seckillDataBean.start_time = 0;
                    dataList.remove(i);
                    dataList.add(i, seckillDataBean);
                }
                panicBuyAdapter.notifyDataSetChanged();
                seckillDataBeanResp.start_rest = 0;
                second = seckillDataBeanResp.end_rest;
                second *= 10;
                computingTime();
                return;
            }else{
                if (Helper.isNotNull(panicBuyAdapter)){
                    // Reaching zero with no start_rest left sets the adapter flag to 0, the value
                    // a stat 0 (ended) response passes.
                    panicBuyAdapter.setFlag(0);
                    panicBuyAdapter.notifyDataSetChanged();
                }
            }

        }


    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List position 0 is the header, so the data index is one less; a negative result is
            // clamped to 0.
            int pos = position - 1;
            if (pos < 0) {
                pos = 0;
            }
            if (Helper.isNotNull(dataList) && pos < dataList.size()) {
                SeckillDataRespBean seckillDataBean = dataList.get(pos);
                Intent intent = new Intent(act, GoodsDetailActivity.class);
                intent.putExtra("extra:goods_id", seckillDataBean.goods_id);//商品id
                // Opens goods detail for the tapped item, passing its goods id and is_panic set to
                // 1, with request code 0.
                intent.putExtra("is_panic", 1);
                startActivityForResult(intent, 0);
                CommonMethod.setOnclick(act, act.getString(R.string.text_miaosha_4));

            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On returning from goods detail, the list is refetched unless type is "0".
        if (!Helper.equalString("0", type, true)) {
            initPanic();
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the banner's views when the fragment is destroyed.
        if (Helper.isNotEmpty(topView) && Helper.isNotEmpty(topView.mGoodsBanner)) {
            topView.mGoodsBanner.onRemoveAll();
        }
    }

    @Override
    protected void noNetReload() {
        // Retry path: restores the loading animation and refetches this session.
        startLoadAnim(listView, loadAnim);
        initPanic();
    }
}
