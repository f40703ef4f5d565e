/*
 * Shows payment methods in a list through the hooks of BasicsAdapter: getShowData loads the item
 * for a position, setViewHolder inflates a row and tags it with a new holder, getViewHolder takes
 * the holder back from a reused row, and setItemData fills it in. The payMethod and holder fields
 * carry state from one hook to the next, so each fill uses whatever was loaded last. The two
 * selected overloads keep exactly one method marked and redraw the list.
 */
package com.go1233.order.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.bean.PayMethod;
import com.go1233.lib.base.adapter.BasicsAdapter;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;

import java.util.List;

/**
 * 功能：支付方式适配器 <br/>
 */
public class PayMethodAdapter extends BasicsAdapter<PayMethod> {

	private PayMethod payMethod;
	private ViewHolder holder;
	private DisplayImageOptions mOptions;

	public PayMethodAdapter(Context context, List<PayMethod> dataList, DisplayImageOptions mOptions) {
		super(context, dataList);
		this.mOptions = mOptions;
	}

	@Override
	protected void getShowData(int position) {
		if (Helper.isNotNull(dataList)) {
			payMethod = dataList.get(position);
		}
	}

	@Override
	protected boolean viewIsNull(View convertView) {
		return Helper.isNull(convertView);
	}

	@Override
	protected View setViewHolder(View convertView) {
		convertView = ResourceHelper.loadLayout(act, R.layout.order_pay_method_item);
		holder = new ViewHolder();
		holder.payMethodSelectImg = (ImageView) convertView.findViewById(R.id.pay_method_select_img);
		holder.payMethodImg = (ImageView) convertView.findViewById(R.id.pay_method_img);
		holder.payMethodNameTv = (TextView) convertView.findViewById(R.id.pay_method_tv);
		holder.ivLine = (ImageView) convertView.findViewById(R.id.ll_line);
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
		// Skips filling until both an item and a holder have been loaded.
		if (Helper.isNotNull(holder) && Helper.isNotNull(payMethod)) {
			ImageLoader.getInstance().displayImage(payMethod.logo, holder.payMethodImg, mOptions);
			holder.payMethodNameTv.setText(payMethod.pay_name);
			// select == 1 shows the checked drawable, any other value the unchecked one.
			holder.payMethodSelectImg.setImageResource(1 == payMethod.select ? R.drawable.icon_gouwucheh20160517
					: R.drawable.cart_group_default_cb);
			// The divider is hidden on the last row only.
			holder.ivLine.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * 选定某个支付方式
	 */
	public void selected(PayMethod payMethod) {
		if (Helper.isNotNull(dataList)) {
			for (PayMethod payM : dataList) {
				if (1 == payM.select) {
					payM.select = 0;
				}
			}
			// Found with indexOf, so payMethod must equal an element of the list; otherwise the
			// index is -1 and get throws.
			dataList.get(dataList.indexOf(payMethod)).select = 1;
		} else {
			return;
		}
		notifyDataSetChanged();
	}

	/**
	 * 选定某个支付方式
	 */
	public void selected(String payMethodId) {
		if (Helper.isNotNull(dataList)) {
			// One pass clears each flag and then sets it again where pay_id matches; an unknown id
			// leaves nothing selected, and every pay_id must be non-null.
			for (PayMethod payM : dataList) {
				if (1 == payM.select) {
					payM.select = 0;
				}
				if (payM.pay_id.equals(payMethodId)) {
					payM.select = 1;
				}
			}
		} else {
			return;
		}
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView payMethodSelectImg;
		ImageView payMethodImg;
		TextView payMethodNameTv;
		ImageView ivLine;
	}
}
