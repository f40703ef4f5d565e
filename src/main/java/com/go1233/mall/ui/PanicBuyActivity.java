/*
 * Shows a flash-sale screen with four session tabs above a pager of per-session pages, plus a
 * rules panel and a share button. noNetReload starts the loading animation and calls initData,
 * which fetches the main data through GetPanicBuyMainBiz. On success the response is kept in
 * seckillAllBeanResp, the tab labels are filled, the pager adapter is built from the session ids,
 * and a starting tab is chosen from the session states. setChick keeps the tab highlight in step
 * with the pager, both on tab clicks and on page changes. Pages call updateSpikeRule to open the
 * rules panel, and back closes that panel before it closes the screen.
 */
package com.go1233.mall.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lib_umeng_share_and_login.UmengShareHelp;
import com.go1233.R;
import com.go1233.activity.base.LoadFragmentActivity;
import com.go1233.bean.resp.PanicBuySeckillsBean;
import com.go1233.bean.resp.SeckillAllMainDataBean;
import com.go1233.common.CommonMethod;
import com.go1233.lib.help.Helper;
import com.go1233.mall.adapter.PanicFragmentPagerAdapter;
import com.go1233.mall.http.GetPanicBuyMainBiz;
import com.go1233.widget.NoSlideViewPager;

import java.util.ArrayList;
import java.util.List;

