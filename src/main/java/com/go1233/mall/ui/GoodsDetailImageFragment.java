/*
 * Shows a goods item's detail pictures in a pull-down list, with a header that holds the
 * item_goodsdetail_top layout and a property list filled from goodsDetail.properties. getParams
 * reads the GoodsDetail from arguments, initViews builds the header and listeners, and reload sets
 * a GoodsImageAdapter and keeps the host activity as a GoodsDetailActivity. Pulling down starts a
 * 200 ms timer whose finish switches the activity's vpPanicBuy pager to item 0 and ends the
 * refresh. Tapping a picture row opens BrowsePicturesActivity with the whole picture list and the
 * tapped position.
 */
package com.go1233.mall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.go1233.R;
import com.go1233.activity.base.AppFragment;
import com.go1233.app.App;
import com.go1233.bean.resp.GoodsDetail;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.mall.adapter.GoodsDetailAdapter;
import com.go1233.mall.adapter.GoodsImageAdapter;
import com.go1233.mall.adapter.MarkAdapter;
import com.go1233.widget.UnScrollListView;
import com.go1233.widget.pulltorefresh.PullToRefreshBase;
import com.go1233.widget.pulltorefresh.PullToRefreshListView;

public class GoodsDetailImageFragment extends AppFragment{
    /**
     * 商品详情
     **/
    private GoodsDetail goodsDetail;
    /**
     * 脚部图片列表
     **/
    private PullToRefreshListView mlistView;
    /**
     * 图片列表
     **/
    private GoodsImageAdapter mAdapter;
    /**
     * 商品详情Activity
     **/
    private GoodsDetailActivity goodsDetailActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_layout);
        initializationData();
    }

    @Override
    protected void getParams() {
        Bundle bundle = getArguments();
        // Starts from an empty GoodsDetail when the arguments lack the key; later code still
        // null-checks goodsDetail before reading img.
        goodsDetail = new GoodsDetail();
        if (Helper.isNotNull(bundle) && bundle.containsKey("goods_detail")) {
            goodsDetail = bundle.getParcelable("goods_detail");
        }
    }

    @Override
    protected void initViews() {
        mlistView = (PullToRefreshListView) findView(R.id.lv_detail);
        ListView refreshListView = mlistView.getRefreshableView();
        refreshListView.setOnItemClickListener(onItemClickListener);

        // A transparent selector shows no highlight when a row is pressed.
        refreshListView.setSelector(getResources().getDrawable(R.drawable.transparent));

        mlistView.setOnRefreshListener(onRefreshListener);
        mlistView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 只允许下拉刷新
        // The pull, refreshing and release labels come from the app's string resources.
        mlistView.getLoadingLayoutProxy().setPullLabel(App.getInstance().getString(R.string.text_dropdown_start));
        mlistView.getLoadingLayoutProxy().setRefreshingLabel(App.getInstance().getString(R.string.text_dropdown_refresh));
        mlistView.getLoadingLayoutProxy().setReleaseLabel(App.getInstance().getString(R.string.text_dropdown_end));

        //头部属性
        View view = ResourceHelper.loadLayout(act, R.layout.fragment_item_top);
        // view1 goes above the MarkAdapter property rows inside the header's own UnScrollListView.
        View view1 = ResourceHelper.loadLayout(act, R.layout.item_goodsdetail_top);
        ((UnScrollListView) view.findViewById(R.id.ll_list_view_top)).addHeaderView(view1);
        ((UnScrollListView) view.findViewById(R.id.ll_list_view_top)).setAdapter(new MarkAdapter(act, goodsDetail.properties));
        // The header is not selectable and takes position 0, so image rows start at 1, the
        // one-based number that the click listener passes on.
        refreshListView.addHeaderView(view, null, false);
        // Set after the header, because older ListView versions throw if a header is added after
        // the adapter.
        refreshListView.setAdapter(new GoodsDetailAdapter(act));
    }

    @Override
    protected void reload() {
        // With no images, the GoodsDetailAdapter set in initViews stays in place.
        if (Helper.isNotNull(goodsDetail) && Helper.isNotNull(goodsDetail.img)) {
            mAdapter = new GoodsImageAdapter(act, goodsDetail.img);
            mlistView.setAdapter(mAdapter);
        }
        // The host must be a GoodsDetailActivity, or this cast throws ClassCastException; the
        // timer uses this field later.
        goodsDetailActivity = (GoodsDetailActivity) act;
    }

    /**
     * PullToRefresh监听
     */
    private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // Only a pull from the top starts the timer, and its single 200 ms delay decides when
            // the refresh ends.
            if (refreshView.isHeaderShown()) {
                ShutDownTimer shutDownTimer = new ShutDownTimer(200, 200);
                shutDownTimer.start();
            }
        }
    };
    /**
     * listView点击监听
     **/
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the header, so position is the picture's one-based number, which is
            // what BrowsePicturesActivity reads.
            if (Helper.isNotNull(goodsDetail) && Helper.isNotNull(goodsDetail.img) &&
                    position > 0 && position - 1 <= goodsDetail.img.size()) {
                Intent intent = new Intent(act, BrowsePicturesActivity.class);
                // The whole picture list is passed under "pic", together with the row's position.
                intent.putParcelableArrayListExtra("pic", goodsDetail.img);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        }
    };

    /**
     * 快结束 停止动画显示第一项
     */
    private class ShutDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public ShutDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // goodsDetailActivity is null until reload has run, so the pager is switched only when
            // it is set.
            if (Helper.isNotNull(goodsDetailActivity)) {
                goodsDetailActivity.vpPanicBuy.setCurrentItem(0);
            }

            if (Helper.isNotNull(mlistView)) {
                // Ends the refreshing state so the pull-down indicator closes.
                mlistView.onRefreshComplete();
            }
        }
    }


}
