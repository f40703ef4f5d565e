/*
 * Shows the user's stored goods in a paged ListView with a footer, and lets the user select items
 * and submit their ids through a CollectRequest. onCreateView inflates and wires the views,
 * buttons and image options. onActivityCreated builds the list, adapter, scroll listener and both
 * loaders, picks the offline or online layout from network state, and requests the first page.
 * Flags such as loading, hasMore, page and editMode are package-visible so the scroll listener,
 * page callback and adapter can share them. Selection is stored on each SimpleGoods as storeSelect
 * 1 or 0.
 */
package com.go1233.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaj.library.utils.imageloader.core.ImageDisplayOptions;
import com.chinaj.library.utils.imageloader.core.ImageDisplayOptionsBuilder;
import com.go1233.R;
import com.go1233.activity.StoredActivity;
import com.go1233.bean.SimpleGoods;
import com.go1233.loader.CollectRequest;
import com.go1233.loader.GoodsStorePageLoader;
import com.go1233.util.NetworkUtils;
import com.go1233.widget.GifView;

import java.util.ArrayList;
import java.util.List;

public class GoodsStoreFragment extends Fragment implements
        View.OnClickListener {
    StoredActivity activity;

    LayoutInflater inflater;
    ListView listView;
    GoodsStoreAdapter adapter;
    List<SimpleGoods> goodsList;

    LinearLayout bottomBar;
    TextView submitButton;
    TextView selectAllButton;
    TextView cancelButton;
    TextView deselectAllButton;

    View footerView;

    ImageDisplayOptions imageOptions;
    GoodsStorePageLoader pageLoader;

    /**
     * Sends selected goods ids; its results go to GoodsStoreCollectCallback.
     */
    CollectRequest actionLoader;

    /**
     * Holds the inner contentLayout, not the inflated root; the local of the same name in
     * onCreateView hides this field there.
     */
    View contentView;
    GifView loadingView;

    View offlineView;
    View onlineView;

    boolean editMode;

    boolean loading = true;
    /**
     * Starts false; loadPage clears it again whenever a page after the first is requested.
     */
    boolean hasMore;

    int page = 1;
    int pageSize = 20;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list is created here and shared with the adapter, so the button handlers only have
        // goods after this has run.
        goodsList = new ArrayList<SimpleGoods>();
        adapter = new GoodsStoreAdapter(this, goodsList);
        // The footer is added before setAdapter, which ListView needs before API level 19.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new GoodsStoreScrollListener(this));

        GoodsStorePageCallback pageCallback = new GoodsStorePageCallback(this);
        pageLoader = new GoodsStorePageLoader(pageCallback);

        GoodsStoreCollectCallback actionCallback = new GoodsStoreCollectCallback(this);

        actionLoader = new CollectRequest(activity,
                actionCallback);

        // 获取列表，先动画开始
        contentView.setVisibility(View.VISIBLE);
        // Offline pauses the loading animation and shows the offline layout; loadPage below still
        // runs in either case.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            loadingView.setPaused(true);
            onlineView.setVisibility(View.GONE);
            offlineView.setVisibility(View.VISIBLE);
        } else {
            onlineView.setVisibility(View.VISIBLE);
            offlineView.setVisibility(View.GONE);
            loadingView.setPaused(false);
        }

        // 开始获取列表
        loadPage(page, pageSize);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (StoredActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        View contentView = inflater.inflate(2130903110,
                null);

        listView = (ListView) contentView.findViewById(2131034415);

        footerView = this.inflater.inflate(2130903260,
                null);

        bottomBar = (LinearLayout) contentView.findViewById(R.id.bottomBar);
        submitButton = (TextView) contentView.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(this);
        selectAllButton = (TextView) contentView
                .findViewById(R.id.selectAllButton);
        selectAllButton.setOnClickListener(this);
        cancelButton = (TextView) contentView.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(this);
        deselectAllButton = (TextView) contentView
                .findViewById(R.id.deselectAllButton);
        deselectAllButton.setOnClickListener(this);

        this.contentView = contentView.findViewById(R.id.contentLayout);

        loadingView = (GifView) contentView
                .findViewById(R.id.loadingView);
        offlineView = contentView.findViewById(R.id.offlineLayout);
        offlineView.setOnClickListener(this);
        onlineView = contentView.findViewById(R.id.onlineLayout);

        // One placeholder drawable serves for loading, empty URI and failure, with 2-byte RGB_565
        // pixels.
        imageOptions = new ImageDisplayOptionsBuilder().showImageOnLoading(2130837839)
                .showImageForEmptyUri(2130837839)
                .showImageOnFail(2130837839)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        return contentView;
    }

    /**
     * Marks loading and clears hasMore for any page after 1; page 1 leaves hasMore as it is, page
     * 3 sets it false before the request goes out.
     */
    final void loadPage(int page, int pageSize) {
        loading = true;

        if (page > 1) {
            hasMore = false;
        }

        pageLoader.load(page, pageSize);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.cancelButton:
                // Cancel clears every selection, leaves edit mode, hides the bottom bar and
                // redraws the rows.
                for (SimpleGoods goods : goodsList) {
                    goods.storeSelect = 0;
                }

                editMode = false;
                bottomBar.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();

                break;
            case R.id.selectAllButton:
                // Select all marks every goods item but stays in edit mode.
                for (SimpleGoods goods : goodsList) {
                    goods.storeSelect = 1;
                }

                adapter.notifyDataSetChanged();
                break;
            case R.id.submitButton:
                // Collects ids with storeSelect 1 in list order; storeSelect values 1, 0, 1 send
                // the first and third ids, and none selected shows a toast instead.
                List<String> ids = new ArrayList<String>();
                if (goodsList != null) {
                    for (SimpleGoods goods : goodsList) {
                        if (goods.storeSelect == 1) {
                            ids.add(goods.goods_id);
                        }
                    }

                    if (ids.size() == 0) {
                        Toast.makeText(activity,
                                "你还没有选中的商品", Toast.LENGTH_SHORT).show();
                    }

                    else {
                        // An empty array argument lets toArray allocate an array of exactly the
                        // right size.
                        actionLoader.send(ids.toArray(new String[0]));

                    }

                }
                break;
            case R.id.deselectAllButton:
                for (SimpleGoods goods : goodsList) {
                    goods.storeSelect = 0;
                }

                adapter.notifyDataSetChanged();
                break;
            // 刷新
            case R.id.offlineLayout:
                // Retries the current page; the network is not checked again and the visible
                // layout is not changed here.
                loadPage(page, pageSize);
                break;
        }
    }


}
