/*
 * Shows a paged, pull-to-refresh list of special-price items and keeps each item's remaining time
 * counting down. reload builds a fresh list and adapter, and noNetReload requests page 1. The
 * scroll listener requests the next page once the last row is visible. Both response callbacks
 * update the shared page, isLoad, isHasData and isRequesting flags that gate further loads. After
 * the first successful response, a one-minute timer lowers every item's suplus_time and redraws,
 * restarting itself until onDestroy cancels it.
 */
package com.go1233.mall.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.base.LoadActivity;
import com.go1233.bean.resp.HomeSpecialNew;
import com.go1233.common.ToastUser;
import com.go1233.lib.help.Helper;
import com.go1233.lib.pulldown.RefreshBase;
import com.go1233.lib.pulldown.RefreshRecyclerView;
import com.go1233.mall.adapter.SpecialPriceAdapter;
import com.go1233.mall.http.GetSpecialListBizNew;

import java.util.ArrayList;
import java.util.List;

public class SpecialPriceActivity extends LoadActivity {
    private List<HomeSpecialNew> mHomespecials;
    private RecyclerView recyclerView;
    private LinearLayoutManager manager;
    private SpecialPriceAdapter specialPriceAdapter;
    private ImageView loadAnim;
    private RefreshRecyclerView refreshRecyclerView;
    /**
     * One-based page number. It is raised before a next-page request and lowered again when that
     * request fails or returns no list, so a retry asks for the same page.
     */
    private int page;
    /**
     * True only until the first response arrives. It decides whether the load animation is cleared
     * or replaced by the no-data animation.
     */
    private boolean isLoad;
    private boolean isHasData;
    /**
     * Set while a request is pending so that scrolling cannot start a second page request.
     */
    private boolean isRequesting;
    private GetSpecialListBizNew specialRequestNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_price);

        initializationData();
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.text_special_buy);
        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
        loadAnim = (ImageView) findView(R.id.iv_sp_load_anim);
        refreshRecyclerView = (RefreshRecyclerView) findView(R.id.sp_list_view);
        recyclerView = refreshRecyclerView.getRefreshView();

        setTop();
    }

    @Override
    protected void reload() {
        page = 1;
        isLoad = true;
        isHasData = true;
        // The adapter keeps this same list object, so the later clear and addAll calls in the
        // callbacks appear after notifyDataSetChanged.
        mHomespecials = new ArrayList<HomeSpecialNew>();
        specialPriceAdapter = new SpecialPriceAdapter(this, mHomespecials);

        specialPriceAdapter.setHeaderViewShow(true);
        specialPriceAdapter.setFooterViewShow(true);
        recyclerView.setAdapter(specialPriceAdapter);

        noNetReload();
    }

    private void setTop() {
        manager = new LinearLayoutManager(getApplicationContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setOnScrollListener(onScrollListener);
        refreshRecyclerView.setOnRefreshListener(onRefreshListener);
    }

    private void initSpecial() {
        // The request helper is created once and reused for every page and refresh.
        if (Helper.isNull(specialRequestNew)) {
            specialRequestNew = new GetSpecialListBizNew(getApplicationContext(), onGetSpecialListenerNew);
        }
        isRequesting = true;
        specialRequestNew.requestSpecial(page);
    }

    private void initData() {
        initSpecial();
    }

    private GetSpecialListBizNew.OnGetSpecialListenerNew onGetSpecialListenerNew = new GetSpecialListBizNew.OnGetSpecialListenerNew() {
        @Override
        public void onResponeOk(List<HomeSpecialNew> specials) {
            isRequesting = false;
            if (isLoad) {
                clearLoadAnim(refreshRecyclerView, loadAnim);
                isLoad = false;
            }

            // A page-1 response replaces the list, for example after pull-to-refresh, instead of
            // appending to it.
            if (1 == page) {
                mHomespecials.clear();
            }
            if (Helper.isNotNull(mHomespecials) && Helper.isNotNull(specials)) {
                // fewer items than a full page means there is nothing more to load
                if (16 > specials.size()) {
                    // For example, a 10-item response hides the footer and clears isHasData, which
                    // stops the scroll listener from loading more.
                    specialPriceAdapter.setFooterViewShow(false);
                    isHasData = false;
                }
                mHomespecials.addAll(specials);
            } else {
                // A null list counts as no further data, and the page number is rolled back.
                page--;
                isHasData = false;
                ToastUser.showToast(getString(R.string.text_mall_no_merchandise));
            }
            refreshRecyclerView.refreshOver();
            specialPriceAdapter.notifyDataSetChanged();

            // The timer is started only once, on the first successful response; later pages reuse
            // it.
            if (Helper.isNull(myCountDownTimer)) {
                myCountDownTimer = new MyCountDownTimer();
                myCountDownTimer.start();
            }
        }

        @Override
        public void onResponeFail(String msg, int responseCode) {
            isRequesting = false;
            if (1 == page) {
                mHomespecials.clear();
                specialPriceAdapter.notifyDataSetChanged();
            }
            // Undoes the increment made before this request.
            page--;
            refreshRecyclerView.refreshOver();
            // The no-data animation appears only if the very first load fails.
            if (isLoad) {
                noDataLoadAnim(refreshRecyclerView, loadAnim);
            }
        }

    };

    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from touching the list and adapter after the activity is gone.
        if (Helper.isNotNull(myCountDownTimer)) {
            myCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void noNetReload() {
        page = 1;
        startLoadAnim(refreshRecyclerView, loadAnim);
        initData();
    }

    /**
     * 设置加载更多按钮事件
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (isHasData && !isRequesting) {
                int lastItemPosition = manager.findLastVisibleItemPosition();
                // Loads more when the last visible position reaches the adapter's final row.
                if (lastItemPosition >= specialPriceAdapter.getItemCount() - 1) {
                    page++;
                    initSpecial();
                }
            }
        }
    };

    /**
     * 按钮触发事件
     */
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

    private RefreshBase.OnRefreshListener onRefreshListener = new RefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Refresh turns the footer and paging back on before requesting page 1. Unlike
            // scrolling, it does not check isRequesting.
            specialPriceAdapter.setFooterViewShow(true);
            isHasData = true;
            page = 1;
            initData();
        }
    };

    private MyCountDownTimer myCountDownTimer;

    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer() {
            // Duration and interval are both one minute, so onFinish runs once per minute and
            // onTick has nothing to do.
            super(1 * 60 * 1000, 1 * 60 * 1000);
        }

        @Override
        public void onTick(long arg0) {
        }

        @Override
        public void onFinish() {
            for (HomeSpecialNew homeSpecialNew : mHomespecials) {
                // Whole minutes are subtracted and the value is clamped at zero: 150 becomes 90,
                // and 45 becomes 0.
                if (60 <= homeSpecialNew.suplus_time) {
                    homeSpecialNew.suplus_time -= 60;
                } else {
                    homeSpecialNew.suplus_time = 0;
                }
            }
            specialPriceAdapter.notifyDataSetChanged();

            // myCountDownTimer already holds this instance, so start() reruns the same timer and
            // makes the one-minute cycle repeat.
            if (Helper.isNull(myCountDownTimer)) {
                myCountDownTimer = new MyCountDownTimer();
            }
            myCountDownTimer.start();
        }
    }
}
