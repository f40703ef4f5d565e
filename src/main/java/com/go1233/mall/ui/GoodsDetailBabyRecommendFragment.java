/*
 * Shows a paged list of recommendation and review entries for one goods id and one comment class,
 * both read from the arguments bundle. reload resets the paging state, builds the adapter over the
 * shared beanResps list and starts the first request. Scrolling to the last item asks for the next
 * page, and pull-to-refresh goes back to page 1. A single lazily created GetCommentsBiz callback
 * either replaces or extends beanResps, adjusts page and isHasData, and on the first load swaps
 * the loading animation for the list or an empty view. Tapping an image flattens every entry's
 * images into one list and opens BrowsePicturesActivity at the matching index.
 */
package com.go1233.mall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.go1233.R;
import com.go1233.activity.base.LoadFragment;
import com.go1233.app.App;
import com.go1233.bean.RecommendInfo;
import com.go1233.bean.resp.CommentNumBeanResp;
import com.go1233.common.ToastUser;
import com.go1233.lib.help.Helper;
import com.go1233.lib.pulldown.RefreshBase;
import com.go1233.lib.pulldown.RefreshRecyclerView;
import com.go1233.mall.adapter.RecommendFragmentAdapter;
import com.go1233.mall.http.GetCommentsBiz;
import com.go1233.order.ui.MyOrderActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情(宝贝推荐)
 */
