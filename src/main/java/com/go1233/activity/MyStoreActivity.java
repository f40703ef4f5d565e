/*
 * Runs a two-page slide pager whose first page holds a pull-to-refresh goods list. Only index 0
 * has behaviour, and each list and click handler checks slidePager's current index before it acts.
 * initData builds a SellerViewHolder task that loads goods one page at a time and reports to a
 * MyStoreGoodsListener. The edit button toggles the adapter's edit mode, and the search button
 * sends the adapter's selected ids through a CollectRequest built on first use. Several fields are
 * package-private, so code elsewhere in this package, such as stopListLoading, can reach them.
 */
package com.go1233.activity;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.adapter.StoreGoodsAdapter;
import com.go1233.bean.SimpleGoods;
import com.go1233.common.SlidePagerCommon;
import com.go1233.task.CollectRequest;
import com.go1233.task.SellerViewHolder;
import com.go1233.widget.xlistview.XListView;
import com.go1233.widget.xlistview.XListViewListener;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

/**
 * 我的小店
 */
public class MyStoreActivity extends BaseProgressActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener, XListViewListener {
    // Stops both loading indicators of the goods list
    static void stopListLoading(MyStoreActivity activity) {
        // Both indicators are stopped together, since the list may be in either a refresh or a
        // load-more.
        activity.firstListView.stopRefresh();
        activity.firstListView.stopLoadMore();
    }

    @Override
    protected final void initContentView() {
        setContentView(R.layout.activity_main);

        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected final void initViews() {
        super.initViews();

        editBar = (LinearLayout) findViewById(R.id.editbar);

        // The page views are inflated with no parent because the slide pager, not this layout,
        // becomes their container.
        firstPageView = LayoutInflater.from(this).inflate(
                R.layout.view_listview_with_load_more, null);
        firstListView = (XListView) firstPageView
                .findViewById(R.id.listview);
        // Both adapter listeners are handed this activity, and the list reports pull-to-refresh
        // and load-more back to onRefresh and onLoadMore.
        goodsAdapter = new StoreGoodsAdapter(this);
        goodsAdapter.setSelectListener(new MyStoreSelectListener(this));
        goodsAdapter.setItemListener(new MyStoreItemListener(this));
        firstListView.setAdapter(goodsAdapter);
        firstListView.setXListViewListener(this);

        // The second page gets the same list layout but no adapter or listener in this class, and
        // every handler ignores index 1.
        secondPageView = LayoutInflater.from(this).inflate(
                R.layout.view_listview_with_load_more, null);
        secondListView = (XListView) secondPageView
                .findViewById(R.id.listview);

        // The radio buttons, indicator and ViewPager are tied together with the first and second
        // page views in that order, so index 0 is the goods list.
        slidePager = new SlidePagerCommon(MyStoreActivity.this);
        slidePager.setRadioGroup((RadioGroup) findViewById(R.id.radio_group_slide_pager),
                R.id.radio_button_slide_pager1, R.id.radio_button_slide_pager2);
        slidePager.setIndicator((ImageView) findViewById(R.id.img_scroll_indicator));
        slidePager.setViewPager((ViewPager) findViewById(R.id.viewpager_slide_pager),
                firstPageView, secondPageView);
        slidePager.setOnPageChangeListener(this);

        editButton = (TextView) findViewById(R.id.textview_edit);
        editButton.setOnClickListener(this);

        findViewById(R.id.textview_search).setOnClickListener(this);
        findViewById(R.id.textview_delete).setOnClickListener(this);
    }

    @Override
    protected final void initData() {
        // Relies on initViews having run, because onRefresh uses slidePager and firstListView;
        // each call, reload included, builds a new task.
        goodsTask = new SellerViewHolder(MyStoreActivity.this,
                new MyStoreGoodsListener(this));

        onRefresh();
        showProgress();
    }

    @Override
    public final void onRefresh() {
        // On index 0 a refresh restarts from page 1: pull-to-load is re-enabled, goodsList is
        // emptied and page 1 is requested; on any other index nothing happens.
        switch (slidePager.getCurrentIndex()) {
            case 0:
                firstListView.setPullLoadEnable(true);

                page = 1;
                goodsList.clear();
                goodsTask.load(page);
                break;
            default:
                break;
        }
    }

    @Override
    protected final void reload() {
        initData();
    }

    @Override
    public final void onLoadMore() {
        switch (slidePager.getCurrentIndex()) {
            case 0:
                // page is not advanced in this class, so a load-more asks for whatever value page
                // holds at that moment.
                goodsTask.load(page);
                break;
            default:
                break;
        }
    }

    /**
     * Page changes need no handling here; each handler reads the current index from slidePager
     * when it runs.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    private SlidePagerCommon slidePager;
    private View firstPageView;
    private View secondPageView;

    ArrayList<SimpleGoods> goodsList = new ArrayList<SimpleGoods>();
    XListView firstListView;
    private XListView secondListView;

    private CollectRequest searchTask;

    private SellerViewHolder goodsTask;

    /**
     * Page number passed to goodsTask; it is zero until the first refresh sets it to 1.
     */
    int page;

    TextView editButton;

    LinearLayout editBar;

    StoreGoodsAdapter goodsAdapter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_search:
                // Built on the first tap and kept, so later taps reuse the same request object.
                if (searchTask == null) {
                    searchTask = new CollectRequest(MyStoreActivity.this,
                            new MyStoreCollectListener(this));
                }

                switch (slidePager.getCurrentIndex()) {
                    case 0:
                        // Nothing is sent while the selected-ids value has length zero.
                        if (goodsAdapter.getSelectedIds().length() > 0) {
                            searchTask.request(goodsAdapter.getSelectedIds());
                        }
                        break;
                    default:
                        break;
                }
                break;
            case R.id.textview_delete:
                break;
            case R.id.textview_edit:
                // Leaving edit mode resets the label and hides editBar but turns the adapter's
                // edit mode off only on index 0; entering it sets the label and the adapter
                // without changing editBar's visibility.
                if (goodsAdapter.isEditMode()) {
                    editButton.setText("编辑");
                    editBar.setVisibility(View.GONE);
                    switch (slidePager.getCurrentIndex()) {
                        case 0:
                            goodsAdapter.setEditMode(false);
                            break;
                        default:
                            break;
                    }
                } else {
                    editButton.setText("完成");
                    goodsAdapter.setEditMode(true);
                }
                break;
        }
    }
}
