/*
 * Goods list adapter, built on GoodsBasicAdapter, whose header shows the selected child category's
 * name in a single TextView.
 */
package com.go1233.encyclopedia.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.go1233.R;
import com.go1233.activity.base.GoodsBasicAdapter;
import com.go1233.bean.resp.EssentiaChildrenBeanResp;
import com.go1233.bean.resp.GoodsBeanResp;
import com.go1233.bean.resp.HomeGuideBeanResp;
import com.go1233.bean.resp.HomeHotBeanResp;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;

import java.util.List;

/*精品列表显示适配器*/
public class EssentiaContentListAdapter extends
        GoodsBasicAdapter {
    public List<View> bannerViews;
    public List<HomeHotBeanResp> homeHotBeanResps;
    public List<HomeGuideBeanResp> beanResps;
    /**
     * Must be non-null: the header check tests only its name, not the object itself.
     */
    private EssentiaChildrenBeanResp essentiaChildrenBeanResp;

    public EssentiaContentListAdapter(Activity act, List<GoodsBeanResp> dataList,
                                      DisplayImageOptions mOptions, boolean isGuided,
                                      EssentiaChildrenBeanResp essentiaChildrenBeanResp) {
        super(act, dataList, mOptions);
        // Only the child category is kept; the goods list and image options go to the base class.
        this.essentiaChildrenBeanResp = essentiaChildrenBeanResp;
    }

    @Override
    public void onBindHeadHoder(RecyclerView.ViewHolder holder, int position) {
        // A null name leaves the header text at whatever the layout defines.
        if (Helper.isNotNull(holder) && Helper.isNotNull(essentiaChildrenBeanResp.name)) {
            ViewHeaderHolder vh = (ViewHeaderHolder) holder;
            vh.tv_content.setText(essentiaChildrenBeanResp.name);
        }

    }

    @Override
    protected RecyclerView.ViewHolder getHeader(ViewGroup parent, int type) {
        // Inflated with attachToRoot false, because RecyclerView attaches the view itself.
        View item = ResourceHelper.loadLayout(act, R.layout.essentia_content_top, parent,
                false
        );
        return new ViewHeaderHolder(item);
    }

    /*头部HOLDER*/
    class ViewHeaderHolder extends RecyclerView.ViewHolder {

        TextView tv_content;


        public ViewHeaderHolder(View v) {
            super(v);
            tv_content = ((TextView) (v.findViewById(R.id.tv_content)));
        }
    }
}
