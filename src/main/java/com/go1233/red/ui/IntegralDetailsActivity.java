/*
 * Shows one points-mall product, loaded by the goods id passed in the Intent, and lets the user
 * pick one value per specification group before redeeming it. The lifecycle hooks set up the views
 * and register a close broadcast, then start the load; the detail listener fills the page and
 * resets the selection state. Selection state lives in selectID (one value id per group, -1 when
 * nothing is picked), shared by the auto-select step, the dialog callback and the redeem check.
 * Whenever every group has a pick, the matching stock entry overrides the shown stock and point
 * price. The status code then decides which buttons act.
 */
package com.go1233.red.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.activity.base.LoadActivity;
import com.go1233.app.App;
import com.go1233.bean.GoodsSpec;
import com.go1233.bean.GoodsStockMap;
import com.go1233.bean.GoodsValue;
import com.go1233.bean.Photo;
import com.go1233.bean.resp.IntegralDetailBeanResp;
import com.go1233.common.ToastUser;
import com.go1233.dialog.ChooseIntegralDialog;
import com.go1233.lib.help.DeviceHelper;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.mall.adapter.GoodsImageAdapter;
import com.go1233.mall.adapter.MarkAdapter;
import com.go1233.mall.adapter.SpecificationContentAdapter;
import com.go1233.mall.ui.BrowsePicturesActivity;
import com.go1233.mall.ui.GoodsDetailActivity;
import com.go1233.red.adapter.ShowDataAdapter;
import com.go1233.red.http.IntegralGoodsDetailsBiz;
import com.go1233.widget.AdBanner;
import com.go1233.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description:积分商城详情页
 */
public class IntegralDetailsActivity extends LoadActivity
{

