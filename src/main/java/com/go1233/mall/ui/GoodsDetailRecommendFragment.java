/*
 * Shows five comment-category tabs, indices 0 to 4, each with a label, a count and its own
 * GoodsDetailBabyRecommendFragment. getParams reads the goods id, the per-category
 * CommentNumBeanResp list and the first tab index. reload fills labels and counts by index, then
 * selects that first tab. setTextView recolours the labels and, in one child-fragment transaction,
 * hides the previous tab's fragment and shows the chosen one, creating it on first use. Each tab's
 * list therefore stays loaded between switches; allTotal and recommendTpye carry this state from
 * click to click.
 */
package com.go1233.mall.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.base.LoadFragment;
import com.go1233.bean.resp.CommentNumBeanResp;
import com.go1233.lib.help.Helper;

import java.util.ArrayList;

/**
 * 商品详情好评中评差评总评
 */
@SuppressWarnings("unchecked")
public class GoodsDetailRecommendFragment extends LoadFragment {
    /**
     * 初始选中的评价类型下标
     */
    public int page;
    /**
     * 商品评价个数
     */
    private ArrayList<CommentNumBeanResp> commentNumBeanResps;
    /**
     * 好评中评差评规格详情布局
     **/
    private GoodsDetailBabyRecommendFragment[] allTotal;
    /**
     * 商品id
     */
    private String goodsId;

    /**
     * 好评中评差评数量个数
     */
    private static final int COUNT = 5;
    /**
     * These indices follow the order of the views in initViews and of the entries in
     * commentNumBeanResps.
     */
    public static final int ALL_TOTAL = 0;
    public static final int BLUEPRINT = 1;
    private static final int FAVORABLE = 2;
    private static final int AVERAGE = 3;
    private static final int BAD = 4;

