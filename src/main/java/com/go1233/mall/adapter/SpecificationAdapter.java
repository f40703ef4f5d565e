/*
 * Lists a product's specifications, one row per GoodsSpec, and each row holds a non-scrolling grid
 * of that specification's values. Each bind builds a new SpecificationContentAdapter for the row.
 * It passes the row position and the shared select callback, so a tap on a value reports which
 * specification the value belongs to.
 */
package com.go1233.mall.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.bean.GoodsSpec;
import com.go1233.common.CommonMethod;
import com.go1233.lib.base.adapter.BasicsAdapter;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.widget.NoScrollGridView;

import java.util.List;

/**
 * 商品规格的adapter
 */
public class SpecificationAdapter extends BasicsAdapter<GoodsSpec> {
    private AbsListView.LayoutParams bannerLayoutParams;
    private SpecificationContentAdapter.SelectValue selectValue;//设置选择回调
    /**
     * Item and holder of the row being bound: getShowData and setViewHolder or getViewHolder set
     * them, and setItemData reads them, so those calls must run for the same position before
     * setItemData.
     */
    private GoodsSpec goodsSpec;
    private ViewHolder holder;

    public SpecificationAdapter(Activity act, List<GoodsSpec> dataList,SpecificationContentAdapter.SelectValue selectValue) {
        super(act, dataList);
        this.selectValue=selectValue;
        // Value cells are sized once, with a width from CommonMethod.getImgWidth using these
        // arguments and a height of 29 dp; the same params object goes to every grid.
        bannerLayoutParams= new AbsListView.LayoutParams(CommonMethod.getImgWidth(act,3,1,52), ResourceHelper.Dp2Px(act,29));
    }

    @Override
    protected void getShowData(int position) {
        if (Helper.isNotNull(dataList)) {
            goodsSpec = dataList.get(position);
        }
    }

    @Override
    protected boolean viewIsNull(View convertView) {
        return Helper.isNull(convertView);
    }

    @Override
    protected View setViewHolder(View convertView) {
        View view= ResourceHelper.loadLayout(act, R.layout.item_specification_data);
        holder=new ViewHolder();
        holder.tvSpecification=(TextView) view.findViewById(R.id.tv_specification);//规格
        holder.nsgvSelect=(NoScrollGridView) view.findViewById(R.id.nsgv_select);//可以选择的适配器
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
        if(Helper.isNotNull(this.holder)&&Helper.isNotNull(this.goodsSpec)){
            holder.tvSpecification.setText(goodsSpec.name);
            if (Helper.isNotNull(goodsSpec.value)) {
                // Passes this row's position so the grid's taps can be traced back to this
                // specification through SelectValue.
                SpecificationContentAdapter specificationContentAdapter = new SpecificationContentAdapter(act, goodsSpec.value, bannerLayoutParams,selectValue,position);
                holder.nsgvSelect.setAdapter(specificationContentAdapter);
            }

        }
    }
    class ViewHolder {
        TextView tvSpecification;//规格
        NoScrollGridView nsgvSelect;//可以选择的适配器
    }
}
