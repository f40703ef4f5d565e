/*
 * Lets the user pick goods for one category from two horizontal RecyclerViews, each with its own
 * list, adapter, scroll listener, loader and callback. Paging state is kept in package-visible
 * fields so those helpers can share it. Both first pages are requested as soon as the view is
 * built, by two loaders that differ only in callback and in their second argument, 0 or 1.
 * buildMarkUp gathers the selected goods of both lists into a MarkUp, or shows a toast and returns
 * null when selectedCount is zero.
 */
package com.go1233.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.chinaj.library.utils.imageloader.core.ImageDisplayOptions;
import com.chinaj.library.utils.imageloader.core.ImageDisplayOptionsBuilder;
import com.chinaj.library.utils.imageloader.core.display.RoundedDisplayer;
import com.go1233.R;
import com.go1233.activity.DescriptDialogActivity;
import com.go1233.bean.CommunityImage.Goods;
import com.go1233.bean.CommunityImage.MarkUp;
import com.go1233.loader.DescriptGoodsLoader;

import java.util.ArrayList;
import java.util.List;

public class DescriptFragment extends Fragment {

    DescriptDialogActivity activity;
    int categoryId;

    /**
     * Read only by buildMarkUp as a gate; it is not changed in this file, so it must be kept in
     * step with the goods' isSelected flags.
     */
    int selectedCount;

    List<Goods> goodsList;
    List<Goods> otherGoodsList;

    RecyclerView firstRecycler;
    RecyclerView secondRecycler;

    LinearLayoutManager firstLayoutManager;
    LinearLayoutManager secondLayoutManager;

    DescriptGoodsAdapter firstAdapter;
    DescriptGoodsAdapter secondAdapter;

    boolean firstLoading = false;
    boolean secondLoading = false;

    DescriptGoodsLoader firstLoader;
    DescriptGoodsLoader secondLoader;

    LayoutInflater inflater;

    ImageDisplayOptions imageOptions;

    View firstProgressView;
    View secondProgressView;
    View firstEmptyView;
    View secondEmptyView;

    /**
     * Start true and are set true again by each loadFirstPage or loadSecondPage call.
     */
    boolean firstRefreshing = true;
    boolean secondRefreshing = true;

    /**
     * Start true; each is cleared when a page after the first is requested for its list.
     */
    boolean firstHasMore = true;
    boolean secondHasMore = true;

    int firstPage = 1;
    int secondPage = 1;
    int pageSize = 10;

    /**
     * The category id goes into the arguments and onCreate reads it back from there.
     */
    public static DescriptFragment newInstance(int categoryId) {
        DescriptFragment descriptFragment = new DescriptFragment();

        Bundle args = new Bundle();
        args.putInt("category_id", categoryId);
        descriptFragment.setArguments(args);

        return descriptFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a DescriptDialogActivity, or this cast throws ClassCastException.
        activity = (DescriptDialogActivity) getActivity();

        // getArguments is null if the fragment was not created through newInstance, which would
        // throw here.
        categoryId = getArguments().getInt("category_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;

        // Inflated with no parent, so layout params on the layout's root are not applied.
        View contentView = inflater.inflate(2130903106, null);

        firstRecycler = (RecyclerView) contentView.findViewById(R.id.first_recycler);
        secondRecycler = (RecyclerView) contentView.findViewById(R.id.second_recycler);

        firstProgressView = contentView.findViewById(R.id.first_progress);
        secondProgressView = contentView.findViewById(R.id.second_progress);

        firstEmptyView = contentView.findViewById(R.id.first_empty_view);
        secondEmptyView = contentView.findViewById(R.id.second_empty_view);

        // This pixel size is the one value given to RoundedDisplayer; RGB_565 uses 2 bytes per
        // pixel against 4 for ARGB_8888.
        int size = getResources().getDimensionPixelOffset(2131165251);
        imageOptions = new ImageDisplayOptionsBuilder()
                .displayer(new RoundedDisplayer(size))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // The adapters receive these same list objects, so changes to them show in the recyclers
        // once the adapters are notified.
        goodsList = new ArrayList<Goods>();
        otherGoodsList = new ArrayList<Goods>();

        firstLayoutManager = new LinearLayoutManager(activity);
        secondLayoutManager = new LinearLayoutManager(activity);
        firstLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        secondLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        firstRecycler.setLayoutManager(firstLayoutManager);
        secondRecycler.setLayoutManager(secondLayoutManager);

        firstAdapter = new DescriptGoodsAdapter(this, goodsList);
        secondAdapter = new DescriptGoodsAdapter(this, otherGoodsList);
        firstRecycler.setAdapter(firstAdapter);
        secondRecycler.setAdapter(secondAdapter);

        firstRecycler.setOnScrollListener(new DescriptFirstScrollListener(this));

        secondRecycler.setOnScrollListener(new DescriptSecondScrollListener(this));

        DescriptFirstLoadCallback firstCallback = new DescriptFirstLoadCallback(this);

        DescriptSecondLoadCallback secondCallback = new DescriptSecondLoadCallback(this);

        // Each loader reports to its own callback, so results for the two lists stay apart.
        firstLoader = new DescriptGoodsLoader(firstCallback, 0);
        secondLoader = new DescriptGoodsLoader(secondCallback, 1);

        // The page fields are not reset here, so a recreated view requests whatever firstPage and
        // secondPage hold.
        loadFirstPage(firstPage);
        loadSecondPage(secondPage);

        return contentView;
    }

    /**
     * Marks the first list as refreshing and, for any page after 1, clears firstHasMore before
     * sending; page 1 leaves it unchanged, page 2 sets it false.
     */
    final void loadFirstPage(int page) {
        firstRefreshing = true;

        if (page > 1)
            firstHasMore = false;

        firstLoader.load(categoryId, page, pageSize);
    }

    final void loadSecondPage(int page) {
        secondRefreshing = true;

        if (page > 1)
            secondHasMore = false;

        secondLoader.load(categoryId, page, pageSize);
    }

    public final MarkUp buildMarkUp() {
        if (selectedCount > 0) {
            MarkUp markUp = new MarkUp();

            markUp.category_id = categoryId;

            List<Goods> goodses = new ArrayList<Goods>();

            // 是否是标签
            boolean isMark = true;
            // isMark stays true only when no goods in the first list is selected. One selected in
            // goodsList and two in otherGoodsList gives type 0, with the first-list goods ahead of
            // the others; if selectedCount is positive but nothing is flagged, goods is empty and
            // type is 1.
            for (Goods goods : goodsList) {
                if (goods.isSelected) {
                    isMark = false;
                    goodses.add(goods);
                }
            }

            for (Goods goods : otherGoodsList) {
                if (goods.isSelected) {
                    goodses.add(goods);
                }
            }

            markUp.type = isMark ? 1 : 0;
            markUp.goods = goodses;

            return markUp;
        } else {
            // Toast telling the user no goods has been chosen yet.
            Toast.makeText(activity, "你还没有选择商品", Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the lists the adapters share.
        goodsList.clear();
        otherGoodsList.clear();
    }
}
