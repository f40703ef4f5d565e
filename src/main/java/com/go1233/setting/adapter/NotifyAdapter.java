/*
 * Feeds a RecyclerView of notification messages with a loading footer, where each message row is a
 * swipe-to-reveal item with a delete button. Binding a row attaches a MyOnClick carrying the bound
 * position to both the delete button and the row body. The click handler either sends a
 * MsgDeleteRequest or opens a screen chosen by the message type. The request's MyMsgDeleteListener
 * reports success to the DelSucc callback or shows the failure text as a toast. The adapter itself
 * never removes entries from notifys; it only reports the position.
 */
package com.go1233.setting.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.app.App;
import com.go1233.bean.MsgCenter;
import com.go1233.bean.Order;
import com.go1233.common.ToastUser;
import com.go1233.community.http.MsgDeleteRequest;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.lib.pulldown.adapter.HeadAdapter;
import com.go1233.order.ui.OrderDetailActivity;
import com.go1233.order.ui.OrderLogisticActivity;
import com.go1233.red.ui.RedPagerActivity;
import com.go1233.widget.SlideMenuLayout;
import com.go1233.widget.SlideRecyclerView;

import java.util.List;

public class NotifyAdapter extends HeadAdapter {
	private Context act;
	private List<MsgCenter> notifys;
	private DelSucc delSucc;

	private LinearLayout.LayoutParams topLayoutParams, itemLayoutParams;

	private MsgCenter msgCenter;

	public NotifyAdapter(Activity context, List<MsgCenter> notifys, DelSucc delSucc) {
		act = context;
		this.notifys = notifys;
		this.delSucc = delSucc;

		// This is 12dp converted to pixels; the first row gets this margin on all sides while
		// later rows get no top margin, so each gap between cards is one 12dp bottom margin.
		int width = ResourceHelper.Dp2Px(act, 12.0F);
		topLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		topLayoutParams.setMargins(width, width, width, width);

		itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		itemLayoutParams.setMargins(width, 0, width, width);

	}

