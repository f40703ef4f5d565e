/*
 * Runs a customer-service chat on top of EaseMobLoginActivity, which supplies user, conversation,
 * userLogin, sendText, sendImg and the receive hooks overridden here. reload checks that the user
 * has a hx_sname and then logs in; initMessage opens the conversation, sends the pending card once
 * and fills the list. Outgoing text and images go through sendText or sendImg, after which deliver
 * hands the conversation's last message to EMChatManager and redraws. Incoming messages only
 * trigger a full reload of the list on the UI thread.
 */
package com.go1233.easemob.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.go1233.R;
import com.go1233.activity.base.EaseMobLoginActivity;
import com.go1233.app.App;
import com.go1233.bean.OrderChatBean;
import com.go1233.bean.resp.GoodsDetail;
import com.go1233.bean.resp.RefundInfoBeanResp;
import com.go1233.common.SmileUtils;
import com.go1233.common.ToastUser;
import com.go1233.dialog.TakePhotoDialog;
import com.go1233.filter.BitmapUtils;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.mall.ui.GoodsDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线客服: 和客服 (用户的 hx_sname) 的会话, 发文字、表情和图片。
 * 从订单详情 (order_data)、退款详情 (refund_data) 或商品详情 (GoodsDetailActivity.goodsDetail)
 * 进来时, 本次详情页第一次打开 (App.sendCount 为 0) 先把订单/退款/商品的信息发给客服。
 * 返回时 RESULT_OK, 消息已读
 */
public class ChatActivity extends EaseMobLoginActivity {

	/** 相册选图 */
	private static final int REQUEST_LOCAL_PHOTO = 1;
	/** 拍照 */
	private static final int REQUEST_TAKE_PHOTO = 3;

