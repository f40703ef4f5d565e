/*
 * Shows a grid of goods related to a goods id and opens GoodsDetailActivity for the tapped one.
 * initData creates a GoodsLoveLoader with a listener built on this fragment, and setGoodsId
 * requests page 1 for the id with an empty second argument. A setGoodsId call made before initData
 * only stores the id, since there is no loader yet to load it.
 */
package com.go1233.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.chinaj.library.activity.BaseFragment;
import com.go1233.R;
import com.go1233.activity.GoodsDetailActivity;
import com.go1233.adapter.GoodsLoveAdapter;
import com.go1233.bean.SimpleGoods;
import com.go1233.loader.GoodsLoveLoader;
import com.go1233.widget.InnerGridView;

public class GoodsDetailLoveFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {
    private InnerGridView gridView;
    GoodsLoveAdapter adapter;

    private String goodsId;

    /**
     * set method
     */
    public final void setGoodsId(String id) {
        goodsId = id;
        // Before initData the loader is null, so the id is stored and no request is sent.
        if (loader != null) {
            loader.load(goodsId, "", 1);
        }
    }

    @Override
    protected final View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(2130903127, container,
                false);
    }

    @Override
    protected final void initView() {
        gridView = (InnerGridView) findView(R.id.gridview);
        adapter = new GoodsLoveAdapter(
                getActivity());
        gridView.setAdapter(adapter);
        gridView.setFocusable(false);
        gridView.setOnItemClickListener(this);

    }

    private GoodsLoveLoader loader;

    @Override
    protected final void initData() {
        loader = new GoodsLoveLoader(getActivity(),
                new GoodsLoveLoadListener(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The adapter's items are cast to SimpleGoods.
        SimpleGoods data = (SimpleGoods) parent.getItemAtPosition(position);

        Bundle extras = new Bundle();
        // Only the goods id is passed, under the key extra:goods_id.
        extras.putString("extra:goods_id", data.goods_id);
        launchActivity(GoodsDetailActivity.class, extras);
    }

}
