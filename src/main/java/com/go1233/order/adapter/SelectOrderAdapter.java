/*
 * Lists the user's refunds in a RecyclerView. Each row shows the shop, status, goods image, name,
 * spec, order price and refund amount, and tapping it opens the refund detail page by ref_id.
 * getCount reports only the body rows, and the footer view type gets a loading layout.
 * onBindBodyHolder stores the bound refund in its holder so the click handler can read it later.
 */
package com.go1233.order.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.bean.resp.RefundListBeanResp;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.lib.pulldown.adapter.HeadAdapter;
import com.go1233.order.ui.RefundDetailActiivty;

import java.util.List;

/**
 * 功能：我的退款列表适配器; 点一行看退款详情, 尾部为"加载中" <br/>
 */
public class SelectOrderAdapter extends HeadAdapter {

	private Activity act;
	/**
	 * The caller's list, kept by reference rather than copied.
	 */
	private List<RefundListBeanResp> dataList;

	public SelectOrderAdapter(Activity act, List<RefundListBeanResp> dataList) {
		this.act = act;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return Helper.isNull(dataList) ? 0 : dataList.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (TYPE_FOOT == viewType) {
			// RecyclerView.ViewHolder is abstract, so the footer uses an empty anonymous subclass
			// that binds no data.
			return new RecyclerView.ViewHolder(ResourceHelper.loadLayout(act, R.layout.recyclerview_loading, parent, false)) {
			};
		}
		return new RefundHolder(ResourceHelper.loadLayout(act, R.layout.item_select_order, parent, false));
	}

	@Override
	public void onBindBodyHolder(RecyclerView.ViewHolder holder, int position) {
		RefundHolder refundHolder = (RefundHolder) holder;
		RefundListBeanResp refund = dataList.get(position);
		// The refund is kept on the holder because the row view is reused, and a click must act on
		// whichever refund was bound last.
		refundHolder.refund = refund;
		refundHolder.shopName.setText(refund.shop_name);
		refundHolder.state.setText(refund.simple_stat);
		ImageLoader.getInstance().displayImage(refund.img, refundHolder.goodsImg);
		refundHolder.goodsName.setText(refund.goods_name);
		refundHolder.goodsSpec.setText(refund.goods_attr);
		// An empty order_price leaves the text blank instead of formatting an empty price.
		refundHolder.price.setText(Helper.isEmpty(refund.order_price) ? "" : act.getString(R.string.text_refund_order_price, refund.order_price));
		// The amount line combines refund_amt and refund_num in one string; it stays blank when
		// refund_amt is empty, whatever refund_num holds.
		refundHolder.amount.setText(Helper.isEmpty(refund.refund_amt) ? "" : act.getString(R.string.text_refund_amount, refund.refund_amt, refund.refund_num));
	}

	class RefundHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		RefundListBeanResp refund;
		TextView shopName;
		TextView state;
		ImageView goodsImg;
		TextView goodsName;
		TextView goodsSpec;
		TextView price;
		TextView amount;

		RefundHolder(View view) {
			super(view);
			shopName = (TextView) view.findViewById(R.id.shop_name_tv);
			state = (TextView) view.findViewById(R.id.tv_refund_state);
			goodsImg = (ImageView) view.findViewById(R.id.goods_iv);
			goodsName = (TextView) view.findViewById(R.id.goods_name_tv);
			goodsSpec = (TextView) view.findViewById(R.id.goods_spec_tv);
			price = (TextView) view.findViewById(R.id.shop_price_tv);
			amount = (TextView) view.findViewById(R.id.tv_refund_money);
			// The whole row is the click target.
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// The placeholder rows shown while the first page loads have no refund id.
			if (Helper.isNotNull(refund) && Helper.isNotEmpty(refund.ref_id)) {
				act.startActivity(new Intent(act, RefundDetailActiivty.class).putExtra(RefundDetailActiivty.RDFUND_DETAIL, refund.ref_id));
			}
		}
	}
}
