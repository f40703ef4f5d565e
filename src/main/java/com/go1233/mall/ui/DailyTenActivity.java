/*
 * Shows a fixed list of ten goods under a non-clickable header row, fetched once as page 1 of the
 * home goods list. reload sets up an empty list and adapter, then initBiz sends the request. Its
 * success handler appends the goods and removes the loading animation, while a failure shows the
 * no-data view. Tapping a row opens GoodsDetailActivity with that item's goods_id.
 */
package com.go1233.mall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.base.LoadActivity;
import com.go1233.bean.HomeSimpleGoods;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.mall.adapter.DailyTenAdapter;
import com.go1233.mall.http.GetHomeGoodsListBiz;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:今日必点
 */
public class DailyTenActivity extends LoadActivity {

    private ListView dailyTen;
    private DailyTenAdapter adapter;
    /**
     * Always page 1 with 10 items; this screen has no paging.
     */
    private final int PAGE = 1;
    private final int COUNT = 10;
    private GetHomeGoodsListBiz mGetHomeGoodsListBiz;
    private List<HomeSimpleGoods> dataList;
    private ImageView loadAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_ten);
        initializationData();
    }

    /**
     * 获得界面实例
     */
    @Override
    protected void initViews() {
        dailyTen = (ListView) findView(R.id.lv_daily_ten);
        // The header is added as not selectable and shifts every list position by one, which the
        // item click handler undoes.
        dailyTen.addHeaderView(ResourceHelper.loadLayout(this, R.layout.item_daily_ten_top), null, false);
        loadAnim = (ImageView) findView(R.id.iv_load_anim);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.text_daily_ten);
        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
    }

    /**
     * 加载数据
     */
    @Override
    protected void reload() {
        startLoadAnim(dailyTen, loadAnim);
        dataList = new ArrayList<>();
        adapter = new DailyTenAdapter(this, dataList);
        dailyTen.setAdapter(adapter);
        dailyTen.setOnItemClickListener(onItemClickListener);
        initBiz();
    }

    private void initBiz() {
        // The listener is created once, and noNetReload reuses it to retry the same request.
        if (Helper.isNull(mGetHomeGoodsListBiz)) {
            mGetHomeGoodsListBiz = new GetHomeGoodsListBiz(this, new GetHomeGoodsListBiz.OnGetGoodsListListener() {
                @Override
                public void onResponeOk(List<HomeSimpleGoods> simpleGoods) {
                    if (Helper.isNotNull(dataList) && Helper.isNotNull(simpleGoods) && Helper.isNotNull(adapter)) {
                        dataList.addAll(simpleGoods);
                        adapter.notifyDataSetChanged();
                    }
                    // The animation is cleared even when the response brought no goods.
                    clearLoadAnim(dailyTen, loadAnim);
                }

                @Override
                public void onResponeFail(String msg, int responseCode) {
                    noDataLoadAnim(dailyTen, loadAnim);
                }
            });
        }
        mGetHomeGoodsListBiz.request(PAGE, COUNT);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the header, so the first goods row arrives as 1 and maps to dataList
            // index 0; the clamp and the size check keep the index in range.
            position--;
            if (position < 0) {
                position = 0;
            }
            if (Helper.isNotNull(dataList) && position < dataList.size()) {
                HomeSimpleGoods simpleGoods = dataList.get(position);
                Intent intent = new Intent(DailyTenActivity.this, GoodsDetailActivity.class);
                intent.putExtra("extra:goods_id", simpleGoods.goods_id);
                startActivity(intent);
            }
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_back:
                    doBack(-1, null);
                    break;
            }
        }
    };

    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        finish();
    }

    @Override
    protected void noNetReload() {
        startLoadAnim(dailyTen, loadAnim);
        initBiz();
    }
}
