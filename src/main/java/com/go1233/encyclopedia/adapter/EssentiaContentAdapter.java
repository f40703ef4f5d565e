/*
 * Binds a grid of child-category cells, each showing a logo image and a name, for one parent
 * category, and reports a tapped cell to a ClassUserInterface callback. It follows the
 * BasicsAdapter template: getShowData stores the current item in a field, viewIsNull,
 * setViewHolder and getViewHolder inflate or reuse the row and keep its holder in another field,
 * and setItemData binds from both fields. So setItemData depends on those earlier calls having run
 * for the same position. When the adapter shows one page of a paged list, the page index shifts
 * the reported position so the callback receives the child's index in the full list.
 */
package com.go1233.encyclopedia.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.bean.resp.EssentiaBeanResp;
import com.go1233.bean.resp.EssentiaChildrenBeanResp;
import com.go1233.common.CommonMethod;
import com.go1233.lib.base.adapter.BasicsAdapter;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;

import java.util.List;

public class EssentiaContentAdapter extends BasicsAdapter<EssentiaChildrenBeanResp> {
    private Activity activity;
    private LinearLayout.LayoutParams params;
    private DisplayImageOptions mOptions;
    private ImageLoader mImageLoader;
    private ViewHolder holder;
    /**
     * Parent category passed back on every click; the four-argument constructor leaves it null, so
     * clicks from that form report a null category.
     */
    private EssentiaBeanResp essentiaBeanResp;
    private EssentiaChildrenBeanResp essentiaChildrenBeanResp;
    private ClassUserInterface userInterface;
    /**
     * Cells per page, used both to size the square image and to turn a page-local position into a
     * list-wide index.
     */
    private static final int COUNT = 4;
    private int width;
    /**
     * Zero-based page index; the four-argument constructor sets 0, so positions are reported
     * unchanged.
     */
    private int page;

    public EssentiaContentAdapter(Activity act, List<EssentiaChildrenBeanResp> dataList,
                                  EssentiaBeanResp essentiaBeanResp, DisplayImageOptions
                                          displayImageOptions, int page,ClassUserInterface userInterface) {
        super(act, dataList);
        this.essentiaBeanResp = essentiaBeanResp;
        this.userInterface = userInterface;
        this.page = page;
        mImageLoader = ImageLoader.getInstance();
        mOptions = displayImageOptions;
        activity = act;
        initLayoutParams();
    }

    public EssentiaContentAdapter(Activity act, List<EssentiaChildrenBeanResp> dataList,
                                  DisplayImageOptions displayImageOptions,
                                  ClassUserInterface userInterface) {
        super(act, dataList);
        this.userInterface = userInterface;
        this.page = 0;
        mImageLoader = ImageLoader.getInstance();
        mOptions = displayImageOptions;
        activity = act;
        initLayoutParams();
    }

    /**
     * Builds one square LayoutParams (width equals height) that is shared by every image cell this
     * adapter inflates.
     */
    protected void initLayoutParams() {
        width = CommonMethod.getImgWidth(activity, COUNT, 1, 90f);
        params = new LinearLayout.LayoutParams(
                width, width
        );
    }

    @Override
    protected void getShowData(int position) {
        // When the list is null the field keeps whatever item the previous position left there.
        if (Helper.isNotNull(dataList)) {
            essentiaChildrenBeanResp = dataList.get(position);
        }
    }

    @Override
    protected boolean viewIsNull(View conrvertView) {
        return Helper.isNull(conrvertView);
    }

    @Override
    protected View setViewHolder(View convertView) {
        convertView = ResourceHelper.loadLayout(act, R.layout
                .item_essentia_content);
        holder = new ViewHolder();
        holder.ivClass = ((ImageView) convertView.findViewById(R.id.iv_classification));
        // Rebuilds the shared params if they are missing, so the image is always given the square
        // size.
        if (Helper.isNull(params)) {
            initLayoutParams();
        }
        holder.ivClass.setLayoutParams(params);
        holder.tcClass = ((TextView) convertView.findViewById(R.id.tv_classification));
        holder.llClassification = ((LinearLayout) convertView.findViewById(R.id
                .ll_classification));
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
        // Binding is skipped when either the holder or the current item is missing, which leaves
        // the recycled row's old content.
        if (Helper.isNotNull(holder) && Helper.isNotNull(essentiaChildrenBeanResp)) {
            mImageLoader.displayImage(essentiaChildrenBeanResp.logo, holder.ivClass,
                    mOptions);
            holder.tcClass.setText(essentiaChildrenBeanResp.name);
            // A new listener is attached on every bind so a recycled cell reports its current
            // position, not the one it was first built for.
            holder.llClassification.setOnClickListener(new MyOnClick(position));
        }
    }

    class ViewHolder {
        ImageView ivClass;
        LinearLayout llClassification;
        TextView tcClass;
    }

    class MyOnClick implements View.OnClickListener {
        private int position;

        public MyOnClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (Helper.isNotNull(userInterface)) {
                // Example: with page 2 and cell position 1, the callback receives 1 + 2 * 4 = 9.
                userInterface.onClick(essentiaBeanResp, (position + (page * COUNT)));
            }
        }
    }

    /**
     * The receiver gets the parent category and the child's index across all pages.
     */
    public interface ClassUserInterface {
        void onClick(EssentiaBeanResp beanResp, int position);
    }
}
