/*
 * Lists top-level categories: each row shows the category's description image and a pager whose
 * pages each hold a grid of up to four children. initAdapter splits the children into groups of
 * four and gives each group its own EssentiaContentAdapter with a page index. This way a grid tap
 * reports the child's index in the whole category. Tapping the row opens EssentiaContentActivity
 * with the category id; tapping a child opens EssentiaContentListActivity with the category and
 * that index. As in EssentiaContentAdapter, the holder and the current item are fields set by the
 * earlier template calls and read in setItemData.
 */
package com.go1233.encyclopedia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.bean.resp.EssentiaBeanResp;
import com.go1233.bean.resp.EssentiaChildrenBeanResp;
import com.go1233.encyclopedia.ui.EssentiaContentActivity;
import com.go1233.encyclopedia.ui.EssentiaContentListActivity;
import com.go1233.lib.base.adapter.BasicsAdapter;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.widget.ExpandGridView;
import com.go1233.widget.ViewPagerMark;

import java.util.ArrayList;
import java.util.List;

/**
 * 精品商品列表
 */
public class EssentiaListAdapter extends BasicsAdapter<EssentiaBeanResp> {
    private Activity activity;
    private DisplayImageOptions mOptions;
    private ImageLoader mImageLoader;
    private ViewHolder holder;
    private EssentiaBeanResp essentiaBeanResp;

    public EssentiaListAdapter(Activity act, List<EssentiaBeanResp> dataList) {
        super(act, dataList);
        activity = act;
        mImageLoader = ImageLoader.getInstance();
        // One default drawable is used while loading, on failure, and for an empty URI.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_ic)
                .showImageOnFail(R.drawable.default_ic)
                .showImageForEmptyUri(R.drawable.default_ic)
                .build();
    }

    @Override
    protected void getShowData(int position) {
        if (Helper.isNotNull(dataList)) {
            essentiaBeanResp = dataList.get(position);
        }
    }

    @Override
    protected boolean viewIsNull(View conrvertView) {
        return Helper.isNull(conrvertView);
    }

    @Override
    protected View setViewHolder(View convertView) {
        convertView = ResourceHelper.loadLayout(act, R.layout.item_essential_list);
        holder = new ViewHolder();
        holder.essentialContent = ((LinearLayout) convertView.findViewById(R.id
                .ll_essential_content));
        holder.nessImg = ((ImageView) convertView.findViewById(R.id.iv_ness_img));
        holder.vpmMerchandise = ((ViewPagerMark) convertView.findViewById(R.id.vpm_merchandise));
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    protected View getViewHolder(View conrvertView) {
        if (Helper.isNotNull(conrvertView)) {
            holder = ((ViewHolder) conrvertView.getTag());
        }
        return conrvertView;
    }

    @Override
    protected void setItemData(int position) {
        if (Helper.isNotNull(holder) && Helper.isNotNull(essentiaBeanResp)) {
            mImageLoader.displayImage(essentiaBeanResp.desc_img, holder.nessImg, mOptions);
            // Each bind builds a fresh pager adapter and its page views from the current row's
            // category.
            holder.vpmMerchandise.setAdapter(initAdapter());
            holder.essentialContent.setOnClickListener(new MyOnClick(essentiaBeanResp, position));
        }
    }

    /**
     * Example: with 10 children, pages of 4, 4 and 2 are built with count 1, 2 and 3, which become
     * page indexes 0, 1 and 2. A tap on the second cell of the last page then reports 1 + 2 * 4 =
     * 9.
     */
    private EssentiaDataAdapter initAdapter() {
        List<View> viewList = new ArrayList<View>();
        // The children list must be non-null; an empty list produces no pages.
        List<EssentiaChildrenBeanResp> temp = essentiaBeanResp.children;
        int size = temp.size();
        int count = 0;
        List<EssentiaChildrenBeanResp> contentTemp = new ArrayList<EssentiaChildrenBeanResp>();
        for (int i = 0; i < size; i++) {
            contentTemp.add(temp.get(i));
            // The group size has to match COUNT in EssentiaContentAdapter, or the reported index
            // offset would be wrong.
            if (4 == contentTemp.size()) {
                count++;
                viewList.add(initContentInit(contentTemp, count));
                contentTemp = new ArrayList<EssentiaChildrenBeanResp>();
            }
        }
        // Adds the final partial page when the children count is not a multiple of four.
        if (contentTemp.size() > 0) {
            count++;
            viewList.add(initContentInit(contentTemp, count));
        }

        return new EssentiaDataAdapter(act, viewList);
    }

    /**
     * count is 1-based, so count - 1 gives the zero-based page index the grid adapter expects.
     */
    private View initContentInit(List<EssentiaChildrenBeanResp> contentList, int count) {
        View view = ResourceHelper.loadLayout(act, R.layout.item_essentia_view);
        ExpandGridView expandGridView = ((ExpandGridView) view.findViewById(R.id.egv_gridview));
        // Passes the shared field, which at this point holds the row being bound, because
        // initAdapter runs from within setItemData.
        EssentiaContentAdapter essentiaContentAdapter = new EssentiaContentAdapter(activity,
                contentList, essentiaBeanResp, mOptions, count - 1, classUserInterface
        );
        expandGridView.setAdapter(essentiaContentAdapter);
        return view;
    }

    class ViewHolder {
        ImageView nessImg;
        LinearLayout essentialContent;
        ViewPagerMark vpmMerchandise;
    }

    class MyOnClick implements View.OnClickListener {
        private EssentiaBeanResp essentiaBeanResp;

        /**
         * Keeps the row's category at bind time, since the shared field changes as other rows
         * bind.
         */
        public MyOnClick(EssentiaBeanResp essentiaBeanResp, int position) {
            this.essentiaBeanResp = essentiaBeanResp;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(act, EssentiaContentActivity.class);
            intent.putExtra("essentia_category_id", essentiaBeanResp.id);
            act.startActivity(intent);
        }
    }

    /**
     * Uses the category argument, which each page's grid adapter fills from its row's category.
     */
    private EssentiaContentAdapter.ClassUserInterface classUserInterface = new
            EssentiaContentAdapter.ClassUserInterface() {
                @Override
                public void onClick(EssentiaBeanResp essentiaBeanResp, int position) {
                    if (Helper.isNotNull(essentiaBeanResp)) {
                        Intent intent = new Intent(act, EssentiaContentListActivity.class);
                        intent.putExtra("essentia_content", essentiaBeanResp);
                        intent.putExtra("position", position);
                        act.startActivity(intent);
                    }
                }
            };

}
