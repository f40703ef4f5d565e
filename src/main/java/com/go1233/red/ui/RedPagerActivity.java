/*
 * Shows the user's red packets as a paged list under a header with the user's portrait and total
 * amount. reload sets up the list, the adapter with header and footer, the image options and the
 * listeners, then requests page 1. Scrolling to the last item requests the next page, and
 * pull-to-refresh starts again from page 1. One callback merges each response into the shared
 * list. isHasData, isRequesting and isLoad control whether more pages are fetched, whether a
 * request is already in flight and whether the first-load animation is still showing.
 */
package com.go1233.red.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.activity.base.LoadActivity;
import com.go1233.bean.resp.BonusDataBeanResp;
import com.go1233.bean.resp.BonusListBeanResp;
import com.go1233.common.CommonMethod;
import com.go1233.common.ToastUser;
import com.go1233.lib.help.Helper;
import com.go1233.lib.pulldown.RefreshBase;
import com.go1233.lib.pulldown.RefreshRecyclerView;
import com.go1233.red.adapter.UserRedAdapter;
import com.go1233.red.http.UserRedBiz;
import com.go1233.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包
 */
public class RedPagerActivity extends LoadActivity {

    /**
     * 页码
     */
    private int page;
    private TextView totalRed;
    private RoundImageView ivIcon;
    private ImageView loadAnim;
    private RecyclerView recyclerView;
    private RefreshRecyclerView refreshRecyclerView;

    private LinearLayoutManager manager;
    private List<BonusListBeanResp> dataList;
    private UserRedAdapter userRedAdapter;
    private UserRedBiz userRedBiz;
    /**
     * isHasData turns false after a short or missing page, which stops scroll paging. isRequesting
     * is set in getRed and cleared in both callbacks. isLoad stays true until the first-load
     * animation is cleared.
     */
    private boolean isHasData, isLoad, isRequesting;

    private DisplayImageOptions mOptions;

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // onScrolled fires many times per gesture. The isRequesting check keeps one request
            // from raising page more than once.
            if (isHasData && !isRequesting) {
                int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                // With an item count of 12, reaching position 11 asks for the next page.
                if (lastVisibleItemPosition >= userRedAdapter.getItemCount() - 1) {
                    page++;
                    getRed();
                }
            }
        }
    };

    private RefreshBase.OnRefreshListener onRefreshListener = new RefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A short page may have hidden the footer and cleared isHasData, so refresh restores
            // both. Resetting page to 1 makes the success callback replace the list.
            userRedAdapter.setFooterViewShow(true);
            isHasData = true;
            page = 1;
            getRed();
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

    private UserRedBiz.GetUserRedListener getUserRedListener = new UserRedBiz.GetUserRedListener() {
        @Override
        public void onSuccess(BonusDataBeanResp bonusDataBeanResp) {
            isRequesting = false;
            // A first-page response replaces the list. The header changes only when bonus_amount
            // is present.
            if (1 == page) {
                if (Helper.isNotNull(bonusDataBeanResp) && Helper.isNotNull(bonusDataBeanResp.bonus_amount)) {
                ImageLoader.getInstance().displayImage(bonusDataBeanResp.user_portrait, ivIcon,mOptions);
                // The size change covers the characters from index 1 to 1 plus the amount's
                // length. For the amount "35" that is indices 1 to 3.
                totalRed.setText(CommonMethod.getDifferentSizes(getApplicationContext(), new SpannableString(String.format(getApplicationContext().getString(R.string.text_user_total_number_red), bonusDataBeanResp.bonus_amount)), 1, 1 + bonusDataBeanResp.bonus_amount.length(), 26));
                }
                dataList.clear();
            }

            if (Helper.isNotNull(dataList) && Helper.isNotNull(bonusDataBeanResp) && Helper.isNotNull(bonusDataBeanResp.list)) {
                // Pages are treated as 10 items. A page with, say, 7 items is taken as the last
                // one, so the footer is hidden and scroll loading stops.
                if (10 > bonusDataBeanResp.list.size()) {
                    userRedAdapter.setFooterViewShow(false);
                    isHasData = false;
                }
                dataList.addAll(bonusDataBeanResp.list);
            } else {
                // A missing list undoes the page increment so that page can be asked for again,
                // and paging stops until a refresh.
                page--;
                isHasData = false;
                ToastUser.showToast(R.string.text_mall_no_merchandise);
            }

            // An empty list shows the empty red-packet image. Otherwise the first-load animation
            // is cleared once and isLoad is switched off.
            if (dataList.size() == 0) {
                clearLoadAnimNoData(refreshRecyclerView, loadAnim,R.drawable.icon_zanwuhongbao);
            } else if (isLoad) {
                clearLoadAnim(refreshRecyclerView, loadAnim);
                isLoad = false;
            }
            refreshRecyclerView.refreshOver();
            userRedAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFail(String msg, int responseCode) {
            isRequesting = false;
            if (1 == page) {
                dataList.clear();
                userRedAdapter.notifyDataSetChanged();
            }

            // The decrement undoes the scroll increment so the failed page is requested again. A
            // failed first page leaves page at 0, so the next scroll asks for page 1.
            page--;
            refreshRecyclerView.refreshOver();
            // Only the first load switches to the no-data view. Later page failures just end the
            // refresh.
            if (isLoad) {
                noDataLoadAnim(refreshRecyclerView, loadAnim);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redpager);
        initializationData();
    }

    @Override
    protected void initViews() {
        totalRed = (TextView) findView(R.id.tv_total_red);
        ivIcon = (RoundImageView) findView(R.id.iv_icon);

        loadAnim = (ImageView) findView(R.id.iv_load_anim);
        refreshRecyclerView = (RefreshRecyclerView) findView(R.id.rgv_mall_data);
        recyclerView = refreshRecyclerView.getRefreshView();

        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
        findViewById(R.id.tv_get_red).setOnClickListener(onClickListener);
    }

    @Override
    protected void reload() {
        page = 1;
        isLoad = true;
        isHasData = true;

        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.mother_photo)
                .showImageOnFail(R.drawable.mother_photo)
                .showImageForEmptyUri(R.drawable.mother_photo)
                .build();

        manager = new LinearLayoutManager(getApplicationContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        recyclerView.setOnScrollListener(onScrollListener);
        refreshRecyclerView.setOnRefreshListener(onRefreshListener);

        dataList = new ArrayList<>();
        userRedAdapter = new UserRedAdapter(getApplicationContext(), dataList, true);
        userRedAdapter.setHeaderViewShow(true);
        userRedAdapter.setFooterViewShow(true);

        recyclerView.setAdapter(userRedAdapter);

        startLoadAnim(refreshRecyclerView, loadAnim);
        getRed();
    }

    /**
     * 获取我的红包数据
     */
    private void getRed() {
        // The biz object is created once and keeps the same listener. isRequesting is set before
        // sending so that scroll events cannot start a second request.
        if (Helper.isNull(userRedBiz)) {
            userRedBiz = new UserRedBiz(getApplicationContext(), getUserRedListener);
        }
        isRequesting = true;
        userRedBiz.request(page);
    }

    @Override
    protected void endAnim() {
        // Replaces the loading image with the empty red-packet icon when the base class ends the
        // animation.
        loadAnim.setImageResource(R.drawable.icon_zanwuhongbao);
    }

    @Override
    protected void noNetReload() {
        // A retry after a network failure starts again from the first page with the loading
        // animation.
        page = 1;
        startLoadAnim(refreshRecyclerView, loadAnim);
        getRed();
    }

    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        this.finish();
    }
}
