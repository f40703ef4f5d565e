/*
 * Shows goods attributes as name and value rows through the hook methods of BasicsAdapter.
 * getShowData picks the attribute; setViewHolder or getViewHolder inflates or reuses the row and
 * its holder; setItemData writes the two texts. The current attribute and holder live in fields,
 * so these hooks share state across the calls made for one position.
 */
package com.go1233.mall.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.bean.GoodsAttr;
import com.go1233.lib.base.adapter.BasicsAdapter;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;

import java.util.List;

/**
 * 商品属性适配器
 */
public class MarkAdapter extends BasicsAdapter<GoodsAttr> {

	private ViewHolder holder;
	private GoodsAttr goodsAttr;

	public MarkAdapter(Context act, List<GoodsAttr> dataList) {
		super(act, dataList);
	}

	@Override
	protected void getShowData(int position) {

		// If dataList is null, goodsAttr keeps the attribute from the previous position.
		if (Helper.isNotNull(dataList)) {
			goodsAttr = dataList.get(position);
		}

	}

	@Override
	protected boolean viewIsNull(View convertView) {

		return Helper.isNull(convertView);
	}

	@Override
	protected View setViewHolder(View convertView) {

		convertView = ResourceHelper.loadLayout(act, R.layout.goods_detail_attr_item);
		holder = new ViewHolder();
		holder.attrName = (TextView) convertView.findViewById(R.id.attr_name_tv);
		holder.attrValue = (TextView) convertView.findViewById(R.id.attr_value_tv);
		// The tag stores the holder so getViewHolder can get it back when the row is reused.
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
		if (Helper.isNotNull(holder) && Helper.isNotNull(goodsAttr)) {
			// The name is formatted through a string resource with goodsAttr.name as its argument,
			// rather than set as raw text.
			holder.attrName.setText(act.getString(R.string.text_your_childbirth_date, goodsAttr.name));
			holder.attrValue.setText(goodsAttr.value );
		}
	}

	class ViewHolder {
		TextView attrName;
		TextView attrValue;
	}

}
