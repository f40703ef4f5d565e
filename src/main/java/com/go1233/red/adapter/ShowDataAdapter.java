/*
 * Shows a list of strings, one per row, in a single text view. getShowData caches the row's
 * string, and setViewHolder or getViewHolder sets the shared holder field. setItemData then writes
 * the cached string into that holder.
 */
package com.go1233.red.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.lib.base.adapter.BasicsAdapter;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;

import java.util.List;

public class ShowDataAdapter extends BasicsAdapter<String> {
    private ViewHolder holder;
    private String string;
    /**
     * Set only by the three-argument constructor. When true, newly inflated rows get the
     * text_daily_ten_title color.
     */
    private boolean flag = false;
    public ShowDataAdapter(Context act, List<String> dataList) {
        super(act, dataList);
    }
    public ShowDataAdapter(Context act, List<String> dataList,int type) {
        super(act, dataList);
        flag = true;
    }

    @Override
    protected void getShowData(int position) {
        // Only in-range positions update string; otherwise the previous row's value stays cached.
        if (Helper.isNotNull(dataList) && position < dataList.size()) {
            string = dataList.get(position);
        }
    }

    @Override
    protected boolean viewIsNull(View convertView) {
        return Helper.isNull(convertView);
    }

    @Override
    protected View setViewHolder(View convertView) {
        convertView = ResourceHelper.loadLayout(act, R.layout.item_show_data);
        holder = new ViewHolder();
        holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
        // The color is applied once at inflation, so reused rows keep it without applying it
        // again.
        if (flag){
            holder.tvContent.setTextColor(act.getResources().getColor(R.color.text_daily_ten_title));
        }
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    protected View getViewHolder(View convertView) {
        if (Helper.isNotNull(convertView))
            holder = (ViewHolder) convertView.getTag();
        return convertView;
    }

    @Override
    protected void setItemData(int position) {
        // A null holder or string leaves the row's existing text unchanged.
        if (Helper.isNull(holder) || Helper.isNull(string))
            return;
        holder.tvContent.setText(string);
    }

    class ViewHolder {
        TextView tvContent;

    }
}
