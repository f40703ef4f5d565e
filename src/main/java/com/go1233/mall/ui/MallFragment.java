/*
 * Shows the mall home as a RecyclerView whose adapter holds a header from GetNewMallHeadBiz,
 * followed by topic items fetched five per page from GetMainTopicListBiz. noNetReload starts a
 * load by requesting the header, and the first goods page is requested only after a non-null
 * header arrives. The scroll listener asks for further pages when the last adapter position is
 * visible, but only while isHasData is true and isLoad is false. page, isHasData and isLoad are
 * shared between that listener and both response callbacks. A "change_select" broadcast, or a
 * "loginbiz" flag found in onStart, restarts loading from page 1.
 */
package com.go1233.mall.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.go1233.R;
import com.go1233.activity.base.LoadFragment;
import com.go1233.bean.resp.MainTopicListResp;
import com.go1233.bean.resp.NewMallMenuBeaResp;
import com.go1233.bean.resp.PersonalBeanResp;
import com.go1233.common.CommonData;
import com.go1233.common.ToastUser;
import com.go1233.lib.help.DeviceHelper;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.mall.adapter.NewMerchandiseDataAdapter;
import com.go1233.mall.http.GetMainTopicListBiz;
import com.go1233.mall.http.GetNewMallHeadBiz;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城界面
 */
public class MallFragment extends LoadFragment {

    /**
     * Listens for "change_select". It is replaced on each reload and unregistered in onDestroy.
     */
    private MainReceiver receiver;
    private DisplayImageOptions mOptions;
    private RecyclerView recyclerView;
    private ImageView ivUp;
    private LinearLayoutManager manager;

    //tag
    public static final int ORDINARY = 0;
    public static final int PERSONAL = 1;
    private NewMerchandiseDataAdapter merchandiseDataAdapter;
    private List<MainTopicListResp> mMainTopicGoodsResp;
    private List<PersonalBeanResp> merchandiseDataList;
    /**
     * Page currently requested. It is incremented before a scroll-triggered request and
     * decremented when that request fails or returns null.
     */
    private int page;//页码
    /**
     * False once a page returns fewer than five items or null. Scroll paging stops until
     * noNetReload resets it.
     */
    private boolean isHasData;//是否有数据
    /**
     * True while a request is in flight, which blocks a second page request from scrolling.
     */
    private boolean isLoad;

    private GetNewMallHeadBiz mGetNewMallHeadBiz;
    /**
     * 17dp in pixels, subtracted from the first item's height.
     */
    private int centerDy;//中间商品距离顶部的距离
    /**
     * 0 means not measured yet. onScrolled measures it once per reload from the first visible
     * child.
     */
    private int firstHeight;//第一个条目的高度
    private GetMainTopicListBiz mGetMainTopicListBiz;
    private ImageView loadAnim;

