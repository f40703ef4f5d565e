/*
 * Binds a list of GuideBeanResp items to rows that each show one image, loaded by the shared
 * ImageLoader with the display options given at construction. The overridden hooks pass state
 * through two fields rather than parameters. getShowData picks the current item, setViewHolder or
 * getViewHolder sets the current holder, and setItemData reads both. So each row's item and holder
 * must be set before setItemData runs for that row.
 */
package com.go1233.mall.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.bean.resp.GuideBeanResp;
import com.go1233.lib.base.adapter.BasicsAdapter;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;

import java.util.List;

public class TopButtonAdapter extends BasicsAdapter<GuideBeanResp> {
    /**
     * Holder of the row being bound; it is reassigned for every row, not kept per position.
     */
    private ViewHolder holder;
    private GuideBeanResp guideBeanResp;
    private DisplayImageOptions mOptions;

    public TopButtonAdapter(Context act, List<GuideBeanResp> dataList, DisplayImageOptions mOptions) {
        super(act, dataList);
        this.mOptions = mOptions;
    }

    @Override
    protected void getShowData(int position) {
        if (Helper.isNotNull(dataList)) {
            // There is no bounds check, so position must lie within dataList.
            guideBeanResp = dataList.get(position);
        }
    }

    @Override
    protected boolean viewIsNull(View convertView) {
        return Helper.isNull(convertView);
    }

    @Override
    protected View setViewHolder(View convertView) {
        // The passed-in view is ignored, and a fresh row is inflated each time this runs.
        convertView = ResourceHelper.loadLayout(act, R.layout.item_buttom_top);
        holder = new ViewHolder();
        holder.dailyTen = (ImageView) convertView.findViewById(R.id.iv_daily_ten);
        // Stored as the tag so that getViewHolder can find the image view again when the row is
        // reused.
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    protected View getViewHolder(View convertView) {
        if (Helper.isNotNull(convertView)) {
            holder = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }

    @Override
    protected void setItemData(int position) {
        // Skips the row when either field is still null, for example when dataList was null so no
        // item was picked.
        if (Helper.isNotNull(holder) && Helper.isNotNull(guideBeanResp)) {
            ImageLoader.getInstance().displayImage(guideBeanResp.img, holder.dailyTen, mOptions);
        }
    }

    class ViewHolder {
        ImageView dailyTen;
    }
}
