/*
 * Shows mall coupon cards in a RecyclerView body through HeadAdapter and claims a coupon when its
 * card is tapped. Receivable cards get a background from a three-colour cycle, fixed per item
 * through its position field, plus a MyOnClick listener; the other cards get the claimed
 * background and no listener. When the login check passes, a tap sends the item's type_id through
 * GetBusinessRedBiz. Either outcome calls GetRedInterface with the row position and the coordinate
 * given to the constructor.
 */
package com.go1233.mall.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.app.App;
import com.go1233.bean.resp.BounsListBeanResp;
import com.go1233.bean.resp.SubmitRefundBeanResp;
import com.go1233.common.SuccRedToast;
import com.go1233.common.ToastUser;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.lib.pulldown.adapter.HeadAdapter;
import com.go1233.mall.http.GetBusinessRedBiz;

import java.util.List;

public class RedVolumeAdapter extends HeadAdapter {

	private Activity act;
	private List<BounsListBeanResp> dataList;
	private BounsListBeanResp bounsListBeanResp;
	/**
	 * Next index into bgInt. It cycles 0, 1, 2 across receivable items in the order they are
	 * bound.
	 */
	private int count;
	/**
	 * layoutParams puts a 9 dp right margin between cards; layoutParamsLast has none and is used
	 * for the final card.
	 */
	private LinearLayout.LayoutParams layoutParams, layoutParamsLast;
	private final static int BG_COUNT = 3;
	private int[] bgInt;
	private GetRedInterface getRedInterface;
	/**
	 * Passed unchanged as the flag argument of every getRedSucc call from this adapter instance.
	 */
	private int coordinate;

	public RedVolumeAdapter(Activity act, List<BounsListBeanResp> dataList, GetRedInterface getRedInterface, int coordinate) {
		this.act = act;
		this.dataList = dataList;
		count = 0;
		bgInt = new int[BG_COUNT];
		bgInt[0] = R.drawable.icon_hongsejuan;
		bgInt[1] = R.drawable.icon_huagnsejuan;
		bgInt[2] = R.drawable.icon_lansejuan;
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.rightMargin = ResourceHelper.Dp2Px(act, 9);
		layoutParamsLast = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		this.getRedInterface = getRedInterface;
		this.coordinate = coordinate;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch (viewType) {
		case 0:
			View showView = ResourceHelper.loadLayout(act, R.layout.item_red_volume, parent, false);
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
							viewItemHolder.llCoupons.setOnClickListener(new MyOnClick(position, bounsListBeanResp));
							// An item keeps the colour index from its first bind (-1 means
							// unassigned), while count advances on every receivable bind. Example:
							// the first binds of four receivable items give 0, 1, 2, then 0.
							// position must be -1 or 0 to 2, otherwise bgInt is indexed out of
							// range.
							bounsListBeanResp.position = -1 == bounsListBeanResp.position ? count : bounsListBeanResp.position;
							viewItemHolder.llCoupons.setBackgroundResource(bgInt[bounsListBeanResp.position]);
							count++;
							if (BG_COUNT <= count)
								count = 0;
						} else {
							// The listener is cleared because holders are reused, so a card
							// showing a claimed coupon cannot send another claim.
							viewItemHolder.llCoupons.setOnClickListener(null);
							viewItemHolder.llCoupons.setBackgroundResource(R.drawable.icon_yilingqu);
						}
						// position + 1 equal to the count marks the last card, which gets no right
						// margin.
						viewItemHolder.llContent.setLayoutParams((position + 1) == getCount() ? layoutParamsLast : layoutParams);
						viewItemHolder.tvCoupons.setText(bounsListBeanResp.content);
						// The card shows two texts: content in tvCoupons and name in mallCoupons.
						viewItemHolder.mallCoupons.setText(bounsListBeanResp.name);
					}
				}
			}
		}
	}

	class MyOnClick implements View.OnClickListener {

		private BounsListBeanResp beanResp;

		private int position;

		public MyOnClick(int position, BounsListBeanResp bounsListBeanResp) {
			this.position = position;
			this.beanResp = bounsListBeanResp;
		}

		@Override
		public void onClick(View v) {
			// The claim is sent only when the login check passes and the listener holds a non-null
			// item; the anonymous listener captures position and coordinate for its callbacks.
			if (App.getInstance().isLoginedNotLogin()) {
				if (Helper.isNotNull(beanResp)) {
					new GetBusinessRedBiz(act, new GetBusinessRedBiz.GetBusinessRedListener() {

						@Override
						public void onResponeOk(SubmitRefundBeanResp bean) {
							if (Helper.isNotNull(bean)) {
								SuccRedToast.showSucc();
								if (Helper.isNotNull(getRedInterface)) {
									getRedInterface.getRedSucc(position, coordinate);
								}
							}
						}

						@Override
						public void onResponeFail(String msg, int status) {
							// On failure the server message is shown, and the same getRedSucc call
							// as on success follows.
							ToastUser.showToast(msg);
							if (Helper.isNotNull(getRedInterface)) {
								getRedInterface.getRedSucc(position, coordinate);
							}
						}
					}).request(beanResp.type_id);
				}
			}
		}

	}

	class ViewItemHolder extends RecyclerView.ViewHolder {
		public TextView mallCoupons;
		public RelativeLayout llCoupons;
		public TextView tvCoupons;
		public LinearLayout llContent;

		public ViewItemHolder(View v) {
			super(v);
			mallCoupons = (TextView) v.findViewById(R.id.tv_mall_coupons);
			llCoupons = (RelativeLayout) v.findViewById(R.id.ll_coupons);
			tvCoupons = (TextView) v.findViewById(R.id.tv_coupons);
			llContent = (LinearLayout) v.findViewById(R.id.ll_content);
		}
	}

	/**
	 * Receives the tapped row position and, as flag, the adapter's coordinate after each claim
	 * attempt.
	 */
	public interface GetRedInterface {
		void getRedSucc(int position, int flag);
	}
}
