/*
 * Goods list adapter, built on GoodsBasicAdapter, whose header shows a category's description
 * image above a grid of that category's children. setEssentiaBeanResp must be called before the
 * header can bind: it stores the category and builds the child grid adapter. Until both exist,
 * onBindHeadHoder leaves the header unbound. Tapping a child opens EssentiaContentListActivity
 * with this category and the tapped child's index.
 */
package com.go1233.encyclopedia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.activity.base.GoodsBasicAdapter;
import com.go1233.bean.resp.EssentiaBeanResp;
import com.go1233.bean.resp.GoodsBeanResp;
import com.go1233.bean.resp.HomeGuideBeanResp;
import com.go1233.bean.resp.HomeHotBeanResp;
import com.go1233.encyclopedia.ui.EssentiaContentListActivity;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.widget.NoScrollGridView;

import java.util.List;

public class EssentiaContentDataAdapter extends GoodsBasicAdapter {

    public List<View> bannerViews;
    public List<HomeHotBeanResp> homeHotBeanResps;
    public List<HomeGuideBeanResp> beanResps;
    private EssentiaBeanResp essentiaBeanResp;
    private Activity act;
    private EssentiaContentAdapter essentiaContentAdapter;

    public EssentiaContentDataAdapter(Activity act, List<GoodsBeanResp> dataList,
                                      DisplayImageOptions mOptions) {
        super(act, dataList, mOptions);
        this.dataList = dataList;
        this.act = act;
    }

    /**
     * Reads this adapter's own category field instead of the callback argument, because the grid
     * adapter is built with the constructor that passes a null category.
     */
    private EssentiaContentAdapter.ClassUserInterface userInterface = new
            EssentiaContentAdapter.ClassUserInterface() {
                @Override
                public void onClick(EssentiaBeanResp beanResp, int position) {
                    if (Helper.isNotNull(essentiaBeanResp)) {
                        Intent intent = new Intent(act, EssentiaContentListActivity.class);
                        intent.putExtra("essentia_content", essentiaBeanResp);
                        intent.putExtra("position", position);
                        act.startActivity(intent);
                    }

                }
            };

    /**
     * The argument must be non-null, since its children are read right away; each call replaces
     * the grid adapter with one built for the new category.
     */
    public void setEssentiaBeanResp(EssentiaBeanResp essentiaBeanResp) {
        this.essentiaBeanResp = essentiaBeanResp;

        // The four-argument constructor fixes the page at 0, so a reported position is the child's
        // index in the full children list.
        essentiaContentAdapter = new EssentiaContentAdapter(act,essentiaBeanResp.children,
                mOptions, userInterface
        );
    }

    @Override
    public void onBindHeadHoder(RecyclerView.ViewHolder holder, int position) {

        // The header binds only after setEssentiaBeanResp has supplied both the category and the
        // grid adapter.
        if (Helper.isNotNull(holder) && Helper.isNotNull(essentiaBeanResp)
            && Helper.isNotNull(essentiaContentAdapter)) {
            ViewHeaderHolder vh = (ViewHeaderHolder) holder;
            ImageLoader.getInstance().displayImage(essentiaBeanResp.desc_img, vh.nessImg,
                    mOptions
            );
            // The same grid adapter instance is set again on every header bind.
            vh.noScrollGridView.setAdapter(essentiaContentAdapter);
        }

    }

    @Override
    protected RecyclerView.ViewHolder getHeader(ViewGroup parent, int type) {
        // Inflated with attachToRoot false, because RecyclerView adds the view to its parent
        // itself.
        View item = ResourceHelper.loadLayout(act, R.layout.item_essentia_content_top, parent,
                false
        );
        return new ViewHeaderHolder(item);
    }

    /*头部HOLDER*/
    class ViewHeaderHolder extends RecyclerView.ViewHolder {

        ImageView nessImg;
        NoScrollGridView noScrollGridView;

        public ViewHeaderHolder(View v) {
            super(v);
            nessImg = ((ImageView) v.findViewById(R.id.iv_ness_img));
            noScrollGridView = ((NoScrollGridView) v.findViewById(R.id.gv_hot_categories));
        }
    }
}
