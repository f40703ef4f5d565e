/*
 * Shows the user's points screen: a header with the points amount and a description, plus a paged
 * list of detail records loaded through DetailRulesBiz. initViews wires the views, layout manager
 * and listeners once. reload creates the adapter over a fresh list and calls noNetReload, which
 * resets the page to 1, shows the loading animation over the content and requests. Scrolling to
 * the end, pull-to-refresh and the response callback share page, isHasData and isRequesting. The
 * callback replaces the list on page 1, appends on later pages, and stops paging when fewer than
 * 16 records arrive. The title-bar action opens WebViewActivity with the points rules.
 */
package com.go1233.red.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.base.LoadActivity;
import com.go1233.bean.resp.DetailRulesBeanResp;
import com.go1233.bean.resp.DetailRulesDataBeanResp;
import com.go1233.common.ToastUser;
import com.go1233.lib.help.Helper;
import com.go1233.lib.pulldown.RefreshBase;
import com.go1233.lib.pulldown.RefreshRecyclerView;
import com.go1233.red.adapter.DetailRulesAdapter;
import com.go1233.red.http.DetailRulesBiz;

import java.util.ArrayList;
import java.util.List;

public class DetailedRulesPointsActivity extends LoadActivity {
    private LinearLayoutManager manager;
    private RecyclerView recyclerView;
    private List<DetailRulesDataBeanResp> dataList;
    private DetailRulesAdapter detailRulesAdapter;
    /**
     * Page number starting at 1, advanced before each load-more request.
     */
    private int page;
    private RefreshRecyclerView refreshRecyclerView;
    // 是否加载数据
    private boolean isLoad;
    // 是否还有数据
    private boolean isHasData;
    // 是否有请求未返回
    private boolean isRequesting;
    // 加载动画
    private ImageView loadAnim;

    private TextView tvIntegral;
    private LinearLayout llContent;
    private TextView tvIntegralContent;


    private DetailRulesBiz detailRulesBiz;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed_rules_points);
        initializationData();
    }

    @Override
    protected void initViews() {
        llContent = (LinearLayout)findView(R.id.ll_content);
        loadAnim = (ImageView) findView(R.id.iv_load_anim);
        tvIntegral = (TextView)findView(R.id.tv_integral);
        tvIntegralContent = (TextView)findView(R.id.tv_integral_content);
        refreshRecyclerView = (RefreshRecyclerView) findView(R.id.rgv_mall_data);
        recyclerView = refreshRecyclerView.getRefreshView();
        // Created once here, unlike the adapter, which reload builds again over a new list.
        manager = new LinearLayoutManager(getApplicationContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setOnScrollListener(onScrollListener);
        refreshRecyclerView.setOnRefreshListener(onRefreshListener);
        ((TextView)findViewById(R.id.cart_total_num_tv)).setText(R.string.text_points_rule);
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.text_integral_details);
        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
        findViewById(R.id.cart_total_num_tv).setOnClickListener(onClickListener);
    }

    @Override
    protected void reload() {

        page = 1;
        isLoad = true;
        isHasData = true;
        dataList = new ArrayList<>();
        // The adapter shares dataList, so changing the list and calling notifyDataSetChanged
        // updates the rows.
        detailRulesAdapter = new DetailRulesAdapter(getApplicationContext(), dataList);
        recyclerView.setAdapter(detailRulesAdapter);
        // The first load goes through the same path as a no-network retry.
        noNetReload();
    }
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Stops a duplicate request while one is pending, and stops paging after the last
            // page.
            if (!isHasData || isRequesting)
                return;
            int position = manager.findLastVisibleItemPosition();
            // Fires once the last visible row is the final adapter position, advancing page, e.g.
            // 2 to 3.
            if (position >= detailRulesAdapter.getItemCount() - 1) {
                page += 1;
                initData();
            }
        }
    };

    private RefreshBase.OnRefreshListener onRefreshListener = new RefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Refresh turns the footer and paging back on and starts again from page 1.
            detailRulesAdapter.setFooterViewShow(true);
            isHasData = true;
            page = 1;
            initData();
        }
    };

    private void initData() {
        // Created on first request and reused for every page.
        if (Helper.isNull(detailRulesBiz)){
            detailRulesBiz = new DetailRulesBiz(getApplicationContext(),detailRulesListener);
        }
        isRequesting = true;
        detailRulesBiz.request(page);
    }

    /******************************************* 回调接口监听 ******************************************/
    private DetailRulesBiz.DetailRulesListener detailRulesListener = new DetailRulesBiz.DetailRulesListener() {
        @Override
        public void onSuccess(DetailRulesBeanResp detailRulesBeanResp) {
            isRequesting = false;
            // A null response leaves the list and page as they are and puts the no-data state over
            // the content.
            if (Helper.isNotNull(detailRulesBeanResp)){
                // The animation is cleared on the first non-null response, even if its list is
                // missing.
                if (isLoad) {
                    clearLoadAnim(llContent, loadAnim);
                    isLoad = false;
                }
                if (1 == page)
                    dataList.clear();
                if (Helper.isNotNull(detailRulesBeanResp.list) && Helper.isNotNull(detailRulesAdapter)) {
                    // 返回不足一页时不再加载更多
                    if (16 > detailRulesBeanResp.list.size()) {
                        detailRulesAdapter.setFooterViewShow(false);
                        isHasData = false;
                    }
                    // For example, 12 records are appended and paging stops; exactly 16 keeps
                    // load-more active.
                    dataList.addAll(detailRulesBeanResp.list);
                } else {
                    // A missing list rolls page back so the same page would be requested again,
                    // and paging stops.
                    page -= 1;
                    isHasData = false;
                    ToastUser.showToast(getString(R.string.text_mall_no_merchandise));
                }
                refreshRecyclerView.refreshOver();
                detailRulesAdapter.notifyDataSetChanged();
                // Header values are rewritten from every successful page, so the latest response
                // wins.
                tvIntegral.setText(detailRulesBeanResp.integral_amount);
                tvIntegralContent.setText(detailRulesBeanResp.description);
            } else {
                noDataLoadAnim(llContent, loadAnim);
            }

        }

        @Override
        public void onFail(String msg, int responseCode) {
            isRequesting = false;
            // Page-1 failure empties the list so stale rows are not left on screen.
            if (1 == page) {
                dataList.clear();
                detailRulesAdapter.notifyDataSetChanged();
            }
            page -= 1;
            refreshRecyclerView.refreshOver();
            // The no-data state appears only if the very first load fails.
            if (isLoad)
                noDataLoadAnim(llContent, loadAnim);
        }
    };
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_back:
                    doBack(-1, null);
                    break;
                case R.id.cart_total_num_tv:
                    // Opens WebViewActivity with the "web_url" and "web_name" extras; the page
                    // title reuses the rules string.
                    Intent intent = new Intent(DetailedRulesPointsActivity.this, WebViewActivity.class);
                    intent.putExtra("web_url", "http://www.baidu.com");
                    intent.putExtra("web_name", getString(R.string.text_points_rule));
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    protected void noNetReload() {
        // Unlike load-more, a retry always restarts from page 1 with the animation showing.
        page = 1;
        startLoadAnim(llContent, loadAnim);
        initData();
    }

    @Override
    protected void doBack(int keyCode, KeyEvent msg) {
        finish();
    }
}
