/*
 * Shows refund reasons in a list through the BasicsAdapter hooks, each row showing a reason's
 * dict_show text. getShowData stores the item for a position and setViewHolder or getViewHolder
 * stores the row's holder, both in shared fields, and setItemData then fills the row from them.
 */
package com.go1233.order.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.bean.resp.ReasonBeanResp;
import com.go1233.lib.base.adapter.BasicsAdapter;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;

import java.util.List;

/**
 * 功能：退款申请原因适配器 <br/>
 */
public class RefundAdapter extends BasicsAdapter<ReasonBeanResp> {

	/**
	 * Shared between hooks; always the reason loaded last.
	 */
	private ReasonBeanResp reasonBeanResp;
	private ViewHolder holder;

	public RefundAdapter(Context act, List<ReasonBeanResp> dataList) {
		super(act, dataList);
	}

	@Override
	protected void getShowData(int position) {
		if (Helper.isNotNull(dataList)) {
			reasonBeanResp = dataList.get(position);
		}
	}

	@Override
	protected boolean viewIsNull(View convertView) {
		return Helper.isNull(convertView);
	}

	@Override
	protected View setViewHolder(View convertView) {
		// Each new row gets its own holder, kept as the view tag so getViewHolder can find it on
		// reuse.
		convertView = ResourceHelper.loadLayout(act, R.layout.select_relative_item);
		holder = new ViewHolder();
		holder.relativeNameTv = (TextView) convertView.findViewById(R.id.relative_name_tv);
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
		// Does nothing until both an item and a holder have been loaded.
		if (Helper.isNotNull(holder) && Helper.isNotNull(reasonBeanResp)) {
			holder.relativeNameTv.setText(reasonBeanResp.dict_show);
		}
	}

	class ViewHolder {
		TextView relativeNameTv;
	}
}
