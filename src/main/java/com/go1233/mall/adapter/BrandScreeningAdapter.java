/*
 * Adapter for the brand filter: each row shows a category name and one checkbox per brand, and
 * checking a box writes straight into that brand's flag on the shared data objects. It follows
 * BasicsAdapter's hooks: getShowData stores the row's item in a field, setViewHolder or
 * getViewHolder stores the row's holder in another, and setItemData reads both, so it relies on
 * the other hooks running first for the same row.
 */
package com.go1233.mall.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.bean.resp.BrandDataBeanResp;
import com.go1233.bean.resp.BrandScreeningBeanResp;
import com.go1233.lib.base.adapter.BasicsAdapter;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;

import java.util.List;

/**
 * 品牌筛选: 每行一个品牌分类, 下面是它的品牌, 勾选即改 flag
 */
public class BrandScreeningAdapter extends BasicsAdapter<BrandScreeningBeanResp> {
    private BrandScreeningBeanResp category;
    private ViewHolder holder;

    public BrandScreeningAdapter(Context act, List<BrandScreeningBeanResp> dataList) {
        super(act, dataList);
    }

    @Override
    protected void getShowData(int position) {
        category = getItem(position);
    }

    @Override
    protected View setViewHolder(View convertView) {
        View view = ResourceHelper.loadLayout(act, R.layout.item_brand_screening);
        holder = new ViewHolder();
        holder.tvCategory = (TextView) view.findViewById(R.id.tv_name);
        holder.llBrand = (LinearLayout) view.findViewById(R.id.ll_brand);
        view.setTag(holder);
        return view;
    }

    @Override
    protected View getViewHolder(View convertView) {
        holder = (ViewHolder) convertView.getTag();
        return convertView;
    }

    @Override
    protected void setItemData(int position) {
        if (Helper.isNull(category)) {
            return;
        }
        holder.tvCategory.setText(category.brand_cat_name);
        // Rows are recycled, so the old row's checkboxes are cleared before this category's boxes
        // are rebuilt on every bind.
        holder.llBrand.removeAllViews();
        if (Helper.isNull(category.brand)) {
            return;
        }
        for (final BrandDataBeanResp brand : category.brand) {
            CheckBox cbBrand = new CheckBox(act);
            cbBrand.setText(brand.brand_name);
            // The saved flag is restored before the listener is attached, so restoring it does not
            // write back.
            cbBrand.setChecked(brand.flag);
            cbBrand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each listener captures its own brand, so a box updates only that item, and
                    // whoever holds the list sees the selection with no further callback.
                    brand.flag = isChecked;
                }
            });
            holder.llBrand.addView(cbBrand);
        }
    }

    class ViewHolder {
        TextView tvCategory;
        LinearLayout llBrand;
    }
}
