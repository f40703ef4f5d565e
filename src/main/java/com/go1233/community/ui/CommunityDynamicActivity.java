package com.go1233.community.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.chinaj.library.utils.imageloader.core.display.RoundedBitmapDisplayer;
import com.go1233.R;
import com.go1233.activity.base.LoadActivity;
import com.go1233.app.App;
import com.go1233.bean.Community;
import com.go1233.bean.Expression;
import com.go1233.bean.MsgCenter;
import com.go1233.common.ToastUser;
import com.go1233.community.http.MsgCenterRequest;
import com.go1233.community.http.MsgDeleteRequest;
import com.go1233.db.DaoSharedPreferences;
import com.go1233.filter.ConfigUtils;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.lib.pulldown.adapter.HeadAdapter;
import com.go1233.setting.ui.HomePageOthersActivity;
import com.go1233.setting.ui.LoginActivity;
import com.go1233.setting.ui.NotifyActivity;
import com.go1233.setting.ui.RegisterActivity;
import com.go1233.widget.SlideMenuLayout;
import com.go1233.widget.SlideRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Message list: a header row of praise/attention/notify markers, one row per message, and a footer
 * row showing the loading state. Pages of count items are fetched by page number.
 */
public class CommunityDynamicActivity extends LoadActivity {

	LinearLayout ll_unLogin;

	TextView tv_login, tv_regeist;
	RecyclerView rv_msg;
	MsgAdapter adapter;
	LinearLayoutManager layout;

	MsgCenterRequest msgRequest;
	List<MsgCenter> messages;
	boolean hasMore = true;
	/**
	 * Starts true so scrolling cannot trigger a page load before the first response arrives. It
	 * stays true while logged out, because no request is made then.
	 */
	boolean isLoading = true;
	int page = 1;
	int count = 10;
	/**
	 * Footer state: 0 shows "loading more", 1 shows "no more replies", and 2 shows the empty-list
	 * text.
	 */
	int loadingType = 0;

	DisplayImageOptions iconOptions, roundOptions;
	ImageLoader loader;

	int praise;
	int attention;
	int notify;

	Receiver receiver;
	boolean isDeletingItem;

	Html.ImageGetter floorGetter;