	private ListView listView;
	private EditText inputEt;
	private ChatAdapter adapter;
	/**
	 * The adapter reads this list, not the conversation, so new messages appear only after
	 * refreshList copies them in.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	/** 进来时先发的订单/退款/商品信息 */
	private String card;
	/**
	 * Created on the first photo tap and reused afterwards.
	 */
	private TakePhotoDialog photoDialog;

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_chat_send:
				String content = inputEt.getText().toString();
				// Sending needs an open conversation and some non-whitespace text; the untrimmed
				// text is what gets sent, and the box is cleared only when a send happened.
				if (Helper.isNotNull(conversation) && !TextUtils.isEmpty(content.trim())) {
					send(content);
					inputEt.setText("");
				}
				break;
			case R.id.iv_chat_expression:
				toggleExpression();
				break;
			case R.id.iv_chat_photo:
				if (Helper.isNull(photoDialog)) {
					photoDialog = new TakePhotoDialog(ChatActivity.this);
				}
				// false hides the title row, so the empty title string is never shown.
				photoDialog.showDialog(false, "");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		initializationData();
	}

	@Override
	protected void getParams_2() {
		Intent intent = getIntent();
		// Extras are checked in this order and only the first match builds a card: order data wins
		// over refund data, and the goods case is reached only when neither extra is present.
		if (intent.hasExtra("order_data")) {
			OrderChatBean order = (OrderChatBean) intent.getSerializableExtra("order_data");
			if (Helper.isNotNull(order)) {
				card = getString(R.string.text_chat_order_card, order.order_sn, order.shop_name, order.order_time);
			}
		} else if (intent.hasExtra("refund_data")) {
			RefundInfoBeanResp refund = (RefundInfoBeanResp) intent.getSerializableExtra("refund_data");
			if (Helper.isNotNull(refund)) {
				card = getString(R.string.text_chat_refund_card, refund.goods_name, refund.order_sn, refund.ref_stat_show);
			}
		} else if (Helper.isNotNull(getCallingActivity())
				&& GoodsDetailActivity.class.getName().equals(getCallingActivity().getClassName())) {
			// Reads a static field on GoodsDetailActivity rather than an extra, so the card
			// reflects whatever goods that class last stored.
			GoodsDetail goods = GoodsDetailActivity.goodsDetail;
			if (Helper.isNotNull(goods)) {
				card = getString(R.string.text_chat_goods_card, goods.goods_name, goods.shop_price);
			}
		}
		// 同一详情页再次打开客服时不再重发
		if (App.sendCount > 0) {
			card = null;
		}
	}

	@Override
	protected void initViews() {
		initActionBar(R.string.text_chat_title);
		listView = findView(R.id.lv_chat);
		inputEt = findView(R.id.et_chat_input);
		initExpression((GridView) findView(R.id.gv_expression), inputEt);
		findView(R.id.tv_chat_send).setOnClickListener(onClickListener);
		findView(R.id.iv_chat_expression).setOnClickListener(onClickListener);
		findView(R.id.iv_chat_photo).setOnClickListener(onClickListener);
		adapter = new ChatAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	protected void reload() {
		// Without a user or a service account name there is no one to chat with, so the screen
		// closes before any login attempt.
		if (Helper.isNull(user) || TextUtils.isEmpty(user.hx_sname)) {
			ToastUser.showToast(R.string.text_chat_unavailable);
			finish();
			return;
		}
		userLogin();
	}

	@Override
	protected void initMessage() {
		conversation = EMChatManager.getInstance().getConversation(user.hx_sname);
		// Sending before refreshList puts the card into the first list shown, and clearing it
		// stops a later initMessage from sending it again.
		if (Helper.isNotEmpty(card)) {
			send(card);
			card = null;
		}
		refreshList();
	}

	@Override
	protected void receiveCustomerText(EMMessage msg) {
		refreshOnUi();
	}

	@Override
	protected void receiveCustomerImg(EMMessage msg) {
		refreshOnUi();
	}

	/**
	 * runOnUiThread posts the list refresh from the receive hooks to the UI thread, since they may
	 * be called on another thread.
	 */
	private void refreshOnUi() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshList();
			}
		});
	}

	/** 会话里的全部消息, 看过即已读 */
	private void refreshList() {
		if (Helper.isNull(conversation)) {
			return;
		}
		// The list is cleared and refilled rather than appended to, so it matches getAllMessages
		// at this moment; marking everything read here is what clears the unread state once the
		// screen shows the messages.
		messages.clear();
		messages.addAll(conversation.getAllMessages());
		conversation.markAllMessagesAsRead();
		adapter.notifyDataSetChanged();
		// Jumps to the last row so the newest message is visible.
		listView.setSelection(messages.size() - 1);
	}

	private void send(String content) {
		sendText(content);
		deliver();
	}

	/** 刚加进会话的消息交给聊天服务发出 */
	private void deliver() {
		// The conversation's last message is taken, so this must run directly after sendText or
		// sendImg has added one; otherwise a different message would be passed to the send.
		EMChatManager.getInstance().sendMessage(conversation.getLastMessage(), new EMCallBack() {
			// Success and progress are ignored because the list is redrawn below without waiting
			// for them.
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String message) {
				// The callback can arrive on another thread, so the toast is posted to the UI
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUser.showToast(R.string.text_chat_send_fail);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		// Runs right after the send is queued, not on success, so the message shows while it is
		// still in flight or even after it fails.
		refreshList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks, and results that arrive before the conversation is open, are ignored.
		if (RESULT_OK != resultCode || Helper.isNull(conversation)) {
			return;
		}
		String path = null;
		// These request codes must stay equal to the ones TakePhotoDialog starts the activities
		// with, because the results come back here.
		if (REQUEST_LOCAL_PHOTO == requestCode && Helper.isNotNull(data)) {
			path = BitmapUtils.getBitmapPathByUri(this, data.getData());
		} else if (REQUEST_TAKE_PHOTO == requestCode) {
			// For the camera, data is not consulted; the photo is read from the fixed file the
			// capture intent was told to write.
			path = TakePhotoDialog.getTakePhotoFile(this).getAbsolutePath();
		}
		// A null path, for example a gallery Uri that could be neither resolved nor copied, sends
		// nothing.
		if (Helper.isNotEmpty(path)) {
			sendImg(path);
			deliver();
		}
	}

	@Override
	protected void doBack(int keyCode, KeyEvent event) {
		// Back always returns RESULT_OK, whether or not anything was sent.
		setResult(RESULT_OK);
		finish();
	}

	private class ChatAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (Helper.isNull(convertView)) {
				convertView = ResourceHelper.loadLayout(ChatActivity.this, R.layout.item_chat_message, parent, false);
			}
			EMMessage message = getItem(position);
			// Direction picks the side: sent messages use the right-hand views and received ones
			// the left, and the other side's views are hidden because a recycled row may have
			// shown them.
			boolean send = EMMessage.Direct.SEND == message.getDirect();
			TextView text = (TextView) convertView.findViewById(send ? R.id.tv_chat_right : R.id.tv_chat_left);
			ImageView image = (ImageView) convertView.findViewById(send ? R.id.iv_chat_right : R.id.iv_chat_left);
			convertView.findViewById(send ? R.id.tv_chat_left : R.id.tv_chat_right).setVisibility(View.GONE);
			convertView.findViewById(send ? R.id.iv_chat_left : R.id.iv_chat_right).setVisibility(View.GONE);
			// Any non-text body makes the image view visible, but only image bodies get a picture
			// loaded into it.
			boolean isText = message.getBody() instanceof TextMessageBody;
			text.setVisibility(isText ? View.VISIBLE : View.GONE);
			image.setVisibility(isText ? View.GONE : View.VISIBLE);
			if (isText) {
				text.setText(SmileUtils.getSmiledText(ChatActivity.this, ((TextMessageBody) message.getBody()).getMessage()));
			} else if (message.getBody() instanceof ImageMessageBody) {
				ImageLoader.getInstance().displayImage("file://" + ((ImageMessageBody) message.getBody()).getLocalUrl(), image);
			}
			return convertView;
		}
	}
}