    /**
     * Created lazily on the first load and reused by every later reload, so all requests report to
     * integralGoodsDetailsListener.
     */
    private IntegralGoodsDetailsBiz integralGoodsDetailsBiz;
    private FrameLayout flContent;
    private AdBanner mGoodsBanner;
    private DisplayImageOptions mOptions;
    private TextView tvCountdown, tvRight, nowRedeem;
    private ImageView loadAnim;
    private View rlSelect;
    private String goodsId;
    private IntegralDetailsReceiver receiver;
    private ChooseIntegralDialog chooseIntegralDialog;
    /**
     * Stock entries from the last successful load, one per value combination, whose id_list keys
     * are the value ids of that combination.
     */
    private List<GoodsStockMap> goodsStockMap;
    /**
     * One slot per specification group, in the same order as integralDetail.specification; -1
     * means the group has no value picked yet. It is reallocated on every successful load.
     */
    private int[] selectID;
    /**
     * Number of specification groups; every loop over selectID runs to this bound, so it must
     * match selectID.length.
     */
    private int size;
    /**
     * Null until the first successful load; the click and selection handlers read it, so they only
     * do real work after data has arrived.
     */
    private IntegralDetailBeanResp integralDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_details);
        initializationData();
    }

    /**
     * 获取Intent传递过来的数据
     */
    @Override
    protected void getParams_2()
    {
        Intent intent = getIntent();
        // Empty string, not null, when the extra is missing, so request(goodsId) and the
        // GoodsDetailActivity extra always get a String.
        goodsId = "";
        if (Helper.isNotNull(intent) && intent.hasExtra("extra:goods_id"))
        {
            goodsId = intent.getStringExtra("extra:goods_id");
        }
    }

    /**
     * 初始化其他数据
     */
    @Override
    protected void initViews()
    {
        int width = DeviceHelper.getScreenWidth(IntegralDetailsActivity.this);
        //设置ViewPage图片的宽度
        mGoodsBanner = (AdBanner) findView(R.id.goods_banner);
        // Width is used for both sides, so the banner is a square the width of the screen.
        mGoodsBanner.setLayoutParams(new FrameLayout.LayoutParams(width, width));
        mGoodsBanner.setBottomDistance(ResourceHelper.Dp2Px(this, 30));

        tvCountdown = (TextView) findView(R.id.tv_countdown);
        rlSelect = findView(R.id.rl_select);

        nowRedeem = (TextView) findView(R.id.tv_now_redeem);

        loadAnim = (ImageView) findView(R.id.iv_load_anim);
        flContent = (FrameLayout) findView(R.id.fl_content);

        //商品图片
        ((NoScrollListView) findViewById(R.id.nsll_product_picture)).setOnItemClickListener(onItemClickListener);
        //设置兑换说明数据
        String[] data = getResources().getStringArray(R.array.text_integral_show_data);
        // Copies the string array into a list for ShowDataAdapter; if the array is null the list
        // stays empty.
        List<String> dataList = new ArrayList<>();
        if (Helper.isNotNull(data))
        {
            for (String string : data)
            {
                dataList.add(string);
            }
        }
        ((NoScrollListView) findViewById(R.id.nsll_exchange_description)).setAdapter(new ShowDataAdapter(getApplicationContext(), dataList, 1));

        tvRight = (TextView) findView(R.id.tv_right);

        //设置点击监听
        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
        // tv_left has no case in onClickListener, so a tap on it does nothing.
        findViewById(R.id.tv_left).setOnClickListener(onClickListener);
        findViewById(R.id.tv_right_two).setOnClickListener(onClickListener);
    }

    /**
     * 重新加载数据
     */
    @Override
    protected void reload()
    {
        // Hides the dim layer behind the spec dialog; showDialog makes it visible and the dialog's
        // dismiss callback hides it again.
        rlSelect.setVisibility(View.GONE);
        //加载商品图片
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic).showImageOnFail(R.drawable.default_ic).showImageForEmptyUri(R.drawable.default_ic).bitmapConfig(Bitmap.Config.RGB_565).build();
        // mOptions must be built before the load finishes, because onSuccess passes it to
        // ImageLoader for every banner picture.
        receiver = new IntegralDetailsReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("integral_goods");
        // An "integral_goods" broadcast makes IntegralDetailsReceiver finish this page; the
        // receiver field is what onDestroy unregisters. After registration, noNetReload starts the
        // loading animation and the detail request.
        registerReceiver(receiver, filter);
        //加载数据
        noNetReload();
    }

    /**
     * 销毁广播接收者
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Guards the case where the page is destroyed before reload ever registered a receiver.
        if (Helper.isNotNull(receiver))
        {
            unregisterReceiver(receiver);
        }
    }

    /**
     * 获取积分产品的详情
     */
    private void initData()
    {
        // The listener is bound once at construction; later calls only issue a new request for the
        // current goodsId.
        if (Helper.isNull(integralGoodsDetailsBiz))
        {
            integralGoodsDetailsBiz = new IntegralGoodsDetailsBiz(getApplicationContext(), integralGoodsDetailsListener);
        }
        integralGoodsDetailsBiz.request(goodsId);
    }

    /**
     * 设置显示页面的提示
     */
    private void setShowSelect()
    {
        // Needs integralDetail, selectID and size already set by onSuccess, because it writes into
        // selectID through setSelectID.
        int count = integralDetail.specification.size();
        //判断单个规格列
        for (int i = 0; i < count; i++)
        {
            GoodsSpec goodsSpec = integralDetail.specification.get(i);
            //如果此列只有一个值,默认选中
            if (1 == goodsSpec.value.size())
            {
                // A group with exactly one value is pre-selected, both in the data the dialog
                // draws and in selectID, so the user never has to choose it.
                goodsSpec.value.get(0).selected = 1;
                setSelectID(i, goodsSpec.value.get(0).id);
            }
        }
        int num = 0;
        //遍历所有的ID判断是否全都进行选择
        for (int j = 0; j < size; j++)
        {
            // Counts picked groups; for example with size 2 and selectID {12, -1}, num is 1, so
            // the base stock and price are shown.
            if (-1 != selectID[j])
            {
                num++;
            }
        }
        //判断是否全部选中
        if (size != num)
        {
            // Until every group is picked, the shown values fall back to the product-wide stock
            // and point price.
            integralDetail.show_surplus_number = integralDetail.surplus_number;
            integralDetail.show_exchange_integral = integralDetail.exchange_integral;
        }
        else
        {
            //选中后进行判断
            getChangedInfo();
        }
    }

    /**
     * 初始化弹出框数据
     */
    private void showDialog()
    {
        // The dialog is built once and reused, keeping the same selectValue and chooseInterface
        // callbacks.
        if (Helper.isNull(chooseIntegralDialog))
        {
            chooseIntegralDialog = new ChooseIntegralDialog(IntegralDetailsActivity.this, selectValue, chooseInterface);
        }
        // The overlay is shown before the dialog opens; chooseInterface.dismiss hides it again.
        rlSelect.setVisibility(View.VISIBLE);
        chooseIntegralDialog.showDialog(integralDetail);
    }

    /**
     * 判断库存
     */
    private boolean judgeMerchandise()
    {
        boolean flag = false;
        // Returns false without a toast when no detail has loaded yet.
        if (!Helper.isNull(integralDetail))
        {
            for (int j = 0; j < size; j++)
            {
                // The first group with no pick shows the "choose a spec" toast and stops, so the
                // user gets at most one toast per tap.
                if (-1 == selectID[j])
                {
                    ToastUser.showToast(R.string.select_goods_sepc);
                    return flag;
                }
            }
            // Checks the shown stock, which is the matched combination's stock once all groups are
            // picked, not the product-wide figure.
            if (integralDetail.show_surplus_number == 0)
            {
                ToastUser.showToast(R.string.text_select_goods_sepc);
                return flag;
            }
            flag = true;
        }
        return flag;
    }

    /**
     * *************************************************************************
     * ********************获取选中的相应的产品信息***********************************
     * *****************判断是否把全部的产品都进行了选择********************************
     * *************************************************************************
     */
    private void getChangedInfo()
    {
        // Finds the stock entry whose id_list holds every picked value id. If no entry matches, or
        // the map is null, the shown stock and price keep their current values.
        if (Helper.isNotNull(goodsStockMap))
        {
            for (GoodsStockMap goodsStock : goodsStockMap)
            {
                int i = 0;
                HashMap<String, String> idMap = goodsStock.id_list;
                for (; i < size; i++)
                {
                    // Keys are strings, so each picked id is turned into text before the lookup;
                    // for example selectID {12, 30} needs keys "12" and "30".
                    if (!idMap.containsKey(selectID[i] + ""))
                    {
                        break;
                    }
                }
                // i only reaches size when no key was missing, so this is the first entry that
                // matches every group.
                if (size == i)
                {
                    integralDetail.show_surplus_number = goodsStock.stock;
                    // shop_price must be integer text: Integer.parseInt throws
                    // NumberFormatException on text such as "12.5", and the round trip turns "050"
                    // into "50".
                    integralDetail.show_exchange_integral = String.valueOf(Integer.parseInt(goodsStock.shop_price));
                    // Stops at the first match, so for duplicate combinations the earliest entry
                    // wins.
                    break;
                }
            }
        }
    }

    /**
     * 设置选中的规格值ID
     */
    public void setSelectID(int id, int valueID)
    {
        // id is the group index; calls made before selectID exists, or with an index past the last
        // group, are ignored.
        if (Helper.isNotNull(selectID) && id < selectID.length)
        {
            selectID[id] = valueID;
        }
    }

    /**
     * 再次加载数据
     */
    @Override
    protected void noNetReload()
    {
        // Starts the loading animation over the content frame; the listener later clears it on
        // success, or shows the no-data state on failure.
        startLoadAnim(flContent, loadAnim);
        initData();
    }

    /**
     * 返回
     */
    @Override
    protected void doBack(int keyCode, KeyEvent event)
    {
        finish();
    }


    class IntegralDetailsReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (Helper.isNotNull(intent))
            {
                String action = intent.getAction();
                // Only this action is registered, so this check mirrors the filter set up in
                // reload.
                if (action.equals("integral_goods"))
                {
                    finish();
                }
            }
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.tv_back:
                    // Same path as the hardware back key, so both simply finish the page.
                    doBack(-1, null);
                    break;

                case R.id.tv_now_redeem:
                    showDialog();
                    break;

                case R.id.tv_right_two:
                    // Opens the regular goods page for the same id, with the same extra key this
                    // page reads.
                    Intent intent = new Intent(IntegralDetailsActivity.this, GoodsDetailActivity.class);
                    intent.putExtra("extra:goods_id", goodsId);
                    startActivity(intent);
                    break;

                case R.id.tv_right:

                    // The action depends on status: 3 opens the task page for earning points, 4
                    // opens the spec dialog, and any other status does nothing.
                    if (Helper.isNotNull(integralDetail))
                    {
                        switch (integralDetail.status)
                        {
                            case 3:
                                startActivity(new Intent(IntegralDetailsActivity.this, IntegralTaskActivity.class));
                                break;

                            case 4:
                                showDialog();
                                break;

                            default:
                                break;
                        }
                    }
                    break;
            }

        }
    };

    private ChooseIntegralDialog.ChooseIntegralInterface chooseInterface = new ChooseIntegralDialog.ChooseIntegralInterface()
    {
        @Override
        public void dismiss()
        {
            rlSelect.setVisibility(View.GONE);

        }

        @Override
        public void buyNow()
        {
            // Without a logged-in user nothing happens; otherwise judgeMerchandise must pass: all
            // groups picked and stock above zero.
            if (App.getInstance().isLoginedNotLogin())
            {
                if (judgeMerchandise())
                {
                    Intent intent = new Intent(IntegralDetailsActivity.this, IntegralRedeemActivity.class);
                    // Passes the whole selectID array, one value id per group in specification
                    // order, together with the goods id under the key "good_id".
                    intent.putExtra("integral_redeem", selectID);
                    intent.putExtra("good_id", goodsId);
                    startActivity(intent);
                }
            }

        }

    };
    private SpecificationContentAdapter.SelectValue selectValue = new SpecificationContentAdapter.SelectValue()
    {
        @Override
        public void selectData(int id, GoodsValue goodsValue, boolean isSelect)
        {
            List<GoodsSpec> goodsSpecs = integralDetail.specification;
            // id is the group index reported by the adapter; indexes past the last group are
            // ignored.
            if (Helper.isNotNull(goodsSpecs) && id < goodsSpecs.size())
            {
                GoodsSpec goodsSpec = goodsSpecs.get(id);
                List<GoodsValue> goodsValue2 = goodsSpec.value;
                // Keeps one pick per group: the tapped value is set or cleared by isSelect, and
                // every other value in the group is unselected.
                for (GoodsValue goodsValue3 : goodsValue2)
                {
                    //查找到要改变的对象
                    if (goodsValue.id == goodsValue3.id)
                    {
                        //改变选中的状态
                        if (isSelect)
                        {
                            // A pick records the value id in selectID; clearing it puts back -1,
                            // so the group counts as unpicked again.
                            goodsValue3.selected = 1;
                            setSelectID(id, goodsValue.id);
                        }
                        else
                        {
                            goodsValue3.selected = 0;
                            setSelectID(id, -1);
                        }
                    }
                    else
                    {

                        goodsValue3.selected = 0;
                    }
                }
                int num = 0;
                for (int j = 0; j < size; j++)
                {
                    if (-1 != selectID[j])
                    {
                        num++;
                    }
                }
                //判断是否全部选中
                if (size != num)
                {
                    // Same rule as setShowSelect: the base stock and price are shown until every
                    // group has a pick, and then the matched combination's figures.
                    integralDetail.show_surplus_number = integralDetail.surplus_number;
                    integralDetail.show_exchange_integral = integralDetail.exchange_integral;
                }
                else
                {
                    getChangedInfo();
                }
                // Redraws the open dialog so the new selection and the new stock and price appear
                // at once.
                if (Helper.isNotNull(chooseIntegralDialog))
                {
                    chooseIntegralDialog.notifyDataSetChanged();
                }
            }

        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Only opens the viewer for a loaded detail and a position inside the image list.
            if (Helper.isNotNull(integralDetail) && Helper.isNotNull(integralDetail.img) && position < integralDetail.img.size())
            {
                Intent intent = new Intent(IntegralDetailsActivity.this, BrowsePicturesActivity.class);
                // The list is cast to ArrayList for the Parcelable extra, so img must be an
                // ArrayList at runtime.
                intent.putParcelableArrayListExtra("pic", (ArrayList<Photo>) integralDetail.img);
                // Passes a one-based position, so the first picture is sent as 1.
                intent.putExtra("position", position + 1);
                startActivity(intent);
            }
        }
    };
    private IntegralGoodsDetailsBiz.IntegralGoodsDetailsListener integralGoodsDetailsListener = new IntegralGoodsDetailsBiz.IntegralGoodsDetailsListener()
    {
        @Override
        public void onSuccess(IntegralDetailBeanResp data, List<GoodsStockMap> goodsStockMap)
        {
            if (Helper.isNotNull(data))
            {
                // The stock map is stored before setShowSelect runs, because getChangedInfo reads
                // it when every group is auto-selected.
                IntegralDetailsActivity.this.goodsStockMap = goodsStockMap;
                // The show_ fields start from the product-wide values; later selections overwrite
                // them.
                data.show_surplus_number = data.surplus_number;
                data.show_exchange_integral = data.exchange_integral;
                integralDetail = data;
                clearLoadAnim(flContent, loadAnim);
                // size and selectID follow the group count of this response, so any previous
                // selection is dropped on reload.
                size = data.specification.size();
                //默认全部初始化为没有选择的状态
                selectID = new int[size];
                // Every group starts unpicked (-1) until setShowSelect pre-selects the
                // single-value groups.
                for (int i = 0; i < size; i++)
                {
                    selectID[i] = -1;
                }
                tvCountdown.setText(getString(R.string.text_integral_goods_num, data.show_surplus_number));
                //设置完成进度条
                ProgressBar progressBar = (ProgressBar) findView(R.id.pb_progress);
                // Shows how much has been redeemed: with total 100 and surplus 30, the bar reaches
                // 70 of 100.
                progressBar.setMax(data.total_number);
                progressBar.setProgress(data.total_number - data.show_surplus_number);
                //商品规格
                if (Helper.isNotNull(data.properties))
                {
                    ((NoScrollListView) findViewById(R.id.nsll_product_information)).setAdapter(new MarkAdapter(getApplicationContext(), data.properties));
                }
                //商品图片
                if (Helper.isNotNull(data.img))
                {
                    ((NoScrollListView) findViewById(R.id.nsll_product_picture)).setAdapter(new GoodsImageAdapter(IntegralDetailsActivity.this, data.img, 1));
                }
                //轮播图
                if (Helper.isNotNull(data.pictures))
                {
                    // Builds one FIT_XY ImageView per picture, loads it asynchronously with
                    // mOptions, and hands the whole list to the banner.
                    ArrayList<View> bannerViews = new ArrayList<>();
                    for (Photo photo : data.pictures)
                    {
                        //动态创建ImageView对象
                        ImageView bannerImg = new ImageView(getApplicationContext());
                        bannerImg.setScaleType(ImageView.ScaleType.FIT_XY);
                        ImageLoader.getInstance().displayImage(photo.url, bannerImg, mOptions);
                        bannerViews.add(bannerImg);
                    }
                    mGoodsBanner.setViewPagerViews(bannerViews);
                }
                //商品名称
                ((TextView) findViewById(R.id.tv_title)).setText(data.goods_name);
                //设置兑换积分及原价
                ((TextView) findViewById(R.id.tv_shop_price)).setText(data.exchange_integral);
                ((TextView) findViewById(R.id.tv_market_price)).setText(getString(R.string.money, data.goods_price));
                //设置显示选择规格
                setShowSelect();
                // Statuses 1 and 2 only change labels and backgrounds. Status 3 wires just
                // tvRight, and status 4 wires both tvRight and the redeem button, so only status 4
                // can open the spec dialog.
                switch (data.status)
                {
                    case 1:
                        tvRight.setText(R.string.text_reopened_end);
                        tvRight.setBackgroundResource(R.drawable.bg_no_buy_now);
                        nowRedeem.setBackgroundResource(R.drawable.bg_no_buy_now);
                        nowRedeem.setText(R.string.text_reopened_end);
                        break;

                    case 2:
                        tvRight.setText(R.string.text_has_change);
                        tvRight.setBackgroundResource(R.drawable.bg_no_buy_now);
                        nowRedeem.setBackgroundResource(R.drawable.bg_no_buy_now);
                        nowRedeem.setText(R.string.text_has_change);
                        break;

                    case 3:
                        tvRight.setText(R.string.text_earn_integration);
                        tvRight.setBackgroundResource(R.drawable.bg_integral_btn);
                        nowRedeem.setBackgroundResource(R.drawable.bg_no_buy_now);
                        nowRedeem.setText(R.string.text_no_integral_show);
                        tvRight.setOnClickListener(onClickListener);
                        break;

                    case 4:
                        tvRight.setText(R.string.text_change_integration);
                        tvRight.setBackgroundResource(R.drawable.bg_buy_now);
                        nowRedeem.setBackgroundResource(R.drawable.bg_buy_now);
                        nowRedeem.setText(R.string.text_now_redeem);
                        nowRedeem.setOnClickListener(onClickListener);
                        tvRight.setOnClickListener(onClickListener);
                        break;
                }


            }
            else
            {
                // A null body shows the no-data state, and the page stays otherwise empty.
                noDataLoadAnim(flContent, loadAnim);
            }
        }

        @Override
        public void onFail(String msg, int status)
        {
            // Any failure shows the no-data state; msg and status are not used.
            noDataLoadAnim(flContent, loadAnim);
        }
    };


}
