/*
 * Draws each order as one row with its shop, status, first goods item, item count and amount, plus
 * an action button whose label depends on the order state. init must run before use, since it
 * creates the empty list and the image options; setData then swaps in the caller's list. A single
 * click listener serves every row and reads the order from the button's tag, which each bind
 * updates.
 */
package com.go1233.order.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.chinaj.library.utils.imageloader.core.display.RoundedBitmapDisplayer;
import com.go1233.R;
import com.go1233.bean.Order;
import com.go1233.bean.req.OrderGoods;
import com.go1233.common.MoneyHelp;
import com.go1233.lib.base.adapter.BasicsAdapter;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：我的订单列表适配器 <br/>
 * 每行: 店铺, 状态, 第一件商品, 件数与金额, 按状态的操作按钮 (去付款 / 查看物流 / 去评价)
 */
public class OrderAdapter extends BasicsAdapter<Order> {

	/** 订单行上的操作按钮 */
	public interface OrderActionListener {
		void onOrderAction(Order order);
	}

	private OrderActionListener orderActionListener;
	private DisplayImageOptions options;
	private Order order;
	private ViewHolder holder;

	public OrderAdapter(Context act) {
		super(act);
	}

	public void setOrderActionListener(OrderActionListener listener) {
		this.orderActionListener = listener;
	}

	public void init() {
		dataList = new ArrayList<Order>();
		// Images load with a placeholder for loading, failure and empty links, decoded as RGB_565,
		// with corners rounded by 8.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic)
				.showImageOnFail(R.drawable.default_ic).showImageForEmptyUri(R.drawable.default_ic)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(8)).build();
	}

	public void setData(List<Order> orders) {
		dataList = orders;
		notifyDataSetChanged();
	}

	@Override
	protected void getShowData(int position) {
		order = getItem(position);
	}

	@Override
	protected View setViewHolder(View convertView) {
		View view = ResourceHelper.loadLayout(act, R.layout.item_my_order_list);
		holder = new ViewHolder();
		holder.shopName = (TextView) view.findViewById(R.id.shop_name_tv);
		holder.status = (TextView) view.findViewById(R.id.tv_order_status);
		holder.goodsImg = (ImageView) view.findViewById(R.id.goods_iv);
		holder.goodsName = (TextView) view.findViewById(R.id.goods_name_tv);
		holder.goodsSpec = (TextView) view.findViewById(R.id.goods_spec_tv);
		holder.total = (TextView) view.findViewById(R.id.tv_total);
		holder.action = (TextView) view.findViewById(R.id.tv_order_action);
		holder.action.setOnClickListener(onClickListener);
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
		if (Helper.isNull(order)) {
			return;
		}
		holder.shopName.setText(order.shop_name);
		holder.status.setText(order.getOrder_status_cn());
		// The count adds goods_number over all goods, not the number of lines: lines of 2 and 1
		// give 3.
		int num = 0;
		if (Helper.isNotNull(order.goods_list)) {
			for (OrderGoods goods : order.goods_list) {
				num += goods.goods_number;
			}
		}
		// Only the first goods line is pictured; a missing or empty goods_list leaves the name and
		// spec blank and passes a null image link.
		OrderGoods first = Helper.isNotNull(order.goods_list) && !order.goods_list.isEmpty() ? order.goods_list.get(0) : null;
		holder.goodsName.setText(Helper.isNull(first) ? "" : first.name);
		holder.goodsSpec.setText(Helper.isNull(first) ? "" : first.goods_attr);
		ImageLoader.getInstance().displayImage(Helper.isNull(first) || Helper.isNull(first.img) ? null : first.img.thumb,
				holder.goodsImg, options);
		holder.total.setText(act.getString(R.string.text_order_list_total, num,
				MoneyHelp.showData(0 == order.order_status ? order.total_fee : order.money_paid, MoneyHelp.ROUNDING)));
		// action 0 means no button. Status 0 asks to pay, status 2 to view logistics, and status 3
		// to comment unless comment_status is 2; every other case hides the button.
		int action = 0;
		if (0 == order.order_status) {
			action = R.string.text_order_go_pay;
		} else if (2 == order.order_status) {
			action = R.string.text_view_logistics;
		} else if (3 == order.order_status && 2 != order.comment_status) {
			action = R.string.text_order_go_comment;
		}
		holder.action.setVisibility(0 == action ? View.GONE : View.VISIBLE);
		if (0 != action) {
			holder.action.setText(action);
		}
		// Tagged even when hidden, so a reused row never keeps an earlier order on its button.
		holder.action.setTag(order);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag check skips clicks on a button that has no order tag, and nothing happens
			// while no listener is set.
			if (Helper.isNotNull(orderActionListener) && v.getTag() instanceof Order) {
				orderActionListener.onOrderAction((Order) v.getTag());
			}
		}
	};

	class ViewHolder {
		TextView shopName;
		TextView status;
		ImageView goodsImg;
		TextView goodsName;
		TextView goodsSpec;
		TextView total;
		TextView action;
	}
}
