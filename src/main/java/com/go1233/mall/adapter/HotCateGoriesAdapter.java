/*
 * Shows hot categories in item_hot_categories cells, each a square image with the category name
 * below. The caller passes in the image options, and the square side comes from
 * CommonMethod.getImgWidth, computed once. As in the other BasicsAdapter subclasses, getShowData,
 * the view hooks and setItemData share the current item and holder through fields.
 */
package com.go1233.mall.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.bean.resp.HomeHotBeanResp;
import com.go1233.common.CommonMethod;
import com.go1233.lib.base.adapter.BasicsAdapter;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;

import java.util.List;

public class HotCateGoriesAdapter extends BasicsAdapter<HomeHotBeanResp> {
    private ViewHolder holder;
    private HomeHotBeanResp homeHotBeanResp;
    private DisplayImageOptions mOptions;
    /**
     * Side length in pixels of each square category image.
     */
    private int width;
    /**
     * One instance set on every image view, so all cells match in size.
     */
    private LinearLayout.LayoutParams params;

    public HotCateGoriesAdapter(Activity act, List<HomeHotBeanResp> dataList, DisplayImageOptions mOptions) {
        super(act, dataList);
        this.mOptions = mOptions;
        width = CommonMethod.getImgWidth(act, 4, 1, 99);
        params = new LinearLayout.LayoutParams(width,width);
    }

    @Override
    protected void getShowData(int position) {
        // A null list or out-of-range position leaves the previous item in homeHotBeanResp, and
        // setItemData then binds that item again.
        if (Helper.isNotNull(dataList) && position < dataList.size()) {
            homeHotBeanResp = dataList.get(position);
        }
    }

    @Override
    protected boolean viewIsNull(View convertView) {
        return Helper.isNull(convertView);
    }

    @Override
    protected View setViewHolder(View convertView) {
        View view = ResourceHelper.loadLayout(act, R.layout.item_hot_categories);
        holder = new ViewHolder();
        holder.productImage = (ImageView) view.findViewById(R.id.iv_product_Image);
        // Only new views get the size here; recycled views keep it from when they were created.
        holder.productImage.setLayoutParams(params);
        holder.productName = (TextView) view.findViewById(R.id.tv_product_name);
        view.setTag(holder);
        return view;
    }

    @Override
    protected View getViewHolder(View convertView) {
        if (Helper.isNotNull(convertView))
            holder = (ViewHolder) convertView.getTag();
        return convertView;
    }

    @Override
    protected void setItemData(int position) {
        if (Helper.isNotNull(holder) && Helper.isNotNull(homeHotBeanResp)) {
            holder.productName.setText(homeHotBeanResp.cat_name);
            // The image comes from the category logo and uses the options supplied by the caller.
            ImageLoader.getInstance().displayImage(homeHotBeanResp.logo, holder.productImage, mOptions);
        }
    }

    class ViewHolder {
        ImageView productImage;
        TextView productName;
    }

}
