/*
 * Lists goods recommended for a goods id in an InnerListView. getLoader creates the
 * GoodsRecommendLoader on first use, so setGoodsId can start a load whether or not initData has
 * run, and initData only makes sure the loader exists. Results go to a GoodsRecommendLoadListener
 * built with this fragment. Item taps are received but do nothing.
 */
package com.go1233.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.chinaj.library.activity.BaseFragment;
import com.go1233.adapter.GoodsRecommendAdapter;
import com.go1233.loader.GoodsRecommendLoader;
import com.go1233.widget.InnerListView;

public class GoodsDetailRecommendFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {
    private InnerListView listView;
    GoodsRecommendAdapter adapter;

    private String goodsId;

    private GoodsRecommendLoader loader;

    /**
     * Built once, from getActivity at the time of the first call; if that happens while detached,
     * the loader gets a null context.
     */
    private GoodsRecommendLoader getLoader() {
        if (loader == null) {
            loader = new GoodsRecommendLoader(getActivity(),
                    new GoodsRecommendLoadListener(this));
        }

        return loader;
    }

    /**
     * set method
     */

    public final void setGoodsId(String id) {
        goodsId = id;
        // Requests right away and does not wait for initView.
        getLoader().load(goodsId);

    }

    @Override
    protected final View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(2130903145, container,
                false);
    }

    @Override
    protected final void initView() {
        listView = (InnerListView) findView(2131034409);
        adapter = new GoodsRecommendAdapter(
                getActivity());
        listView.setAdapter(adapter);
        listView.setFocusable(false);
        listView.setSelector(2131099662);

    }

    @Override
    protected final void initData() {
        getLoader();
    }

    /**
     * Registered as the click listener but left empty, so tapping a row has no effect.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

}