    /**
     * Sum of vertical scroll since the last reload or upTop. It decides whether the back-to-top
     * button shows.
     */
    private int totalDy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall);
        initializationData();
    }

    @Override
    protected void initViews() {
        loadAnim = (ImageView) findView(R.id.iv_load_anim);
        ivUp = (ImageView) findView(R.id.iv_up);
        ivUp.setOnClickListener(onClickListener);
        setHeaderView();
    }

    @Override
    protected void reload() {
        // Resetting both makes the next scroll start counting from the top and measure the first
        // item again.
        totalDy = 0;
        firstHeight = 0;
        // Registered on each reload, in place of the previous reload's one, and let go in
        // onDestroy. A change_select broadcast reloads the page.
        if (Helper.isNotNull(receiver)) act.unregisterReceiver(receiver);
        receiver = new MainReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("change_select");
        act.registerReceiver(receiver, filter);
        page = 1;
        isHasData = true;
        // isLoad starts true so scrolling cannot request a goods page before the header callback
        // has run.
        isLoad = true;
        ivUp.setVisibility(View.GONE);
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic)
                .showImageOnFail(R.drawable.default_ic).showImageForEmptyUri(R.drawable.default_ic).build();
        merchandiseDataList = new ArrayList<>();
        mMainTopicGoodsResp = new ArrayList<>();
        // The adapter wraps mMainTopicGoodsResp, so clearing or appending to that list and then
        // notifying changes what is displayed.
        merchandiseDataAdapter = new NewMerchandiseDataAdapter(act, mMainTopicGoodsResp, mOptions);
        merchandiseDataAdapter.setHeaderViewShow(true);
        merchandiseDataAdapter.setFooterViewShow(true);
        recyclerView.setAdapter(merchandiseDataAdapter);
        noNetReload();
    }

    /**
     * 获取头部图片数据
     */
    private void initTop() {
        // The biz and its listener are created once and reused by later reloads.
        if (Helper.isNull(mGetNewMallHeadBiz))
            mGetNewMallHeadBiz = new GetNewMallHeadBiz(getActivity(), new GetNewMallHeadBiz.GetNewMallListener() {
                @Override
                public void onResponeOk(NewMallMenuBeaResp bean) {
                    clearLoadAnim(recyclerView, loadAnim);
                    if (Helper.isNotNull(bean)) {
                        // A non-null header ends the loading state for scrolling, and the header
                        // data goes into item 0.
                        isLoad = false;
                        merchandiseDataAdapter.setNewMallMenuBeaResp(bean);
                        merchandiseDataAdapter.notifyItemChanged(0);
                        // When the header carries a jump notice with a non-empty desplay_url, the
                        // notice is broadcast as "first_jump" for another receiver to handle.
                        if (Helper.isNotNull(bean.getJump_notice())
                                && Helper.isNotEmpty(bean.getJump_notice().desplay_url)){
                            Intent intent=new Intent("first_jump");
                            intent.putExtra("first_jump", bean.getJump_notice());
                            act.sendBroadcast(intent);
                        }
                        // The first goods page is requested only after a non-null header, so a
                        // null header leaves the list empty.
                        initGoodsBiz(0);
                    }
                }

                @Override
                public void onResponeFail(String msg, int responseCode) {
                    // On header failure, no goods are requested and the no-data state is shown.
                    ivUp.setVisibility(View.GONE);
                    noDataLoadAnim(recyclerView, loadAnim);
                }
            });
        mGetNewMallHeadBiz.request();
    }

    /**
     * recyclerView
     */
    private void setHeaderView() {


        recyclerView = (RecyclerView) findView(R.id.id_stickynavlayout_innerscrollview);
        //设置布局管理器
        manager = new LinearLayoutManager(act);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        manager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(manager);
        //添加滚动监听
        recyclerView.setOnScrollListener(onScrollListener);

    }

    /**
     * 获取商品数据，页码取自成员变量page
     */
    private void initGoodsBiz(final int page) {

        // Both callbacks read the field page, not this method's argument, so the request and the
        // rollback use the same value.
        if (Helper.isNull(mGetMainTopicListBiz))
            mGetMainTopicListBiz = new GetMainTopicListBiz(getActivity(),new GetMainTopicListBiz.GetMainTopicListListener() {
                        @Override
                        public void onSuccess(List<MainTopicListResp> mMainTopicGoodsResp) {
                            clearLoadAnim(recyclerView, loadAnim);
                            if (isLoad) isLoad = false;
                            // On page 1 the old items are cleared first, so a reload replaces the
                            // list instead of appending to it.
                            if (1 == MallFragment.this.page) MallFragment.this.mMainTopicGoodsResp.clear();
                            if (Helper.isNotNull(mMainTopicGoodsResp)) {
                                // A short page marks the end. For example, page 3 returning 2
                                // items sets isHasData to false and hides the footer, so scrolling
                                // asks for no page 4.
                                if (5 > mMainTopicGoodsResp.size()) {
                                    isHasData = false;
                                    merchandiseDataAdapter.setFooterViewShow(false);
                                }
                                MallFragment.this.mMainTopicGoodsResp.addAll(mMainTopicGoodsResp);
                            } else {
                                // A null result undoes the page increment and stops further
                                // paging.
                                MallFragment.this.page--;
                                isHasData = false;
                                ToastUser.showToast(R.string.text_mall_no_merchandise);
                            }
                            merchandiseDataAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFail(String msg, int responseCode) {
                            isLoad = false;
                            // On page-1 failure the list is emptied. On later pages the items
                            // already loaded stay in place.
                            if (1 == MallFragment.this.page) {
                                MallFragment.this.mMainTopicGoodsResp.clear();
                                merchandiseDataAdapter.notifyDataSetChanged();
                            }
                            // The page is rolled back but isHasData is kept. For example, if page
                            // 2 fails, page returns to 1, and the next scroll to the end requests
                            // page 2 again.
                            MallFragment.this.page--;
                            ivUp.setVisibility(View.GONE);
                            noDataLoadAnim(recyclerView, loadAnim);
                        }
                    });

        // Set before the request so onScrolled cannot fire a duplicate while this page is pending.
        isLoad = true;
        // Always asks for 5 items, the same size the onSuccess end-of-data check compares against.
        mGetMainTopicListBiz.request(MallFragment.this.page, 5);


    }

    /**
     * 监听滑动事件
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Measured only once, after a child has been laid out. reload resets firstHeight to 0.
            if (0 == firstHeight&&manager.getChildCount()>0) {
                //获取第一个条目
                View view = manager.getChildAt(0);
                //对象非空，则有条目
                if (Helper.isNotNull(view)) {
                    centerDy = ResourceHelper.Dp2Px(act, 17.0F);
                    firstHeight = view.getHeight() - centerDy;
                }
            }
            // dy is negative when scrolling up, so totalDy tracks the net offset. For example, on
            // a 1920px screen the button appears once net scrolling passes 1920px.
            totalDy += dy;
            if (totalDy > DeviceHelper.getScreenHeight(getActivity())) {
                ivUp.setVisibility(View.VISIBLE);
            } else {
                ivUp.setVisibility(View.GONE);
            }
            //判断是否有数据
            if (isHasData && !isLoad) {
                //获取最后一个出现条目
                int lastItem = manager.findLastVisibleItemPosition();
                //判断是否已经加载最后一个item，如果是则加载下一页
                if (lastItem >= merchandiseDataAdapter.getItemCount() - 1) {
                    // Fires when the last adapter position, which includes the footer when shown,
                    // becomes visible. The guard above stops a second request until isLoad clears.
                    page++;
                    initGoodsBiz(page);
                }
            }
        }
    };
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_up:
                    upTop();
                    break;
            }
        }
    };


    /**
     * 游览完商品回到顶部
     */
    private void upTop() {
        // The counter is reset by hand together with the jump, so the button stays hidden until
        // the user scrolls down again past a screen height.
        totalDy = 0;
        ivUp.setVisibility(View.GONE);
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A true "loginbiz" flag is consumed by setting it to false, so each login leads to
        // exactly one reload.
        if (CommonData.map.containsKey("loginbiz")) {
            if (CommonData.map.get("loginbiz")) {
                CommonData.map.put("loginbiz", false);
                noNetReload();
            }
        }
    }

    @Override
    protected void noNetReload() {
        // Resets paging and shows the footer again. The header request then drives the goods
        // request.
        page = 1;
        isHasData = true;
        merchandiseDataAdapter.setFooterViewShow(true);
        startLoadAnim(recyclerView, loadAnim);
        initTop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in reload.
        if (Helper.isNotNull(receiver)) act.unregisterReceiver(receiver);
    }

    /**
     * 显示未读消息数, 0 时隐藏
     */
    public void showMessage(int count) {
        TextView msgNum = (TextView) findView(R.id.tv_msg_num);
        // The text is set even when hidden. A count of 0 only changes visibility.
        msgNum.setVisibility(0 == count ? View.GONE : View.VISIBLE);
        msgNum.setText(String.valueOf(count));
    }

    /**
     * 内部广播，收到改变选择时重新加载
     */
    class MainReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            if (Helper.isNotNull(intent)) {
                String action = intent.getAction();
                // Any "change_select" broadcast restarts loading from page 1.
                if (action.equals("change_select"))
                    noNetReload();
            }
        }
    }
}
