/*
 * Binds a list of integral task items into rows of one layout, filling in the content, time and
 * reward text and toggling four decorative views by row position. getShowData caches the row's
 * item in goods, and setViewHolder or getViewHolder puts the row's holder in holder. setItemData
 * reads both fields, so those calls must come first for the same position.
 */
package com.go1233.red.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.bean.resp.IntegralTaskBeanResp;
import com.go1233.lib.base.adapter.BasicsAdapter;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;

import java.util.List;

public class IntegralTaskAdapter  extends BasicsAdapter<IntegralTaskBeanResp> {
    /**
     * Shared across calls: it holds the holder of the row currently being bound, not one holder
     * per row.
     */
    private ViewHolder holder;
    private IntegralTaskBeanResp goods;

    public IntegralTaskAdapter(Context act, List<IntegralTaskBeanResp> dataList) {
        super(act, dataList);
    }

    @Override
    protected void getShowData(int position) {
        if (Helper.isNotNull(dataList))
        goods = dataList.get(position);
    }

    @Override
    protected boolean setIsTopView() {
        return true;
    }

    @Override
    protected boolean viewIsNull(View convertView) {
        return Helper.isNull(convertView);
    }

    @Override
    protected View setViewHolder(View convertView) {
        // The passed convertView is replaced by a freshly inflated layout. The holder is stored as
        // its tag so getViewHolder can recover it when the view is reused.
        convertView = ResourceHelper.loadLayout(act, R.layout.item_integral_task);
        holder = new ViewHolder();
        holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
        holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
        holder.tvIntegral = (TextView) convertView.findViewById(R.id.tv_integral);
        holder.vwEmpty = convertView.findViewById(R.id.vw_empty);
        holder.vwTop = convertView.findViewById(R.id.vw_top);
        holder.vwBottomShort = convertView.findViewById(R.id.vw_bottom_short);
        holder.vwBottomLength = convertView.findViewById(R.id.vw_bottom_length);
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
        // Skips binding when either cached field is null, so the row keeps whatever text and
        // decorations it already showed.
        if (Helper.isNull(holder) || Helper.isNull(goods))
            return;
        holder.tvContent.setText(goods.content);
        holder.tvTime.setText(goods.times);
        holder.tvIntegral.setText(goods.reward);
        // The first row shows the top spacer, the top line and the short bottom line. With a
        // single item this branch wins, so the long bottom line stays hidden.
        if (position == 0){
            holder.vwEmpty.setVisibility(View.VISIBLE);
            holder.vwTop.setVisibility(View.VISIBLE);
            holder.vwBottomShort.setVisibility(View.VISIBLE);
            holder.vwBottomLength.setVisibility(View.GONE);
        }
        else if (getCount() == position +1) {
            holder.vwEmpty.setVisibility(View.GONE);
            holder.vwTop.setVisibility(View.GONE);
            holder.vwBottomShort.setVisibility(View.GONE);
            holder.vwBottomLength.setVisibility(View.VISIBLE);
        }
        else{
            holder.vwEmpty.setVisibility(View.GONE);
            holder.vwTop.setVisibility(View.GONE);
            holder.vwBottomShort.setVisibility(View.VISIBLE);
            holder.vwBottomLength.setVisibility(View.GONE);
        }
    }



    class ViewHolder {
        TextView tvContent;
        TextView tvIntegral;
        TextView tvTime;
        View vwEmpty,vwTop,vwBottomShort,vwBottomLength;


    }



}
