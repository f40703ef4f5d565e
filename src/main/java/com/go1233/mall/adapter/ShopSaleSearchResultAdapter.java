/*
 * A goods list that reuses GoodsBasicAdapter and supplies only its header, inflated from the
 * item_top_search layout.
 */
package com.go1233.mall.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.go1233.R;
import com.go1233.activity.base.GoodsBasicAdapter;
import com.go1233.bean.resp.GoodsBeanResp;
import com.go1233.lib.help.ResourceHelper;

import java.util.List;

public class ShopSaleSearchResultAdapter extends GoodsBasicAdapter {

    public ShopSaleSearchResultAdapter(Activity act, List<GoodsBeanResp> dataList, DisplayImageOptions mOptions) {
        super(act, dataList, mOptions);
    }

    /**
     * The type argument is ignored, so every header uses the same layout.
     */
    @Override
    protected RecyclerView.ViewHolder getHeader(ViewGroup parent, int type) {
        View item = ResourceHelper.loadLayout(act, R.layout.item_top_search, parent, false);
        return new ViewHeaderHolder(item);
    }

    /**
     * The header needs no binding, so its holder keeps no view references and only wraps the
     * inflated view.
     */
    class ViewHeaderHolder extends RecyclerView.ViewHolder {
        public ViewHeaderHolder(View itemView) {
            super(itemView);
        }
    }
}
