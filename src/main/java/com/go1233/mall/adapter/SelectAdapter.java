/*
 * Lists navigation entries and highlights the one whose index equals mark. getShowData stores the
 * row's bean in a field, and setItemData reads that field together with the holder that
 * setViewHolder or getViewHolder left behind, so the three must run for the same row in turn.
 */
package com.go1233.mall.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.bean.resp.NavigationBeanResp;
import com.go1233.lib.base.adapter.BasicsAdapter;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;

import java.util.List;

public class SelectAdapter extends BasicsAdapter<NavigationBeanResp> {
    private NavigationBeanResp navigationBeanResp;
    private ViewHolder holder;
    /**
     * Index of the highlighted row, set directly by callers. A change shows only on rows bound
     * again afterwards.
     */
    public int mark;

    public SelectAdapter(Context act, List<NavigationBeanResp> dataList) {
        super(act, dataList);
    }

    @Override
    protected void getShowData(int position) {
        if (Helper.isNotNull(dataList))
            navigationBeanResp = dataList.get(position);
    }

    @Override
    protected boolean viewIsNull(View convertView) {
        return Helper.isNull(convertView);
    }

    @Override
    protected View setViewHolder(View convertView) {
        // Always inflates a fresh layout. The tag set below is what getViewHolder reads back when
        // a view is reused.
        convertView = ResourceHelper.loadLayout(act, R.layout.item_select);
        holder = new ViewHolder();
        holder.selectName = ((TextView) convertView.findViewById(R.id.tv_select));
        holder.vwLine = convertView.findViewById(R.id.vw_line);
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
        if (Helper.isNotNull(holder)) {
            holder.selectName.setTextColor(mark == position ? act.getResources().getColor(R.color.text_daily_view) : act.getResources().getColor(R.color.text_daily_ten_title));
            // INVISIBLE rather than GONE keeps the space the line takes, whether or not the row is
            // highlighted.
            holder.vwLine.setVisibility(mark == position ? View.VISIBLE : View.INVISIBLE);
            holder.selectName.setText(Helper.isNull(navigationBeanResp) ? "" : navigationBeanResp.name);
        }
    }

    class ViewHolder {
        View vwLine;
        TextView selectName;
    }

}