    private TextView[] contentTv;
    private TextView[] contentNumTv;
    private FragmentManager fragmentManager;
    /**
     * The index of the tab currently shown; it starts at 0.
     */
    private int recommendTpye;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_listview_layout);
        initializationData();
    }

    /**
     * page is used as an array index in setTextView, so it must lie between 0 and COUNT - 1.
     */
    @Override
    protected void getParams() {
        Bundle bundle = getArguments();
        page = 0;
        if (Helper.isNotNull(bundle)) {
            if (bundle.containsKey(GoodsDetailBabyRecommendFragment.GOODS_DETAIL)) {
                goodsId = bundle.getString(GoodsDetailBabyRecommendFragment.GOODS_DETAIL);
            }
            if (bundle.containsKey(GoodsDetailBabyRecommendFragment.COMMENT_NUM)) {
                commentNumBeanResps = bundle.getParcelableArrayList(GoodsDetailBabyRecommendFragment.COMMENT_NUM);
            }
            if (bundle.containsKey("page")) {
                page = bundle.getInt("page", 0);
            }
        }
        if (Helper.isNull(goodsId)) {
            goodsId = "";
        }
        if (Helper.isNull(commentNumBeanResps)) {
            commentNumBeanResps = new ArrayList<CommentNumBeanResp>();
        }
    }

    @Override
    protected void initViews() {
        // The same index ties each label to its count view, its fragment slot in allTotal and its
        // entry in commentNumBeanResps.
        contentTv = new TextView[COUNT];
        contentTv[0] = (TextView) findView(R.id.tv_all_total);
        contentTv[1] = (TextView) findView(R.id.tv_blueprint);
        contentTv[2] = (TextView) findView(R.id.tv_favorable_comment);
        contentTv[3] = (TextView) findView(R.id.tv_average);
        contentTv[4] = (TextView) findView(R.id.tv_bad_review);

        contentNumTv = new TextView[COUNT];
        contentNumTv[0] = (TextView) findView(R.id.tv_all_total_num);
        contentNumTv[1] = (TextView) findView(R.id.tv_blueprint_num);
        contentNumTv[2] = (TextView) findView(R.id.tv_favorable_comment_num);
        contentNumTv[3] = (TextView) findView(R.id.tv_average_num);
        contentNumTv[4] = (TextView) findView(R.id.tv_bad_review_num);

        // The slots stay null until setTextView first shows their tab.
        allTotal = new GoodsDetailBabyRecommendFragment[COUNT];

        findViewById(R.id.fl_all_total).setOnClickListener(onClickListener);
        findViewById(R.id.fl_blueprint).setOnClickListener(onClickListener);
        findViewById(R.id.fl_favorable_comment).setOnClickListener(onClickListener);
        findViewById(R.id.fl_average).setOnClickListener(onClickListener);
        findViewById(R.id.fl_bad_review).setOnClickListener(onClickListener);
    }

    @Override
    protected void reload() {
        // A list shorter than five leaves the remaining labels as laid out, and entries past the
        // fifth are ignored.
        if (Helper.isNotNull(commentNumBeanResps)) {
            int size = commentNumBeanResps.size();
            for (int i = 0; i < COUNT; i++) {
                if (size > i) {
                    CommentNumBeanResp commentNumBeanResp = commentNumBeanResps.get(i);
                    if (Helper.isNotNull(commentNumBeanResp)) {
                        contentTv[i].setText(commentNumBeanResp.name);
                        contentNumTv[i].setText(commentNumBeanResp.num);
                    }
                }
            }
        }
        // Selects the first tab, which also creates and shows its fragment.
        setTextView(page);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fl_all_total:
                    setTextView(ALL_TOTAL);
                    break;
                case R.id.fl_blueprint:
                    setTextView(BLUEPRINT);
                    break;
                case R.id.fl_favorable_comment:
                    setTextView(FAVORABLE);
                    break;
                case R.id.fl_average:
                    setTextView(AVERAGE);
                    break;
                case R.id.fl_bad_review:
                    setTextView(BAD);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The chosen index gets the text_mall_price colour and the rest get text_comment_bg. For
     * example, moving from tab 0 to tab 3 hides allTotal[0], adds allTotal[3] to R.id.frameLayout
     * on its first visit and shows it. Going back to 0 only hides 3 and shows 0, so both lists
     * keep their data.
     */
    public void setTextView(int type) {
        for (int i = 0; i < COUNT; i++) {
            if (type == i) {
                contentTv[i].setTextColor(getResources().getColor(R.color.text_mall_price));
                contentNumTv[i].setTextColor(getResources().getColor(R.color.text_mall_price));
            } else {
                contentTv[i].setTextColor(getResources().getColor(R.color.text_comment_bg));
                contentNumTv[i].setTextColor(getResources().getColor(R.color.text_comment_bg));
            }
        }

        if (Helper.isNull(fragmentManager)) {
            // The tab fragments live inside this fragment's layout, so the child manager is used.
            fragmentManager = getChildFragmentManager();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // On the very first call recommendTpye is 0 and slot 0 is still empty, so nothing is
        // hidden.
        if (Helper.isNotNull(allTotal[recommendTpye])) {
            transaction.hide(allTotal[recommendTpye]);
        }
        recommendTpye = type;
        if (Helper.isNull(allTotal[recommendTpye])) {
            allTotal[recommendTpye] = new GoodsDetailBabyRecommendFragment();
            Bundle bundle = new Bundle();
            bundle.putString(GoodsDetailBabyRecommendFragment.GOODS_DETAIL, goodsId);
            // A tab past the end of the list gets no COMMENT_NUM, and the child then falls back to
            // an empty CommentNumBeanResp.
            if (Helper.isNotNull(commentNumBeanResps) &&
                    recommendTpye < commentNumBeanResps.size()) {
                bundle.putParcelable(GoodsDetailBabyRecommendFragment.COMMENT_NUM,
                        commentNumBeanResps.get(recommendTpye));
            }
            allTotal[recommendTpye]
                    .setArguments(bundle);
            transaction.add(R.id.frameLayout,
                    allTotal[recommendTpye]);
        }

        transaction.show(allTotal[recommendTpye]);
        // commitAllowingStateLoss lets the switch commit even after the state has been saved, at
        // the cost of losing it if that state is restored.
        transaction.commitAllowingStateLoss();

    }
}
