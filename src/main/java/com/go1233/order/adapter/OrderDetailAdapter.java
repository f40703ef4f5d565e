/*
 * Binds one ordered goods row per item: image, name, spec, a cash or points price and quantity,
 * plus a refund button whose click opens either the refund form or the refund progress page.
 * getShowData stores the row's item in orderGoods, and setViewHolder or getViewHolder stores its
 * holder. setItemData reads both fields, so those methods must run for the same position before
 * it. Whether the refund button shows depends on the order set through setmOrder and the type set
 * through setType, and every row shares both.
 */
package com.go1233.order.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.bean.Order;
import com.go1233.bean.req.OrderGoods;
import com.go1233.lib.base.adapter.BasicsAdapter;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.order.ui.OrderDetailActivity;
import com.go1233.order.ui.RefundActivity;
import com.go1233.order.ui.RefundDetailActiivty;

import java.util.List;

/**
 * 功能：订单详情商品列表适配器 <br/>
 * 已付款的普通订单 (待发货、待收货、已完成) 每件商品可申请退款, 已申请的可看退款进度; 积分订单显示积分价
 */
public class OrderDetailAdapter extends BasicsAdapter<OrderGoods> {

	/**
	 * Item for the row being bound; each getShowData call overwrites it.
	 */
	private OrderGoods orderGoods;
	private ViewHolder holder;
	private DisplayImageOptions mOptions;
	/** 待付款订单: 不能退款 */
	private boolean isWaitPay;
	/** 订单类型: 0 普通, 其他为积分订单 */
	private int type;
	/**
	 * Order that owns the goods; while it is null, no refund button shows and clicks do nothing.
	 */
	private Order mOrder;

	public OrderDetailAdapter(Activity act, List<OrderGoods> dataList, DisplayImageOptions mOptions, boolean isWaitPay) {
		super(act, dataList);
		this.mOptions = mOptions;
		this.isWaitPay = isWaitPay;
	}

	/**
	 * Calling this does not refresh the list, so a later change only affects rows bound
	 * afterwards.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public void setmOrder(Order mOrder) {
		this.mOrder = mOrder;
		// All rows are refreshed because canRefund reads mOrder for each one.
		notifyDataSetChanged();
	}

	@Override
	protected void getShowData(int position) {
		orderGoods = getItem(position);
	}

	@Override
	protected View setViewHolder(View convertView) {
		View view = ResourceHelper.loadLayout(act, R.layout.item_order_detail_goods);
		holder = new ViewHolder();
		holder.goodsImg = (ImageView) view.findViewById(R.id.goods_iv);
		holder.goodsName = (TextView) view.findViewById(R.id.goods_name_tv);
		holder.goodsSpec = (TextView) view.findViewById(R.id.goods_spec_tv);
		holder.price = (TextView) view.findViewById(R.id.shop_price_tv);
		holder.num = (TextView) view.findViewById(R.id.num_tv);
		holder.refund = (TextView) view.findViewById(R.id.tv_refund);
		// One listener serves every row; it finds the goods through the tag that setItemData puts
		// on the button.
		holder.refund.setOnClickListener(onClickListener);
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
		if (Helper.isNull(orderGoods)) {
			return;
		}
		// When there is no image object, a null URI is passed to the loader.
		ImageLoader.getInstance().displayImage(Helper.isNull(orderGoods.img) ? null : orderGoods.img.thumb, holder.goodsImg, mOptions);
		holder.goodsName.setText(orderGoods.name);
		holder.goodsSpec.setText(orderGoods.goods_attr);
		// Type 0 shows goods_price in the money format; any other type shows exchange_integral in
		// the points format.
		holder.price.setText(0 == type ? act.getString(R.string.money, orderGoods.goods_price)
				: act.getString(R.string.text_order_goods_integral, orderGoods.exchange_integral));
		holder.num.setText(act.getString(R.string.text_num, orderGoods.goods_number));
		// Example: a cash order (type 0) with order_status 2 that is not in a wait-pay list shows
		// the button; status 0 or 4, a points order or a wait-pay list hides it. The range 1 to 3
		// is inclusive.
		boolean canRefund = !isWaitPay && 0 == type && Helper.isNotNull(mOrder) && mOrder.order_status >= 1 && mOrder.order_status <= 3;
		holder.refund.setVisibility(canRefund ? View.VISIBLE : View.GONE);
		// The text is chosen even when the button is hidden: refund_status 0 offers applying, and
		// any other value offers viewing the progress.
		holder.refund.setText(0 == orderGoods.refund_status ? R.string.text_apply_refund : R.string.text_view_refund);
		// The tag is set on every bind because rows are reused; without it, a click would act on
		// the goods last shown in that view.
		holder.refund.setTag(orderGoods);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			OrderGoods goods = (OrderGoods) v.getTag();
			if (Helper.isNull(goods) || Helper.isNull(mOrder)) {
				return;
			}
			// The constructor only accepts an Activity, so this cast holds.
			Activity activity = (Activity) act;
			if (0 == goods.refund_status) {
				// 申请退款: 结果带回这件商品的 rec_id (red_id), 详情页据此标记为退款中
				Intent intent = new Intent(activity, RefundActivity.class);
				intent.putExtra("extra:order_info", mOrder);
				intent.putExtra("red_id", goods.rec_id);
				activity.startActivityForResult(intent, OrderDetailActivity.MY_REFUND_SUCC);
			} else {
				Intent intent = new Intent(activity, RefundDetailActiivty.class);
				// The progress page receives both ref_id and rec_id under its two keys.
				intent.putExtra(RefundDetailActiivty.RDFUND_DETAIL, goods.ref_id);
				intent.putExtra(RefundDetailActiivty.RDCUND_DETAIL, goods.rec_id);
				activity.startActivity(intent);
			}
		}
	};

	class ViewHolder {
		ImageView goodsImg;
		TextView goodsName;
		TextView goodsSpec;
		TextView price;
		TextView num;
		TextView refund;
	}
}