public class PanicBuyActivity extends LoadFragmentActivity {
    private NoSlideViewPager viewPager;
    private PanicFragmentPagerAdapter panicFragmentPagerAdapter;
    private ImageView loadAnim;//加载动画
    private GetPanicBuyMainBiz mGetPanicBuyMainBiz;
    /**
     * Last successful main response; it is public because PanicBuyFragment reads its players for
     * the banner, and the share button uses its share fields.
     */
    public SeckillAllMainDataBean seckillAllBeanResp;
    private TextView tv_PanicBuy_one, tv_PanicBuy_two, tv_PanicBuy_three, tv_PanicBuy_four;
    private TextView tv_PanicBuy_one_bottom, tv_PanicBuy_two_bottom, tv_PanicBuy_three_bottom, tv_PanicBuy_four_bottom;
    public static final String SECKILL_TYPE = "seckill_type";
    /**
     * True while the rules panel is shown; doBack reads it to decide between hiding the panel and
     * finishing.
     */
    private boolean isShowRult = false;//规则界面是否显示
    /**
     * Parallel arrays indexed by tab position 0 to 3: the tab labels and the indicators under
     * them, built in initViews and used by setChick and setScreening.
     */
    private TextView[] tv_Screening, tv_screeningBottom;
    private RelativeLayout rlContent;
    private UmengShareHelp mUmengShareHelp;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_back:
                    // The back button goes through doBack, so it also closes the rules panel first
                    // when that panel is open.
                    CommonMethod.setOnclick(PanicBuyActivity.this, getResources().getString(R.string.text_miaosha_1));
                    doBack(-1, null);
                    break;
                case R.id.panic_buy_iv_one:
                    // Each tab click sets the highlight directly and moves the pager, which then
                    // fires onPageSelected and calls setChick again with the same index.
                    setChick(0);
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.panic_buy_iv_two:
                    setChick(1);
                    viewPager.setCurrentItem(1);
                    break;
                case R.id.panic_buy_iv_three:
                    setChick(2);
                    viewPager.setCurrentItem(2);
                    break;
                case R.id.panic_buy_iv_four:
                    setChick(3);
                    viewPager.setCurrentItem(3);
                    CommonMethod.setOnclick(PanicBuyActivity.this, getResources().getString(R.string.text_miaosha_5));
                    break;
                // Tapping the rules overlay hides it and clears the flag, as the back key does.
                case R.id.panic_buy_scrollview_rl:
                    findViewById(R.id.panic_buy_scrollview).setVisibility(View.GONE);
                    isShowRult = false;
                    break;
                case R.id.iv_share_img:
                    // Sharing needs both the helper, created in reload, and a loaded response,
                    // because the title, content, image and url all come from
                    // seckillAllBeanResp.share.
                    if (Helper.isNotNull(mUmengShareHelp) && Helper.isNotNull(seckillAllBeanResp)) {
                        CommonMethod.setOnclick(PanicBuyActivity.this, getResources().getString(R.string.text_miaosha_2));
                        mUmengShareHelp.postShare(getWindow().getDecorView(),seckillAllBeanResp.share.title,seckillAllBeanResp.share.content,seckillAllBeanResp.share.img,seckillAllBeanResp.share.url);
                    }
                    break;
                default:
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panic_buy);
        initializationData();
    }

    @Override
    protected void initViews() {
        viewPager = (NoSlideViewPager) findView(R.id.vp_panic_buy);
        loadAnim = (ImageView) findView(R.id.iv_load_anim);
        tv_PanicBuy_one = (TextView) findView(R.id.panic_buy_iv_one);
        tv_PanicBuy_two = (TextView) findView(R.id.panic_buy_iv_two);
        tv_PanicBuy_three = (TextView) findView(R.id.panic_buy_iv_three);
        tv_PanicBuy_four = (TextView) findView(R.id.panic_buy_iv_four);
        tv_PanicBuy_one_bottom = (TextView) findView(R.id.panic_buy_iv_one_bottom);
        tv_PanicBuy_two_bottom = (TextView) findView(R.id.panic_buy_iv_two_bottom);
        tv_PanicBuy_three_bottom = (TextView) findView(R.id.panic_buy_iv_three_bottom);
        tv_PanicBuy_four_bottom = (TextView) findView(R.id.panic_buy_iv_four_bottom);
        tv_Screening = new TextView[]{tv_PanicBuy_one, tv_PanicBuy_two, tv_PanicBuy_three, tv_PanicBuy_four};
        tv_screeningBottom = new TextView[]{tv_PanicBuy_one_bottom, tv_PanicBuy_two_bottom, tv_PanicBuy_three_bottom, tv_PanicBuy_four_bottom};
        rlContent = (RelativeLayout) findView(R.id.panic_buy_rl);
        findViewById(R.id.panic_buy_scrollview_rl).setOnClickListener(onClickListener);
        tv_PanicBuy_one.setOnClickListener(onClickListener);
        tv_PanicBuy_two.setOnClickListener(onClickListener);
        tv_PanicBuy_three.setOnClickListener(onClickListener);
        tv_PanicBuy_four.setOnClickListener(onClickListener);
        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
        findViewById(R.id.iv_share_img).setOnClickListener(onClickListener);

    }

    @Override
    protected void reload() {
        // Keeps the tab highlight in step with the pager whenever the selected page changes.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                setChick(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Highlights the first tab before any data arrives.
        setChick(0);
        mUmengShareHelp=new UmengShareHelp(this);
        // Starts the first load through the same path used to retry after a network failure.
        noNetReload();
    }

    public void initData() {
        // The biz object and its listener are created once and then reused, so later calls only
        // issue a new getPanic request.
        if (Helper.isNull(mGetPanicBuyMainBiz)) {
            mGetPanicBuyMainBiz = new GetPanicBuyMainBiz(PanicBuyActivity.this, new GetPanicBuyMainBiz.GetPanicBuyListener() {
                @Override
                public void onSuccess(SeckillAllMainDataBean seckillAllBeanResp) {

                    if (Helper.isNotNull(seckillAllBeanResp)) {
                        PanicBuyActivity.this.seckillAllBeanResp = seckillAllBeanResp;
                        clearLoadAnim(rlContent, loadAnim);
                        if (Helper.isNotNull(seckillAllBeanResp.seckills)) {
                            setScreening(seckillAllBeanResp.seckills);
                            // Page titles are fixed at four: three "today" entries and one
                            // "tomorrow" entry, whatever the number of sessions.
                            List<String> dataList = new ArrayList<>();
                            dataList.add(getString(R.string.text_mall_today_buy));
                            dataList.add(getString(R.string.text_mall_today_buy));
                            dataList.add(getString(R.string.text_mall_today_buy));
                            dataList.add(getString(R.string.text_mall_tomorrow_trailer));
                            List<String> tempList = new ArrayList<>();
                            // Session ids in response order become the per-page keys for the
                            // adapter.
                            for (PanicBuySeckillsBean panicBuySeckillsBean :
                                    seckillAllBeanResp.seckills) {
                                tempList.add(panicBuySeckillsBean.seckill_id + "");
                            }
                            panicFragmentPagerAdapter = new PanicFragmentPagerAdapter(getSupportFragmentManager(), dataList, tempList);
                            viewPager.setAdapter(panicFragmentPagerAdapter);
                            // Picks the starting tab by scanning from the last session down to
                            // index 1, so index 0 is never checked. The first session found with
                            // stat 1 is selected and the scan stops. Before that, stat 0 sessions
                            // raise end and stat 2 sessions raise start. Example: stats [0,1,2,3]
                            // give k=3 (not counted), k=2 (start=1), k=1 (stat 1, select tab 1).
                            // Stats [2,2,2,2] give start=3, so tab 0 is chosen below.
                            int start = 0, end = 0;
                            for (int k = seckillAllBeanResp.seckills.size() - 1; k > 0; k--) {
                                if (seckillAllBeanResp.seckills.get(k).stat == 1) {
                                    setChick(k);
                                    viewPager.setCurrentItem(k);
                                    break;
                                } else {
                                    if (seckillAllBeanResp.seckills.get(k).stat == 0) {
                                        end++;
                                    } else if (seckillAllBeanResp.seckills.get(k).stat == 2) {
                                        start++;
                                    }
                                }
                            }
                            // Three sessions in state 0 among those scanned move the selection to
                            // the last tab.
                            if (end >= 3) {
                                setChick(3);
                                viewPager.setCurrentItem(3);
                            }
                            // Three sessions in state 2 move the selection to the first tab; this
                            // check runs after the end check, so it wins if both hold.
                            if (start >= 3) {
                                setChick(0);
                                viewPager.setCurrentItem(0);
                            }
                        }
                    } else {
                        noDataLoadAnim(rlContent, loadAnim);
                    }
                }

                @Override
                public void onFail(String msg, int responseCode) {
                    noDataLoadAnim(rlContent, loadAnim);
                    // On failure the no-data animation is shown and the content area is hidden as
                    // well.
                    rlContent.setVisibility(View.GONE);
                }
            });
        }
        mGetPanicBuyMainBiz.getPanic();
    }

    /**
     * Highlights the tab at index model with the highlight colour and the triangle indicator, and
     * resets every other tab; an index outside 0 to 3 leaves no tab highlighted.
     */
    public void setChick(int model) {
        for (int k = 0; k < tv_Screening.length; k++) {
            if (k == model) {
                tv_Screening[k].setBackgroundColor(getResources().getColor(R.color.text_daily_ten_purchase));
                tv_screeningBottom[k].setBackgroundResource(R.drawable.icon_miaoshabg_sanjiaoxing);
            } else {
                tv_Screening[k].setBackgroundColor(getResources().getColor(R.color.text_car_num_specification_two));
                tv_screeningBottom[k].setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        }
    }

    /**
     * Writes at most four tab labels, one per session in order; entries past the fourth are
     * ignored.
     */
    public void setScreening(ArrayList<PanicBuySeckillsBean> buySeckillsList) {
        if (Helper.isNull(buySeckillsList)) {
            return;
        }
        for (int k = 0; k < buySeckillsList.size(); k++) {
            if (k >= tv_Screening.length) {
                break;
            }

            // A stat 3 session gets the tomorrow label and the loop stops, so later tabs keep
            // whatever text they already had.
            if (buySeckillsList.get(k).stat == 3) {
                tv_Screening[k].setText(getString(R.string.text_panicbuy_state_tomorrow));
                break;
            } else {
                // The label is start_str, a newline, then the state name. The styled range starts
                // at start_str.length(), which covers the newline and the state text. Example: a
                // 5-character start_str gives the range 5 to the full length.
                String text = buySeckillsList.get(k).start_str + "\n" + getStringScreening(buySeckillsList.get(k).stat);
                tv_Screening[k].setText(CommonMethod.getTextChange(this, text, buySeckillsList.get(k).start_str.length(), text.length()));
            }
        }
    }

    /**
     * Maps session state 0 to ended, 1 to in progress and 2 to upcoming; any other code gets no
     * state text.
     */
    private String getStringScreening(int stat) {
        String name = "";
        switch (stat) {
            case 0:
                name = getString(R.string.text_panicbuy_state_end);
                break;
            case 1:
                name = getString(R.string.text_panicbuy_state_join);
                break;
            case 2:
                name = getString(R.string.text_panicbuy_state_about);
                break;
            default:
                break;
        }
        return name;
    }

    //更新规则
    public void updateSpikeRule() {
        // Setting the flag makes the next back press hide the panel instead of leaving the screen.
        isShowRult = true;
        findViewById(R.id.panic_buy_scrollview).setVisibility(View.VISIBLE);
    }

    @Override
    protected void noNetReload() {
        // Shows the loading animation over the content before refetching.
        startLoadAnim(rlContent, loadAnim);
        initData();
    }

    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        // Back first closes an open rules panel and only finishes the activity when no panel is
        // shown.
        if (isShowRult) {
            findViewById(R.id.panic_buy_scrollview).setVisibility(View.GONE);
            isShowRult = false;
        } else {
            finish();
        }
    }
}
