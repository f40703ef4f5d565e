/*
 * Shows a paged list of vouchers the user can apply, loaded through UserRedBiz, and returns the
 * one the user taps to the calling screen as the result. The launching intent decides the request
 * type: a TOTAL_AMOUUNT string list selects requestRec and a TOTAL_ORDER list selects
 * requestOrder, and that list is sent as a JSONArray with every page request. The scroll listener,
 * pull-to-refresh and the response callback share page, isHasData and isRequesting. Scrolling to
 * the end advances the page, refresh resets it to 1, and the callback replaces the list on page 1,
 * appends on later pages and stops paging on a short page. reload must build the layout manager
 * and adapter before any listener fires, since the listeners read both.
 */
package com.go1233.red.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.base.LoadActivity;
import com.go1233.bean.resp.BonusDataBeanResp;
import com.go1233.bean.resp.BonusListBeanResp;
import com.go1233.common.ToastUser;
import com.go1233.lib.help.Helper;
import com.go1233.lib.pulldown.RefreshBase;
import com.go1233.lib.pulldown.RefreshRecyclerView;
import com.go1233.red.adapter.AvailableRedAdapter;
import com.go1233.red.http.UserRedBiz;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AvailableRedActivity extends LoadActivity {
    /**
     * Used only as a threshold: a response with fewer than 10 items is treated as the last page;
     * the size is not sent with the request.
     */
    private static final int PAGESIZE = 10;
    /**
     * Key used both ways: as an input extra it selects amount mode, and as a result extra it
     * carries the chosen BonusListBeanResp back.
     */
    public static final String TOTAL_AMOUUNT = "total_amount";
    public static final String TOTAL_ORDER = "total_order";

    private LinearLayoutManager manager;
    private RecyclerView recyclerView;
    /**
     * Page number starting at 1; it is advanced before a request and rolled back when a later page
     * fails.
     */
    private int page;
    private List<BonusListBeanResp> dataList;
    private AvailableRedAdapter availableRedAdapter;
    private RefreshRecyclerView refreshRecyclerView;
    // 是否加载数据
    private boolean isLoad;
    // 是否还有数据
    private boolean isHasData;
    // 是否有请求正在进行
    private boolean isRequesting;
    // 加载动画
    private ImageView loadAnim;
    // true: 按金额请求 (requestRec), false: 按订单请求 (requestOrder)
    private boolean isType;
    /**
     * Can become null if the extra is present but holds no string list; getTotalAmount copes with
     * that.
     */
    private List<String> totalAmount;

    private UserRedBiz userRedBiz;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_available_red);
        initializationData();
    }

    @Override
    protected void getParams_2() {
        Intent intent = getIntent();
        // With no matching extra this stays empty and isType stays false, so requests go through
        // requestOrder with an empty array.
        totalAmount = new ArrayList<>();
        if (Helper.isNotNull(intent)){
            // Amount mode wins when both extras are present.
            if (intent.hasExtra(TOTAL_AMOUUNT)) {
                isType = true;
                totalAmount = intent.getStringArrayListExtra(TOTAL_AMOUUNT);
            } else if (intent.hasExtra(TOTAL_ORDER)){
                isType = false;
                totalAmount = intent.getStringArrayListExtra(TOTAL_ORDER);
            }
        }
    }

    @Override
    protected void initViews() {
        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
        loadAnim = (ImageView) findView(R.id.iv_load_anim);
        refreshRecyclerView = (RefreshRecyclerView) findView(R.id.rgv_mall_data);
        recyclerView = refreshRecyclerView.getRefreshView();
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.text_preferential);
    }

    @Override
    protected void reload() {
        page = 1;
        isLoad = true;
        isHasData = true;
        // The manager is created here rather than in initViews because the scroll listener reads
        // it to find the last visible row.
        manager = new LinearLayoutManager(getApplicationContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setOnScrollListener(onScrollListener);
        refreshRecyclerView.setOnRefreshListener(onRefreshListener);
        dataList = new ArrayList<>();
        // The adapter keeps the same dataList reference, so clear/addAll followed by
        // notifyDataSetChanged is enough to update the screen.
        availableRedAdapter = new AvailableRedAdapter(this,dataList, availableInterface,false);
        /** 添加头部 **/
        availableRedAdapter.setHeaderViewShow(true);
        /** 是否添加尾部 **/
        availableRedAdapter.setFooterViewShow(true);
        recyclerView.setAdapter(availableRedAdapter);
        // Stays visible until the first successful response, which clears it through the isLoad
        // flag.
        startLoadAnim(refreshRecyclerView, loadAnim);
        getRed();
    }
    private AvailableRedAdapter.AvailableInterface availableInterface = new AvailableRedAdapter.AvailableInterface() {
        @Override
        public void selectRed(BonusListBeanResp bean) {
            Intent intent = new Intent();
            intent.putExtra(TOTAL_AMOUUNT, bean);
            setResult(RESULT_OK, intent);
            doBack(RESULT_OK,null);
        }
    };

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Blocks a second request while one is pending and stops paging once the last page was
            // seen.
            if (!isHasData || isRequesting)
                return;
            int position = manager.findLastVisibleItemPosition();
            // Fires when the last visible row reaches the final adapter position; for example,
            // page 1 becomes 2 and the next page is requested.
            if (position >= availableRedAdapter.getItemCount() - 1) {
                page += 1;
                getRed();
            }
        }
    };

    private RefreshBase.OnRefreshListener onRefreshListener = new RefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Turns the footer and paging back on, since an earlier short page may have switched
            // them off.
            availableRedAdapter.setFooterViewShow(true);
            isHasData = true;
            page = 1;
            getRed();
        }
    };

    /***
     * 得到代金券
     **/
    private void getRed() {
        // Created on first use and reused, so every response goes to the same listener.
        if (Helper.isNull(userRedBiz)){
            userRedBiz = new UserRedBiz(getApplicationContext(),getUserRedListener);
        }
        // Set before sending; both callbacks clear it, which reopens the scroll trigger.
        isRequesting = true;
        if (isType){
            userRedBiz.requestRec(page,getTotalAmount());
        } else {
            userRedBiz.requestOrder(page,getTotalAmount());
        }

    }

    /******************************************** 监听 *********************************************/
    private UserRedBiz.GetUserRedListener getUserRedListener = new UserRedBiz.GetUserRedListener() {
        @Override
        public void onSuccess(BonusDataBeanResp bean) {
            isRequesting = false;
            // A page-1 response (first load or refresh) replaces the list instead of appending.
            if (1 == page)
                dataList.clear();
            if (Helper.isNotNull(dataList) && Helper.isNotNull(bean) && Helper.isNotNull(bean.list)) {
                if (0 == bean.list.size()) {
                    availableRedAdapter.setFooterViewShow(false);
                    isHasData = false;
                } else {
                    // For example, 7 items (fewer than 10) are still appended, but paging stops
                    // and the footer is hidden.
                    if (PAGESIZE > bean.list.size()) {
                        availableRedAdapter.setFooterViewShow(false);
                        isHasData = false;
                    }
                    dataList.addAll(bean.list);
                }
            } else {
                // With no usable body or list, page goes back one so the same page would be asked
                // for again, and paging stops.
                page -= 1;
                isHasData = false;
                ToastUser.showToast(R.string.text_mall_no_merchandise);
            }

            // Only the first response clears the loading animation; later pages just end the
            // refresh indicator.
            if (isLoad) {
                clearLoadAnim(refreshRecyclerView, loadAnim);
                isLoad = false;
            }
            refreshRecyclerView.refreshOver();
            availableRedAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFail(String msg, int responseCode) {
            isRequesting = false;
            // Page-1 failure empties the list; a later failure keeps the items and rolls back,
            // e.g. a failed page 3 leaves page at 2.
            if (1 == page) {
                dataList.clear();
                availableRedAdapter.notifyDataSetChanged();
            }
            if (page > 1)
                page -= 1;
            refreshRecyclerView.refreshOver();
            // The no-data state is shown only if the first load fails; later failures leave the
            // list as it is.
            if (isLoad)
                noDataLoadAnim(refreshRecyclerView, loadAnim);
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_back:
                    doBack(-1,null);
                    break;
            }
        }
    };

    /**
     * Builds a new JSONArray with each string in order for every request; a null list gives an
     * empty array.
     */
    public JSONArray getTotalAmount(){
        JSONArray newJsonObject=new JSONArray();
        if (Helper.isNotNull(totalAmount)){
            for (String str : totalAmount){
                newJsonObject.put(str);
            }
            return newJsonObject;
        }
        return newJsonObject;
    }

    @Override
    protected void noNetReload() {
        startLoadAnim(refreshRecyclerView, loadAnim);
        getRed();
    }

    @Override
    protected void doBack(int keyCode, KeyEvent msg) {
        finish();
    }
}
