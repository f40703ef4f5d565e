/*
 * Binds MyOrderBean items into rows that show a name with a drawable above it and a count badge,
 * using the same hook sequence and the shared holder and myOrderBean fields as the other
 * BasicsAdapter subclasses here.
 */
package com.go1233.setting.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.bean.MyOrderBean;
import com.go1233.lib.base.adapter.BasicsAdapter;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;

import java.util.List;

public class MyOrderAdapter extends BasicsAdapter<MyOrderBean> {

	private ViewHolder holder;
	private MyOrderBean myOrderBean;
	public MyOrderAdapter(Context act, List<MyOrderBean> dataList) {
		super(act, dataList);
	}

	@Override
	protected void getShowData(int position) {
		if (Helper.isNotNull(dataList)) {
			myOrderBean = dataList.get(position);
		}
	}
	@Override
	protected View setViewHolder(View convertView) {
		View view = ResourceHelper.loadLayout(act, R.layout.item_order);
		holder = new ViewHolder();
		holder.shoppingCart = (TextView) view.findViewById(R.id.iv_shopping_cart);
		holder.cartTotal = (TextView) view.findViewById(R.id.cart_total_num_tv);
		view.setTag(holder);
		return view;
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
		if (Helper.isNotNull(holder) && Helper.isNotNull(myOrderBean)) {
			holder.shoppingCart.setText(myOrderBean.name);
			// setCompoundDrawables draws with the drawable's existing bounds, so the bean's
			// drawable must already have bounds set or it will not appear.
			holder.shoppingCart.setCompoundDrawables(null, myOrderBean.drawable, null, null);
			// A count of 0 hides the badge; any other value, including a negative one, is shown as
			// its decimal text, so a count of 3 shows "3".
			if (0 == myOrderBean.count) {
				holder.cartTotal.setVisibility(View.GONE);
			}else {
				holder.cartTotal.setVisibility(View.VISIBLE);
				holder.cartTotal.setText(new StringBuilder().append(myOrderBean.count).toString());
			}
		}
	}


	class ViewHolder {
		TextView shoppingCart;
		TextView cartTotal;
	}
	
}
