/*
 * Binds point-change records into RecyclerView rows that show a description, a date and a signed
 * amount. Each row also has connector views whose visibility depends on where the row sits in the
 * list. onCreateViewHolder inflates item_detail_rules for view type 0, and onBindBodyHolder fills
 * it from dataList, using getCount to find the last row. The list is kept by reference, so changes
 * made to it show on the next bind.
 */
package com.go1233.red.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.bean.resp.DetailRulesDataBeanResp;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.lib.pulldown.adapter.HeadAdapter;

import java.util.List;

public class DetailRulesAdapter extends HeadAdapter {

    private Context act;
    /**
     * Must not be null: getCount calls size() on it directly, even though onBindBodyHolder checks
     * it first.
     */
    private List<DetailRulesDataBeanResp> dataList;
    /**
     * Scratch field that is overwritten on every bind. It holds only the record bound last and
     * carries nothing between rows.
     */
    private DetailRulesDataBeanResp detailRulesDataBeanResp;


    public DetailRulesAdapter(Context context, List<DetailRulesDataBeanResp> dataList) {
        this.act = context;
        this.dataList = dataList;
    }


    @Override
    public int getCount() {
        return dataList.size();
    }


    @Override
    public void onBindBodyHolder(RecyclerView.ViewHolder viewItemHolder, int position) {
        // The bounds check skips positions past the end of the list, leaving such a holder exactly
        // as it was.
        if (Helper.isNotNull(viewItemHolder) && Helper.isNotNull(dataList) && position < dataList.size()) {
            ViewItemHolder holder = (ViewItemHolder) viewItemHolder;
            detailRulesDataBeanResp = dataList.get(position);
            if (Helper.isNotNull(detailRulesDataBeanResp) && Helper.isNotNull(holder)) {
                holder.tvContent.setText(detailRulesDataBeanResp.change_desc);
                holder.tvTime.setText(detailRulesDataBeanResp.date);
                // Negative amounts use text_send_tv, and zero or positive ones use
                // text_intergral_user; for example -20 picks text_send_tv and 0 picks
                // text_intergral_user.
                holder.tvIntegral.setTextColor(act.getResources().getColor(0 > detailRulesDataBeanResp.change_points ? R.color.text_send_tv : R.color.text_intergral_user));
                // Appending an empty string turns the number into text. A bare int passed to
                // setText would be read as a string resource id.
                holder.tvIntegral.setText(detailRulesDataBeanResp.change_points + "");
                // Traced for three records: position 0 shows vwEmpty, vwTop and the short bottom;
                // position 1 shows only the short bottom; position 2, the last, shows only the
                // long bottom. A single record shows vwEmpty, vwTop and the long bottom.
                if (position == 0) {
                    holder.vwEmpty.setVisibility(View.VISIBLE);
                    holder.vwTop.setVisibility(View.VISIBLE);
                    if (1 == dataList.size()) {
                        holder.vwBottomShort.setVisibility(View.GONE);
                        holder.vwBottomLength.setVisibility(View.VISIBLE);
                    } else {
                        holder.vwBottomShort.setVisibility(View.VISIBLE);
                        holder.vwBottomLength.setVisibility(View.GONE);
                    }
                } else {
                    // All four views are set in every branch because holders are recycled. A
                    // holder reused from position 0 would otherwise keep its top views visible.
                    if (getCount() == position + 1) {
                        holder.vwEmpty.setVisibility(View.GONE);
                        holder.vwTop.setVisibility(View.GONE);
                        holder.vwBottomShort.setVisibility(View.GONE);
                        holder.vwBottomLength.setVisibility(View.VISIBLE);
                    } else {
                        holder.vwEmpty.setVisibility(View.GONE);
                        holder.vwTop.setVisibility(View.GONE);
                        holder.vwBottomShort.setVisibility(View.VISIBLE);
                        holder.vwBottomLength.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewItemHolder viewHolder = null;
        View view = null;
        // Only view type 0 is handled; any other type returns a null holder.
        switch (viewType) {
            case 0:
                // 内容
                view = ResourceHelper.loadLayout(act, R.layout.item_detail_rules,
                        parent, false);
                viewHolder = new ViewItemHolder(view);
                break;
        }
        return viewHolder;
    }

    /**
     * Finds all seven views once per inflated row, so binding only sets text, colour and
     * visibility.
     */
    class ViewItemHolder extends RecyclerView.ViewHolder {

        public TextView tvContent, tvTime, tvIntegral;
        public View vwEmpty, vwTop, vwBottomShort, vwBottomLength;

        public ViewItemHolder(View itemView) {
            super(itemView);

            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvIntegral = (TextView) itemView.findViewById(R.id.tv_integral);
            vwEmpty = itemView.findViewById(R.id.vw_empty);
            vwTop = itemView.findViewById(R.id.vw_top);
            vwBottomShort = itemView.findViewById(R.id.vw_bottom_short);
            vwBottomLength = itemView.findViewById(R.id.vw_bottom_length);
        }
    }
}