	private final static int REQUEST_CODE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_msg);
		initializationData();
	}

	@Override
	protected void initViews() {
		rv_msg = (RecyclerView) findView(R.id.rv_msg);
		layout = new LinearLayoutManager(this);
		layout.setOrientation(LinearLayoutManager.VERTICAL);
		rv_msg.setLayoutManager(layout);

		ll_unLogin = (LinearLayout) findView(R.id.ll_unlogin);
		tv_login = (TextView) findView(R.id.tv_login);
		tv_regeist = (TextView) findView(R.id.tv_regeist);
		tv_regeist.setOnClickListener(onClickListener);
		tv_login.setOnClickListener(onClickListener);
		findViewById(R.id.shop_back_tv).setOnClickListener(onClickListener);
	}

	@Override
	protected void reload() {
		// 注册广播
		receiver = new Receiver();
		IntentFilter filter = new IntentFilter("com.go1233.login");
		registerReceiver(receiver, filter);

		iconOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic)
				.showImageOnFail(R.drawable.default_ic).showImageForEmptyUri(R.drawable.default_ic)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		roundOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(150))
				.showImageForEmptyUri(R.drawable.mother_photo).showImageOnFail(R.drawable.mother_photo)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		floorGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				// Each image source in the rendered HTML is read as a drawable resource id. A
				// non-numeric source makes Integer.parseInt throw NumberFormatException.
				Drawable d = getResources().getDrawable(Integer.parseInt(source));
				// Html draws nothing for a drawable with empty bounds, so the bounds are set to
				// the drawable's intrinsic size.
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				return d;
			}
		};

		loader = ImageLoader.getInstance();

		messages = new ArrayList<>();
		adapter = new MsgAdapter(messages);
		adapter.setHeaderViewShow(true);
		adapter.setFooterViewShow(true);
		rv_msg.setAdapter(adapter);
		rv_msg.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

				if (adapter != null) {
					int lastVisibleItemPosition = layout.findLastVisibleItemPosition();
					// Loads the next page once the last row (the footer) is visible. Only one
					// request runs at a time, and only while the server reports more pages.
					if (isLoading == false && hasMore == true
							&& lastVisibleItemPosition >= adapter.getItemCount() - 1) {
						// The page number is advanced before the request, so the request fetches
						// the following page.
						page++;
						requestMsg();
					}
				}
			}
		});

		MsgCenterRequest.OnMsgRequestListener listener = new MsgCenterRequest.OnMsgRequestListener() {
			@Override
			public void onResponeOk(List<MsgCenter> result, boolean hasMore, int praise, int attention, int notify) {
				CommunityDynamicActivity.this.hasMore = hasMore;
				CommunityDynamicActivity.this.praise = praise;
				CommunityDynamicActivity.this.attention = attention;
				CommunityDynamicActivity.this.notify = notify;
				isLoading = false;

				// The first page decides between a normal list and the empty state.
				if (messages.size() == 0) {
					if (result != null && result.size() > 0) {
						if (hasMore) {
							loadingType = 0;
						} else {
							loadingType = 1;
						}
						messages.addAll(result);
						adapter.notifyDataSetChanged();
					} else {
						// With no messages, the footer sits at position 1, right after the header
						// at 0.
						loadingType = 2;
						adapter.notifyItemChanged(1);
					}
				} else {
					// Captured before appending, so it is the footer's old position.
					int position = layout.getItemCount() - 1;
					if (result != null && result.size() > 0) {
						messages.addAll(result);
						if (hasMore) {
							loadingType = 0;
						} else {
							loadingType = 1;
						}
					} else {
						// An empty later page is treated as the end of the list, whatever hasMore
						// says.
						loadingType = 1;
					}
					adapter.notifyItemChanged(position);
					adapter.notifyItemRangeInserted(position + 1, layout.getItemCount() - 1 - position);
				}
			}

			@Override
			public void onResponeFail(String msg, int responseCode) {
				isLoading = false;
				page--;
				ToastUser.showToast(msg);
			}
		};

		msgRequest = new MsgCenterRequest(listener, 3);

		if (App.getInstance().isLogined()) {
			ll_unLogin.setVisibility(View.GONE);
			requestMsg();
		} else {
			ll_unLogin.setVisibility(View.VISIBLE);
			rv_msg.setVisibility(View.GONE);
		}
	}

	/**
	 * Position 0 is the header, so rebinding it refreshes the three markers. A non-zero newReply
	 * restarts paging from page 1.
	 */
	public void setPushMessage(int praise, int attention, int notify, int newReply) {
		this.praise = praise;
		this.attention = attention;
		this.notify = notify;
		adapter.notifyItemChanged(0);
		if (newReply != 0) {
			messages.clear();
			adapter.notifyDataSetChanged();
			page = 1;
			requestMsg();
		}
	}

	private void requestMsg() {
		isLoading = true;
		msgRequest.request(page, count);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.shop_back_tv:
					doBack(RESULT_OK, null);
					break;
				case R.id.tv_login:
					// The session is cleared both in memory and in stored preferences before login
					// or registration starts.
					App.getInstance().setSession(null);
					DaoSharedPreferences.getInstance().setCurrentSessionId("");
					Intent intent = new Intent();
					intent.setClass(CommunityDynamicActivity.this, LoginActivity.class);
					intent.putExtra("extra:come_from", 4);
					startActivity(intent);
					break;
				case R.id.tv_regeist:
					App.getInstance().setSession(null);
					DaoSharedPreferences.getInstance().setCurrentSessionId("");
					Intent regist = new Intent();
					regist.setClass(CommunityDynamicActivity.this, RegisterActivity.class);
					startActivity(regist);
			}

		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the detail screen started with REQUEST_CODE reports back here. A match removes the
		// first message whose chat_id equals the returned post id.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE && data != null) {
			Community community = (Community) data.getSerializableExtra("community");
			for (int i = 0; i < messages.size(); i++) {
				MsgCenter msg = messages.get(i);
				if (msg.chat_id == community.id) {
					messages.remove(i);
					// notifyItemRemoved needs an adapter position, so the list index is converted
					// with getPosition.
					adapter.notifyItemRemoved(adapter.getPosition(i));
					break;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	protected void doBack(int keyCode, KeyEvent event) {
		// Always finishes with RESULT_OK, whatever arguments are passed.
		setResult(RESULT_OK, new Intent());
		finish();
	}

	class MsgAdapter extends HeadAdapter {

		List<MsgCenter> msgs;

		public MsgAdapter(List<MsgCenter> msgs) {
			this.msgs = msgs;
		}

		@Override
		public int getCount() {
			return msgs.size();
		}

		@Override
		public void onBindBodyHolder(RecyclerView.ViewHolder holder, int position) {
			MsgViewHolder msgHolder = (MsgViewHolder) holder;
			MsgCenter msg = msgs.get(position);
			// is_read == 1 hides the unread dot; any other value shows it.
			msgHolder.iv_bodyNotify.setVisibility(msg.is_read == 1 ? View.GONE : View.VISIBLE);
			loader.displayImage(msg.user.portrait, msgHolder.iv_head, roundOptions);
			loader.displayImage(msg.img, msgHolder.iv_img, iconOptions);

			msgHolder.tv_name.setText(msg.user.nickname);
			msgHolder.tv_grade.setText(getString(R.string.community_level, msg.user.rank_level));

			msgHolder.tv_time.setText(msg.created_time);
			// Content is escaped first, then expression codes are turned into HTML. Html.fromHtml
			// resolves their images through floorGetter.
			String replyContent = ConfigUtils.toEscapeString(msg.content);
			replyContent = Expression.getInstance().resolveHtml(replyContent);
			msgHolder.tv_descript.setText(Html.fromHtml(replyContent, floorGetter, null));
		}

		@Override
		public void onBindHeadHoder(RecyclerView.ViewHolder holder, int position) {
			HeadViewHolder vh = (HeadViewHolder) holder;
			vh.iv_focueNotify.setVisibility(attention == 0 ? View.GONE : View.VISIBLE);
			vh.iv_praiseNotify.setVisibility(praise == 0 ? View.GONE : View.VISIBLE);
			vh.iv_notifyNotify.setVisibility(notify == 0 ? View.GONE : View.VISIBLE);
		}

		@Override
		public void onBindFootHoder(RecyclerView.ViewHolder holder, int position) {
			LoadViewHolder vh = (LoadViewHolder) holder;
			switch (loadingType) {
				case 0:
					vh.ll_hasMore.setVisibility(View.VISIBLE);
					vh.tv_none.setVisibility(View.GONE);
					break;
				case 1:
					vh.ll_hasMore.setVisibility(View.GONE);
					vh.tv_none.setVisibility(View.VISIBLE);
					vh.tv_none.setText("没有更多回复消息了…");
					break;
				case 2:
					vh.ll_hasMore.setVisibility(View.GONE);
					vh.tv_none.setVisibility(View.VISIBLE);
					vh.tv_none.setText("暂无回复消息…");
					break;
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {

			View item;
			RecyclerView.ViewHolder holder;
			switch (type) {
				// header view type
				case 32767:
					item = ResourceHelper.loadLayout(CommunityDynamicActivity.this, R.layout.msg_item_head, parent, false);
					holder = new HeadViewHolder(item);
					break;
				// footer view type
				case 65534:
					item = ResourceHelper.loadLayout(CommunityDynamicActivity.this, R.layout.recyclerview_loading, parent, false);
					holder = new LoadViewHolder(item);
					break;
				default:
					item = ResourceHelper.loadLayout(CommunityDynamicActivity.this, R.layout.msg_item, parent, false);
					holder = new MsgViewHolder(item);
					break;
			}
			return holder;
		}

		class LoadViewHolder extends RecyclerView.ViewHolder {

			View ll_hasMore;

			TextView tv_none;

			public LoadViewHolder(View root) {
				super(root);
				ll_hasMore = root.findViewById(R.id.ll_hasMore);
				tv_none = (TextView) root.findViewById(R.id.tv_none);
			}
		}

		class HeadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

			RelativeLayout rl_focue;
			RelativeLayout rl_praise;
			RelativeLayout rl_notify;
			View iv_focueNotify;
			View iv_praiseNotify;
			View iv_notifyNotify;

			public HeadViewHolder(View root) {
				super(root);
				rl_focue = (RelativeLayout) root.findViewById(R.id.rl_focue);
				rl_praise = (RelativeLayout) root.findViewById(R.id.rl_praise);
				rl_notify = (RelativeLayout) root.findViewById(R.id.rl_notify);
				// The notify entry is always hidden, so only attention and praise can be opened
				// here.
				rl_notify.setVisibility(View.GONE);
				rl_focue.setOnClickListener(this);
				rl_praise.setOnClickListener(this);
				rl_notify.setOnClickListener(this);
				iv_focueNotify = root.findViewById(R.id.iv_focueNotify);
				iv_praiseNotify = root.findViewById(R.id.iv_praiseNotify);
				iv_notifyNotify = root.findViewById(R.id.iv_notifyNotify);
			}

			@Override
			public void onClick(View v) {
				if (App.getInstance().isLoginedNotLogin()) {
					switch (v.getId()) {
						case R.id.rl_focue:
							// The counter is cleared locally before the list opens, so the marker
							// stays hidden on the next header rebind.
							attention = 0;
							iv_focueNotify.setVisibility(View.GONE);
							startActivity(new Intent(CommunityDynamicActivity.this, AttentionActivity.class));
							break;
						case R.id.rl_praise:
							praise = 0;
							iv_praiseNotify.setVisibility(View.GONE);
							startActivity(new Intent(CommunityDynamicActivity.this, PraiseActivity.class));
							break;
						case R.id.rl_notify:
							notify = 0;
							iv_notifyNotify.setVisibility(View.GONE);
							startActivity(new Intent(CommunityDynamicActivity.this, NotifyActivity.class));

							break;
					}
				}
			}
		}

		class MsgViewHolder extends SlideRecyclerView.SlideViewHolder implements View.OnClickListener {

			SlideMenuLayout slide;
			RelativeLayout rl_item;
			ImageView iv_head;
			ImageView iv_img;
			ImageView iv_bodyNotify;
			TextView tv_name;
			TextView tv_grade;
			TextView tv_descript;
			TextView tv_time;
			TextView tv_delete;

			public MsgViewHolder(View root) {
				super(root);
				slide = (SlideMenuLayout) root.findViewById(R.id.slide_delete);
				rl_item = (RelativeLayout) root.findViewById(R.id.rl_item);
				iv_head = (ImageView) root.findViewById(R.id.iv_head);
				iv_img = (ImageView) root.findViewById(R.id.iv_img);
				iv_bodyNotify = (ImageView) root.findViewById(R.id.iv_bodyNotify);
				tv_name = (TextView) root.findViewById(R.id.tv_name);

				tv_grade = (TextView) root.findViewById(R.id.tv_grade);
				tv_descript = (TextView) root.findViewById(R.id.tv_descript);
				tv_time = (TextView) root.findViewById(R.id.tv_time);

				tv_delete = (TextView) root.findViewById(R.id.tv_delete);

				rl_item.setOnClickListener(this);
				tv_delete.setOnClickListener(this);
				iv_head.setOnClickListener(this);
			}

			@Override
			protected boolean isExpanded() {
				return slide.isExpanded();
			}

			@Override
			protected void unExpanded() {
				slide.scrollToStart();
			}

			@Override
			public void onClick(View v) {

				// The adapter position includes the header, so it is mapped to an index in msgs.
				MsgCenter msg = msgs.get(getBodyPosition(getPosition()));
				switch (v.getId()) {
					case R.id.tv_delete:
						// Allows one delete request at a time. Both callbacks clear the flag.
						if (!isDeletingItem) {
							// Both positions are captured at click time and used when the
							// asynchronous response arrives.
							final int bodyPosition = getPosition();
							final int position = getBodyPosition(bodyPosition);
							MsgDeleteRequest.OnMsgDeleteListener listener = new MsgDeleteRequest.OnMsgDeleteListener() {
								@Override
								public void onResponeOk() {
									isDeletingItem = false;

									msgs.remove(position);
									adapter.notifyItemRemoved(bodyPosition);

									// After a removal, fetch the next page if the end of the list
									// is now on screen.
									if (hasMore) {
										int lastVisibleItemPosition = layout.findLastVisibleItemPosition();
										if (isLoading == false
												&& lastVisibleItemPosition >= adapter.getCount() - 1) {
											page++;
											requestMsg();
										}
									} else {
										// With no pages left and nothing remaining, the footer at
										// position 1 switches to the empty text.
										if (msgs.size() == 0) {
											loadingType=2;
											adapter.notifyItemChanged(1);
										}
									}
								}

								@Override
								public void onResponeFail(String msg, int responseCode) {
									isDeletingItem = false;
									ToastUser.showToast(msg);
								}
							};
							MsgDeleteRequest deleteRequest = new MsgDeleteRequest(listener);
							isDeletingItem = true;
							deleteRequest.request(msg.msg_id, 3);
						}
						break;

					case R.id.rl_item:
						// Marks the message read locally only.
						msg.is_read = 1;
						iv_bodyNotify.setVisibility(View.GONE);
						// A chat_id of 0 or less means the post is gone, so nothing is opened.
						if (msg.chat_id <= 0) {
							ToastUser.showToast("该贴子已经被删除了");
							return;
						}
						// floor_pid == 0 opens the post itself, with a result so onActivityResult
						// can drop the row. Otherwise the floor thread is opened.
						if (msg.floor_pid == 0) {
							Intent intent = new Intent(CommunityDynamicActivity.this, DynamicDetailActivity.class);
							intent.putExtra("chat_id", msg.chat_id);
							intent.putExtra("msg_id", msg.msg_id);
							startActivityForResult(intent, REQUEST_CODE);
						} else {
							Intent intent = new Intent(CommunityDynamicActivity.this, FloorDetailActivity.class);
							intent.putExtra("tid", msg.tid);
							intent.putExtra("pid", msg.floor_pid);
							intent.putExtra("msg_id", msg.msg_id);
							startActivity(intent);
						}
						break;
					case R.id.iv_head:
						Intent intent = new Intent(CommunityDynamicActivity.this, HomePageOthersActivity.class);
						intent.putExtra("uid", msg.user.id);
						startActivity(intent);
						break;
				}
			}
		}
	}

	class Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.go1233.login".equals(action)) {
				// A login or logout broadcast resets paging and empties the list before reloading
				// or showing the logged-out view.
				page = 1;
				loadingType = 0;
				messages.clear();
				adapter.notifyDataSetChanged();
				if (App.getInstance().isLogined()) {
					ll_unLogin.setVisibility(View.GONE);
					rv_msg.setVisibility(View.VISIBLE);
					requestMsg();
				} else {
					ll_unLogin.setVisibility(View.VISIBLE);
					rv_msg.setVisibility(View.GONE);
				}
			}
		}
	}
}
