/*
 * Binds refund progress log entries: an icon, a title, an optional operation line, optional hint
 * lines and a time. getShowData and the holder methods store the item and holder in fields, and
 * setItemData reads them for the same position.
 */
package com.go1233.order.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.bean.resp.LogListBeanResp;
import com.go1233.lib.base.adapter.BasicsAdapter;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;

import java.util.List;

/**
 * 功能：退款进度列表适配器, 每条为一次操作: 谁做了什么, 说明, 提示和时间 <br/>
 */
public class RefundDatailAdapter extends BasicsAdapter<LogListBeanResp> {

	private LogListBeanResp item;
	private ViewHolder holder;

	public RefundDatailAdapter(Context act, List<LogListBeanResp> dataList) {
		super(act, dataList);
	}

	@Override
	protected void getShowData(int position) {
		item = getItem(position);
	}

	@Override
	protected View setViewHolder(View convertView) {
		View view = ResourceHelper.loadLayout(act, R.layout.item_refund_detail);
		holder = new ViewHolder();
		holder.img = (ImageView) view.findViewById(R.id.iv_refund_img);
		holder.title = (TextView) view.findViewById(R.id.tv_refund_title);
		holder.content = (TextView) view.findViewById(R.id.tv_refund_content);
		holder.cue = (TextView) view.findViewById(R.id.tv_refund_cue);
		holder.time = (TextView) view.findViewById(R.id.tv_refund_time);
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
		if (Helper.isNull(item)) {
			return;
		}
		// The icon is loaded without display options, so the loader's defaults apply.
		ImageLoader.getInstance().displayImage(item.img, holder.img);
		holder.title.setText(item.op_show);
		// An is_end of 1 selects the title so the layout can style the final step; any other value
		// clears the selection.
		holder.title.setSelected(1 == item.is_end);
		holder.content.setText(item.operation);
		// Visibility is reset on every bind because rows are reused; an empty or null operation
		// hides the line.
		holder.content.setVisibility(TextUtils.isEmpty(item.operation) ? View.GONE : View.VISIBLE);
		// Hint lines are joined one per line, so ["a", "b"] becomes "a\nb"; a null list gives "",
		// which hides the view.
		String cue = Helper.isNull(item.cue) ? "" : TextUtils.join("\n", item.cue);
		holder.cue.setText(cue);
		holder.cue.setVisibility(TextUtils.isEmpty(cue) ? View.GONE : View.VISIBLE);
		holder.time.setText(item.add_time_format);
	}

	class ViewHolder {
		ImageView img;
		TextView title;
		TextView content;
		TextView cue;
		TextView time;
	}
}
