/*
 * Shows coupon cards in a RecyclerView body through HeadAdapter and claims a coupon when its card
 * is tapped. Receivable cards get a background from a three-colour cycle, fixed per item through
 * its position field, plus a MyOnClick listener; the other cards get a grey background and no
 * listener. When the login check passes, a tap sends the item's type_id through GetBusinessRedBiz,
 * and the outcome is reported to RedInterface.
 */
package com.go1233.mall.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.app.App;
import com.go1233.bean.resp.BounsBeanResp;
import com.go1233.bean.resp.SubmitRefundBeanResp;
import com.go1233.common.SuccRedToast;
import com.go1233.common.ToastUser;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.lib.pulldown.adapter.HeadAdapter;
import com.go1233.mall.http.GetBusinessRedBiz;

import java.util.List;

public class RedGoodsAdapter extends HeadAdapter {

	private Activity act;
	private List<BounsBeanResp> dataList;
	private BounsBeanResp bounsListBeanResp;
	/**
	 * Next index into bgInt. It cycles 0, 1, 2 across receivable items in the order they are
	 * bound.
	 */
	private int count;
	private RedInterface redInterface;
	/**
	 * layoutParams adds a 9 dp right margin between cards; layoutParamsLast has no margin and is
	 * used for the final card.
	 */
	private LinearLayout.LayoutParams layoutParams, layoutParamsLast;
	private final static int BG_COUNT = 3;
	private int[] bgInt;

	public RedGoodsAdapter(Activity act, List<BounsBeanResp> dataList, RedInterface redInterface) {
		this.act = act;
		this.dataList = dataList;
		this.redInterface = redInterface;
		count = 0;
		bgInt = new int[BG_COUNT];
		bgInt[0] = R.drawable.icon_hongse;
		bgInt[1] = R.drawable.icon_huangse;
		bgInt[2] = R.drawable.icon_lanse;
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.rightMargin = ResourceHelper.Dp2Px(act, 9);
		layoutParamsLast = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch (viewType) {
		case 0:
			View showView = ResourceHelper.loadLayout(act, R.layout.item_red_goods, parent, false);
			return new ViewItemHolder(showView);
		}
		// Only view type 0 is built; any other type returns null.
		return null;
	}

	@Override
	public void onBindBodyHolder(RecyclerView.ViewHolder holder, int position) {
		if (Helper.isNotNull(holder)) {
			if (Helper.isNotNull(dataList)) {
				if (position < dataList.size()) {
					ViewItemHolder viewItemHolder = (ViewItemHolder) holder;
					bounsListBeanResp = dataList.get(position);
					if (Helper.isNotNull(bounsListBeanResp)) {
						if (1 == bounsListBeanResp.can_receive) {
							viewItemHolder.tvCoupons.setOnClickListener(new MyOnClick(bounsListBeanResp, position));
							// An item keeps the colour index from its first bind (-1 means
							// unassigned), so scrolling back repaints it the same. count still
							// advances on every receivable bind. Example: the first binds of four
							// receivable items give 0, 1, 2, then 0. position must be -1 or 0 to
							// 2, otherwise bgInt is indexed out of range.
							bounsListBeanResp.position = -1 == bounsListBeanResp.position ? count : bounsListBeanResp.position;
							viewItemHolder.tvCoupons.setBackgroundResource(bgInt[bounsListBeanResp.position]);
							count++;
							if (BG_COUNT <= count)
								count = 0;
						} else {
							// The listener is cleared because holders are reused; a recycled card
							// must not claim a coupon it no longer shows.
							viewItemHolder.tvCoupons.setOnClickListener(null);
							viewItemHolder.tvCoupons.setBackgroundResource(R.drawable.icon_huise);
						}
						// position + 1 equal to the count marks the last card, which gets no right
						// margin.
						viewItemHolder.llContent.setLayoutParams((position + 1) == getCount() ? layoutParamsLast : layoutParams);
						viewItemHolder.tvCoupons.setText(bounsListBeanResp.content);
					}
				}
			}
		}
	}

	class MyOnClick implements View.OnClickListener {

		private BounsBeanResp beanResp;
		private int position;

		public MyOnClick(BounsBeanResp bounsListBeanResp, int position) {
			this.beanResp = bounsListBeanResp;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (App.getInstance().isLoginedNotLogin()) {
				if (Helper.isNotNull(beanResp)) {
					initBusinessRed(position, beanResp.type_id);
				}
			}
		}

	}

	/**
	 * Sends the claim for type_id. On success with a non-null bean it shows the success toast; on
	 * failure it shows the server message. Both paths then call redSucc with the tapped row's
	 * position.
	 */
	private void initBusinessRed(final int position, String type_id) {
		new GetBusinessRedBiz(act, new GetBusinessRedBiz.GetBusinessRedListener() {

			@Override
			public void onResponeOk(SubmitRefundBeanResp bean) {
				if (Helper.isNotNull(bean)) {
					SuccRedToast.showSucc();
					if (Helper.isNotNull(redInterface)) {
						redInterface.redSucc(position);
					}
				}
			}

			@Override
			public void onResponeFail(String msg, int status) {
				ToastUser.showToast(msg);
				if (Helper.isNotNull(redInterface)) {
					redInterface.redSucc(position);
				}
			}
		}).request(type_id);

	}

	class ViewItemHolder extends RecyclerView.ViewHolder {

		public TextView tvCoupons;
		public LinearLayout llContent;

		public ViewItemHolder(View v) {
			super(v);
			tvCoupons = (TextView) v.findViewById(R.id.tv_coupons);
			llContent = (LinearLayout) v.findViewById(R.id.ll_content);
		}
	}

	/**
	 * Called once a claim request finishes, whether or not it succeeded, with the tapped row
	 * position.
	 */
	public interface RedInterface {
		void redSucc(int position);
	}
}