	@Override
	public void onBindFootHoder(RecyclerView.ViewHolder holder, int position) {
		if (Helper.isNotNull(holder)) {
			FootViewHolder vh = (FootViewHolder) holder;
			// The footer always shows the loading-more view and hides the no-more text; nothing
			// here switches it to an end state.
			vh.ll_hasMore.setVisibility(View.VISIBLE);
			vh.tv_none.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBindBodyHolder(RecyclerView.ViewHolder holder, int position) {
		// Positions at or beyond the list size are skipped, so an out-of-range bind leaves the
		// holder untouched.
		if (Helper.isNotNull(holder) && Helper.isNotNull(notifys) && position < notifys.size()) {
			NotifyViewHolder vh = (NotifyViewHolder) holder;
			msgCenter = notifys.get(position);
			// 1 means the message has been read
			vh.iv_notify.setVisibility(1 == msgCenter.is_read ? View.GONE : View.VISIBLE);

			vh.tv_title.setText(msgCenter.title);
			vh.tv_time.setText(msgCenter.created_time);
			vh.tv_content.setText(msgCenter.content);

			vh.tv_delete.setOnClickListener(new MyOnClick(position));
			// Each bind creates fresh listeners with the current position, replacing any left on a
			// reused holder.
			vh.root.setOnClickListener(new MyOnClick(position));

			vh.slide.setLayoutParams(0 == position ? topLayoutParams : itemLayoutParams);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		View item = null;
		switch (viewType) {
		// View type 65534 gets the loading footer and 0 gets a message row; any other type makes
		// this return null.
		case 65534:
			item = ResourceHelper.loadLayout(act, R.layout.recyclerview_loading, parent, false);
			holder = new FootViewHolder(item);
			break;
		case 0:
			item = ResourceHelper.loadLayout(act, R.layout.notify_msg_item, parent, false);
			holder = new NotifyViewHolder(item);
			break;
		}
		return holder;
	}

	/**
	 * The position travels with the listener so the success callback can name the row that was
	 * deleted.
	 */
	private void deleteRequest(int msg_id, int type, int position) {
		MsgDeleteRequest msgDeleteRequest = new MsgDeleteRequest(new MyMsgDeleteListener(position));
		msgDeleteRequest.request(msg_id, type);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return Helper.isNull(notifys) ? 0 : notifys.size();
	}

	class NotifyViewHolder extends SlideRecyclerView.SlideViewHolder {
		RelativeLayout root;
		SlideMenuLayout slide;
		TextView tv_title, tv_content, tv_time, tv_delete;
		ImageView iv_notify;

		public NotifyViewHolder(View itemView) {
			super(itemView);
			root = (RelativeLayout) itemView.findViewById(R.id.rl_content);
			slide = (SlideMenuLayout) itemView.findViewById(R.id.slide_delete);
			tv_title = (TextView) itemView.findViewById(R.id.tv_title);
			tv_content = (TextView) itemView.findViewById(R.id.tv_content);
			tv_time = (TextView) itemView.findViewById(R.id.tv_time);
			iv_notify = (ImageView) itemView.findViewById(R.id.iv_notify);
			tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
		}

		@Override
		protected boolean isExpanded() {
			return slide.isExpanded();
		}

		/**
		 * Collapsing scrolls the slide menu back to its start, hiding the delete button.
		 */
		@Override
		protected void unExpanded() {
			slide.scrollToStart();
		}
	}

	class FootViewHolder extends RecyclerView.ViewHolder {
		View ll_hasMore;
		TextView tv_none;

		public FootViewHolder(View itemView) {
			super(itemView);
			ll_hasMore = itemView.findViewById(R.id.ll_hasMore);
			tv_none = (TextView) itemView.findViewById(R.id.tv_none);
		}

	}

	class MyOnClick implements View.OnClickListener {
		private int position;

		public MyOnClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// One listener class serves both views, so the handler branches on the clicked view's
			// id; the position was fixed at bind time, and the size checks drop clicks whose
			// position no longer exists in the list.
			switch (v.getId()) {
			case R.id.tv_delete:
				if (Helper.isNotNull(notifys) && position < notifys.size()) {
					MsgCenter msgCenter = notifys.get(position);
					deleteRequest(msgCenter.msg_id, msgCenter.type, position);
				}
				break;
			case R.id.rl_content:
				if (Helper.isNotNull(notifys) && position < notifys.size()) {
					MsgCenter msgCenter = notifys.get(position);
					// Message types other than 5, 8 and 10 do nothing on tap.
					switch (msgCenter.type) {
					/** 物流信息 */
					case 5:
						// Each branch acts only when App.getInstance().isLoginedNotLogin() returns
						// true; type 5 passes only the order_id under "extra:order_info".
						if (App.getInstance().isLoginedNotLogin()) {
							Intent intent = new Intent(act, OrderLogisticActivity.class);
							intent.putExtra("extra:order_info", msgCenter.order_id);
							act.startActivity(intent);
						}
						break;
					/** 收取红包 */
					case 8:
						if (App.getInstance().isLoginedNotLogin()) {
							act.startActivity(new Intent(act, RedPagerActivity.class));
							if (Helper.isNotNull(delSucc)) {
								delSucc.showRed(position);
							}
						}
						break;
					/** 去评价 */
					case 10:
						if (App.getInstance().isLoginedNotLogin()) {
							// Unlike type 5, the detail screen receives a whole Order built here,
							// with only id and order_status 3 filled in.
							Order order = new Order();
							order.order_status = 3;
							order.id = msgCenter.order_id;
							Intent intent = new Intent(act, OrderDetailActivity.class);
							intent.putExtra("extra:order_info", order);
							act.startActivity(intent);
						}
						break;
					}
				}
				break;
			}
		}
	}

	public interface DelSucc {
		void delSucc(int position);

		void showRed(int position);
	}

	class MyMsgDeleteListener implements MsgDeleteRequest.OnMsgDeleteListener {
		
		private int position;
		
		public MyMsgDeleteListener(int position) {
			this.position = position;
		}

		@Override
		public void onResponeOk() {
			if (Helper.isNotNull(delSucc)) {
				delSucc.delSucc(position);
			}
		}

		@Override
		public void onResponeFail(String msg, int responseCode) {
			// The response code is ignored; only the server message is shown.
			ToastUser.showToast(msg);
		}
	}
}