@SuppressWarnings("unchecked")
public class GoodsDetailBabyRecommendFragment extends LoadFragment {
    /**
     * 传递goodsId
     */
    public static final String GOODS_DETAIL = "goods_detail";
    /**
     * 传递Comment_num
     */
    public static final String COMMENT_NUM = "comment_num";
    /**
     * 每页展示条数
     */
    private static final int PAGE_COUNT = 16;
    /**
     * 商品id
     */
    private String goodsId;
    /**
     * 当前页码
     */
    private int page;
    /**
     * 是否有下一页
     */
    private boolean isHasData;
    /**
     * 是否正在请求
     */
    private boolean isLoading;
    /**
     * 加载动画
     */
    private ImageView loadAnim;
    /**
     * 是否为第一次加载
     */
    private boolean isLoad;
    /**
     * 商品评价个数
     */
    private CommentNumBeanResp commentNumBeanResp;
    /**
     * 推荐list
     */
    private List<RecommendInfo> beanResps;
    /**
     * 可以滑动刷新的RecyclerView
     */
    private RefreshRecyclerView refreshRecyclerView;
    /**
     * RecyclerView
     */
    private RecyclerView hslListview;
    /**
     * 获取评价接口
     */
    private GetCommentsBiz getCommentsBiz;
    /**
     * LinearLayoutManager
     */
    private LinearLayoutManager layout;
    /**
     * 宝贝推荐的适配器
     */
    private RecommendFragmentAdapter recommendFragmentAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_baby_recommeng);
        initializationData();
    }

    /**
     * Missing values fall back to an empty id and a new CommentNumBeanResp. After this runs,
     * request() can read commentNumBeanResp.comment_class without a null reference.
     */
    @Override
    protected void getParams() {
        Bundle bundle = getArguments();
        if (Helper.isNotNull(bundle)) {
            if (bundle.containsKey(GOODS_DETAIL)) {
                goodsId = bundle.getString(GOODS_DETAIL);
            }
            if (bundle.containsKey(COMMENT_NUM)) {
                commentNumBeanResp = bundle.getParcelable(COMMENT_NUM);
            }
        }
        if (Helper.isNull(goodsId)) {
            goodsId = "";
        }
        if (Helper.isNull(commentNumBeanResp)) {
            commentNumBeanResp = new CommentNumBeanResp();
        }
    }

    @Override
    protected void initViews() {
        // Paging scroll events go to the inner RecyclerView, while the pull gesture and its
        // listener belong to the RefreshRecyclerView wrapper.
        loadAnim = (ImageView) findView(R.id.iv_load_anim);
        refreshRecyclerView = (RefreshRecyclerView) findView(R.id.hsl_listview);
        hslListview = refreshRecyclerView.getRefreshView();

        // Kept in a field because onScrolled asks it for the last visible position.
        layout = new LinearLayoutManager(act);
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        hslListview.setLayoutManager(layout);
        hslListview.setOnScrollListener(onScrollListener);
        refreshRecyclerView.setOnRefreshListener(onRefreshListener);
    }

    /**
     * Needs initViews to have run first, because it sets an adapter on hslListview.
     */
    @Override
    protected void reload() {
        page = 1;
        isHasData = true;
        isLoad = true;
        // The adapter is given this same list object, so the callback's clear and addAll show up
        // once notifyDataSetChanged is called; a new list is made on each reload.
        beanResps = new ArrayList<>();

        recommendFragmentAdapter = new RecommendFragmentAdapter(act,
                beanResps, selectImage, commentNumBeanResp);
        recommendFragmentAdapter.setHeaderViewShow(true);
        recommendFragmentAdapter.setFooterViewShow(true);
        hslListview.setAdapter(recommendFragmentAdapter);
        findViewById(R.id.tv_goods_go).setOnClickListener(onClickListener);
        // Starts the loading animation and requests page 1.
        noNetReload();
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_goods_go:
                   // Opens the order screen only when isLoginedNotLogin returns true, passing
                   // order type 0 under "extra:order_type".
                   if (App.getInstance().isLoginedNotLogin()){
                       Intent intent=new Intent(getActivity(),MyOrderActivity.class);
                       intent.putExtra("extra:order_type",0);
                       act.startActivity(intent);
                   }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 图片监听
     */
    private RecommendFragmentAdapter.SelectImage selectImage = new RecommendFragmentAdapter.SelectImage() {
        // num is the image index inside the tapped entry and position is compared with each
        // entry's index in beanResps. count adds up the image counts of entries whose index is
        // below position, and num is then added. For example, with entries holding 3, 2 and 4
        // images, image 1 of entry 2 gives 3 + 2 + 1 = 6. Entries that are null or have a null img
        // add nothing.
        @Override
        public void selectImage(int num, int position) {
            int count = 0;
            List<String> dataList = new ArrayList<String>();
            List<String> contentList = new ArrayList<>();

            int size = beanResps.size();
            for (int i = 0; i < size; i++) {
                RecommendInfo recommendInfo = (RecommendInfo) beanResps.get(i);
                if (Helper.isNotNull(recommendInfo) && Helper.isNotNull(recommendInfo.img)) {
                    dataList.addAll(recommendInfo.img);
                    int numCount = recommendInfo.img.size();
                    if (position > i) {
                        count += numCount;
                    }
                    // Repeats the entry's content once per image, so pic_content lines up
                    // one-to-one with pic_img.
                    for (int j = 0; j < numCount; j++) {
                        contentList.add(recommendInfo.content);
                    }
                }
            }

            count += num;
            Intent intent = new Intent(act, BrowsePicturesActivity.class);
            // The cast holds because dataList was built as an ArrayList.
            intent.putStringArrayListExtra("pic_img", (ArrayList<String>) dataList);
            intent.putStringArrayListExtra("pic_content",
                    (ArrayList<String>) contentList);
            intent.putExtra("position", count);
            startActivity(intent);
        }
    };

    /**
     * 滚动监听更新数据
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Requiring !isLoading means a burst of scroll events during a request advances page
            // only once. Once a short or empty page clears isHasData, scrolling stops paging until
            // a refresh.
            if (isHasData && !isLoading) {
                int lastVisibleItemPosition = layout.findLastVisibleItemPosition();
                // Fires when the last visible position reaches the final adapter position,
                // getItemCount() - 1.
                if (lastVisibleItemPosition >= recommendFragmentAdapter.getItemCount() - 1) {
                    // page moves forward before the request, and the callbacks move it back on an
                    // empty or failed result.
                    page += 1;
                    initRecommend();
                }
            }
        }
    };
    /**
     * 刷新监听
     */
    private RefreshBase.OnRefreshListener onRefreshListener = new RefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A previous short page may have hidden the footer and cleared isHasData, so both are
            // restored before page 1 is requested again.
            recommendFragmentAdapter
                    .setFooterViewShow(true);
            isHasData = true;
            page = 1;
            initRecommend();
        }
    };

    /**
     * 宝贝推荐接口
     */
    private void initRecommend() {
        // Created once and reused for every page; the listener reads the fragment's current page
        // and list fields whenever a response arrives.
        if (Helper.isNull(getCommentsBiz)) {
            getCommentsBiz = new GetCommentsBiz(getActivity(),
                    new GetCommentsBiz.OnGetPlanListListener() {
                        @Override
                        public void onResponeOk(List<RecommendInfo> recommendInfos) {
                            isLoading = false;
                            // Page 1 replaces the list, and later pages append to it.
                            if (1 == page) {
                                beanResps.clear();
                            }
                            if (Helper.isNotNull(recommendInfos)) {
                                // A page shorter than PAGE_COUNT (16) ends paging. For example, 10
                                // items clears isHasData and hides the footer, while exactly 16
                                // leaves paging on, so one more request is made.
                                if (PAGE_COUNT > recommendInfos.size()) {
                                    isHasData = false;
                                    recommendFragmentAdapter
                                            .setFooterViewShow(false);
                                }
                                beanResps.addAll(recommendInfos);

                            } else {
                                // A null result undoes the page increment (page 3 back to 2) and
                                // stops scroll paging.
                                page--;
                                isHasData = false;
                                ToastUser
                                        .showToast(getString(R.string.text_mall_no_merchandise));
                            }
                            refreshRecyclerView.refreshOver();
                            recommendFragmentAdapter
                                    .notifyDataSetChanged();

                            // isLoad is cleared only here, so the first successful response after
                            // reload does this first-load handling, even if failures came before
                            // it.
                            if (isLoad) { // 首次加载时关闭加载动画

                                // An empty first result shows the no-data state and makes
                                // fragment_baby_rl visible.
                                if (beanResps.size() == 0) {
                                    clearLoadAnimNoData(refreshRecyclerView,
                                            loadAnim);
                                    findViewById(R.id.fragment_baby_rl).setVisibility(View.VISIBLE);
                                } else {
                                    clearLoadAnim(refreshRecyclerView, loadAnim);
                                }
                                isLoad = false;
                            }
                        }

                        @Override
                        public void onResponeFail(String msg, int responseCode) {
                            isLoading = false;
                            // A failed first page empties the list; a failed later page rolls page
                            // back so the next scroll asks for the same page again, since
                            // isHasData is left unchanged.
                            if (1 == page) {
                                beanResps.clear();
                                recommendFragmentAdapter.notifyDataSetChanged();
                            }
                            refreshRecyclerView.refreshOver();
                            if (page > 1) {
                                page--;
                            }
                            // isLoad stays true after a failure, so a later success still runs the
                            // first-load handling.
                            if (isLoad) { // 获取失败数据

                                noDataLoadAnim(hslListview, loadAnim);
                            }
                        }
                    });
        }
        // Set before the request so onScrolled issues nothing more until a callback clears it.
        isLoading = true;
        getCommentsBiz.request(goodsId, commentNumBeanResp.comment_class,
                page, PAGE_COUNT);
    }

    @Override
    protected void endAnim() {
        // Replaces the loading animation with the R.drawable.icon_zwxgpj image.
        loadAnim.setImageResource(R.drawable.icon_zwxgpj);
    }

    @Override
    protected void noNetReload() {
        startLoadAnim(refreshRecyclerView, loadAnim);
        initRecommend();
    }
}
