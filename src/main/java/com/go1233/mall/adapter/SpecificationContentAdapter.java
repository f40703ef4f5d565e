/*
 * Shows the values of one specification as tappable grid cells and reports taps through
 * SelectValue. Each cell's look comes from GoodsValue.selected: 0 is unselected, 1 is selected and
 * 2 is unavailable. A tap on a state 0 or 1 cell calls selectData with the owning specification's
 * row index and the requested new state. This adapter never changes selected itself, so the caller
 * must update the data and rebind before a new state shows.
 */
package com.go1233.mall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.bean.GoodsValue;
import com.go1233.lib.base.adapter.BasicsAdapter;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;

import java.util.List;

/**
 * 商品规格的adapter
 */
public class SpecificationContentAdapter extends BasicsAdapter<GoodsValue> {
    private AbsListView.LayoutParams bannerLayoutParams;
    private GoodsValue goodsValue;
    private ViewHolder holder;
    private  SelectValue selectValue;//设置选择回调
    /**
     * Row index of the owning specification in SpecificationAdapter, not the position of a value
     * cell; selectData receives this value.
     */
    private int position;

    public SpecificationContentAdapter(Context act, List<GoodsValue> dataList, AbsListView.LayoutParams bannerLayoutParams, SelectValue selectValue,int position) {
        super(act, dataList);
        this.position=position;
        this.selectValue=selectValue;
        this.bannerLayoutParams=bannerLayoutParams;
    }

    @Override
    protected void getShowData(int position) {
        if (Helper.isNotNull(dataList)) {
            goodsValue = dataList.get(position);
        }
    }

    @Override
    protected boolean viewIsNull(View convertView) {
        return Helper.isNull(convertView);
    }

    @Override
    protected View setViewHolder(View convertView) {
        View view= ResourceHelper.loadLayout(act, R.layout.item_specification_content);
        holder=new ViewHolder();
        holder.tvSpecification=(TextView) view.findViewById(R.id.tv_content);//规格内容
        // Every cell uses the size passed in from SpecificationAdapter.
        holder.tvSpecification.setLayoutParams(bannerLayoutParams);

        view.setTag(holder);
        return view;
    }

    @Override
    protected View getViewHolder(View convertView) {
        if (Helper.isNotNull(convertView)) {
            holder=(ViewHolder)convertView.getTag();
        }
        return convertView;
    }

    @Override
    protected void setItemData(int position) {
        if(Helper.isNotNull(this.holder)&&Helper.isNotNull(this.goodsValue)){
            holder.tvSpecification.setText(goodsValue.label);
            // Values other than 0, 1 and 2 leave the cell's text color, background and listener as
            // they were.
            switch (goodsValue.selected){
                case 0://没有被选中的状态
                    holder.tvSpecification.setBackgroundResource(R.drawable.btn_white_select);
                    holder.tvSpecification.setTextColor(act.getResources().getColor(R.color.text_free_num));
                    holder.tvSpecification.setOnClickListener(new MyOnclick(goodsValue));
                    break;
                case 1://被选中的状态
                    holder.tvSpecification.setBackgroundResource(R.drawable.icon_xuanzhong_select);
                    holder.tvSpecification.setTextColor(Color.WHITE);
                    holder.tvSpecification.setOnClickListener(new MyOnclick(goodsValue));
                    break;
                // Unavailable values get no click listener set here.
                case 2://不能被选择
                    holder.tvSpecification.setBackgroundResource(R.drawable.btn_no_data_select);
                    holder.tvSpecification.setTextColor(Color.WHITE);
                    break;
            }
        }
    }
    class ViewHolder {
        TextView tvSpecification;//规格的内容
    }
    //设置选择
    class MyOnclick implements View.OnClickListener{
        /**
         * Value captured at bind time, so a tap reports the cell's own value even after the
         * adapter's goodsValue field has moved on.
         */
        private  GoodsValue goodsValue;
        public MyOnclick(GoodsValue goodsValue){
            this.goodsValue=goodsValue;
        }
        @Override
        public void onClick(View v) {
            if(Helper.isNotNull(selectValue)){
                // Tapping an unselected value requests selection (true), tapping a selected one
                // requests deselection (false), and any other state reports nothing.
                switch(goodsValue.selected){
                    case 0:
                        selectValue.selectData(position,goodsValue,true);
                        break;
                    case 1:
                        selectValue.selectData(position,goodsValue,false);
                        break;
                }

            }
        }
    }
    /**
     * Callback for value taps: position is the specification row, goodsValue is the tapped value,
     * and isSelect is the requested new state.
     */
    public interface SelectValue{
        void selectData(int position,GoodsValue goodsValue,boolean isSelect);
    }


}
