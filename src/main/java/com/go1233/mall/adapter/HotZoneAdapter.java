/*
 * Builds the header for a goods list page on top of GoodsBasicAdapter: a top banner image and a
 * non-scrolling grid fed by the given SelectorAdapter. pageType, taken from the index argument,
 * picks the banner drawable: 0 chooses one background and any other value the other. The header
 * grid is reached through the zoneTop field, which ViewHeaderHolder's constructor sets. So
 * onBindHeadHoder depends on getHeader having created a header holder first.
 */
package com.go1233.mall.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.go1233.R;
import com.go1233.activity.base.GoodsBasicAdapter;
import com.go1233.bean.resp.GoodsBeanResp;
import com.go1233.bean.resp.HomeGuideBeanResp;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.widget.NoScrollGridView;

import java.util.List;

public class HotZoneAdapter extends GoodsBasicAdapter {
    /**
     * Grid of the most recently created header, shared rather than held per holder.
     */
    private NoScrollGridView zoneTop;
    public List<HomeGuideBeanResp> beanResps;
    private int pageType;
    public SelectorAdapter selectorAdapter;

    public HotZoneAdapter(Activity act, List<GoodsBeanResp> dataList, DisplayImageOptions mOptions, int index, SelectorAdapter selectorAdapter) {
        super(act, dataList, mOptions);
        pageType = index;
        this.selectorAdapter = selectorAdapter;
    }

    @Override
    public void onBindHeadHoder(RecyclerView.ViewHolder holder, int position) {
        if (Helper.isNotNull(holder)) {
            ViewHeaderHolder vh = (ViewHeaderHolder) holder;
            // The same selectorAdapter instance is set on each bind.
            zoneTop.setAdapter(selectorAdapter);
            vh.topImg.setBackgroundResource(pageType == 0 ? R.drawable.bg_naifen : R.drawable.bg_zhiniaoku);
        }
    }

    @Override
    protected RecyclerView.ViewHolder getHeader(ViewGroup parent, int type) {
        View item = ResourceHelper.loadLayout(act, R.layout.common_zone_header, parent, false);
        return new ViewHeaderHolder(item);
    }

    class ViewHeaderHolder extends RecyclerView.ViewHolder {
        ImageView topImg;

        public ViewHeaderHolder(View v) {
            super(v);
            topImg = (ImageView) v.findViewById(R.id.iv_top_img);
            // Writes to the outer adapter's field, which is how onBindHeadHoder reaches the grid.
            zoneTop = (NoScrollGridView) v.findViewById(R.id.gv_hot_categories);
        }
    }
}
