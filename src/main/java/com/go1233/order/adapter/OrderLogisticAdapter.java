/*
 * Binds logistics tracking entries, each with its text and time, and marks only the row at
 * position 0 as selected so the layout can highlight it. getShowData stores the item and the
 * holder methods store the views, and setItemData then reads both for the same position.
 */
package com.go1233.order.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.bean.LogisticsItem;
import com.go1233.lib.base.adapter.BasicsAdapter;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;

import java.util.List;

/**
 * 功能：物流跟踪列表适配器, 最新一条在最上面并高亮 <br/>
 */
public class OrderLogisticAdapter extends BasicsAdapter<LogisticsItem> {

	private LogisticsItem item;
	private ViewHolder holder;

	public OrderLogisticAdapter(Context act, List<LogisticsItem> dataList) {
		super(act, dataList);
	}

	@Override
	protected void getShowData(int position) {
		item = getItem(position);
	}

	@Override
	protected View setViewHolder(View convertView) {
		View view = ResourceHelper.loadLayout(act, R.layout.item_order_logistic);
		holder = new ViewHolder();
		holder.dot = view.findViewById(R.id.vw_dot);
		holder.context = (TextView) view.findViewById(R.id.tv_logistic_context);
		holder.time = (TextView) view.findViewById(R.id.tv_logistic_time);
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
		if (Helper.isNotNull(item)) {
			holder.context.setText(item.context);
			holder.time.setText(item.time);
			// Selection is set on every bind, not only for position 0, because rows are reused; a
			// view first shown at the top would otherwise stay selected lower in the list.
			holder.dot.setSelected(0 == position);
			holder.context.setSelected(0 == position);
		}
	}

	class ViewHolder {
		View dot;
		TextView context;
		TextView time;
	}
}
