/*
 * Shows another user's profile page: a header with that user's details and a follow button, a
 * two-column grid of their posts split under group rows, and a footer that shows the loading or
 * end state. onCreate reads the uid and registers an ACTION_ATTENTION receiver, then initView
 * builds the list and asks for the user's info. Posts are requested only after that info arrives,
 * and each returned page is flattened into GROUP and DYNAMIC rows in dynamicItems, the same list
 * the adapter reads. Scrolling to the footer asks for the next page. The follow button steps
 * focus_status through its four values and broadcasts the change, and Receiver applies such
 * broadcasts from other senders to the same state.
 */
package com.go1233.setting.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.chinaj.library.utils.imageloader.core.display.RoundedBitmapDisplayer;
import com.go1233.R;
import com.go1233.app.App;
import com.go1233.bean.Attention;
import com.go1233.bean.Community;
import com.go1233.bean.User;
import com.go1233.bean.ViewHolderItem;
import com.go1233.community.http.AttentionBiz;
import com.go1233.community.http.DynamicRequest;
import com.go1233.community.ui.CommunityDetailActivity;
import com.go1233.lib.pulldown.adapter.HeadAdapter;
import com.go1233.setting.http.GetUserInfoBiz;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 他人的个人中心
 *
 */
public class HomePageOthersActivity extends Activity implements View.OnClickListener {

	Context context;
	RecyclerView mRecyclerView;
	OthersPageAdapter adapter;
	/**
	 * Flat body rows in display order: each GROUP row holds its key string and is followed by its
	 * DYNAMIC rows, each holding a Community. The adapter gets this same list object, so changes
	 * here show up once the adapter is notified.
	 */
	LinkedList<ViewHolderItem> dynamicItems;
	GridLayoutManager layout;
	LayoutInflater inflater;
	DisplayImageOptions roundOptions;
	DisplayImageOptions iconOptions;
	ImageLoader loader;
	User mUserInfo;
	Receiver receiver;
	/**
	 * Shown user's id; stays -1 when the intent carries no "uid" extra.
	 */
	int uid = -1;
	/**
	 * Footer state read by onBindFootHoder: 0 shows the loading row, 1 shows the empty image
	 * (first page came back empty), 2 shows the end text (no more pages).
	 */
	int progressType = 0;
	boolean hasMore = true;
	/**
	 * Starts true so the scroll listener cannot load more pages before the first page has arrived.
	 */
	boolean isLoading = true;
	/**
	 * 1-based page index. It is raised before a request and lowered again when the request fails.
	 */
	int page = 1;
	int count = 10;
	DynamicRequest dynamicRequest;
	GetUserInfoBiz userInfoRequest;
	private final static int REQUEST_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Keeps the -1 default when the extra is absent.
		uid = getIntent().getIntExtra("uid", uid);
		setContentView(R.layout.activity_homepage_others);
		inflater = LayoutInflater.from(this);
		roundOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(150))
				.showImageForEmptyUri(R.drawable.mother_photo).showImageOnFail(R.drawable.mother_photo)
				.showImageOnLoading(R.drawable.mother_photo).bitmapConfig(Bitmap.Config.RGB_565).build();
		iconOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic)
				.showImageOnFail(R.drawable.default_ic).showImageForEmptyUri(R.drawable.default_ic)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		loader = ImageLoader.getInstance();
		receiver = new Receiver();
		// The receiver is registered before any data exists; Receiver returns early while
		// mUserInfo is null.
		IntentFilter filter = new IntentFilter("ACTION_ATTENTION");
		registerReceiver(receiver, filter);
		initView();
	}

	private void initView() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_back).setOnClickListener(this);
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		layout = new GridLayoutManager(context, 2);
		layout.setOrientation(GridLayoutManager.VERTICAL);
		// Header, group rows and footer fill both columns; only DYNAMIC rows take one span, so
		// posts sit two per row. The null check covers layout passes that run before the adapter
		// is assigned.
		layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			public int getSpanSize(int position) {
				if (adapter != null) {
					int type = adapter.getItemViewType(position);
					if (type != OthersPageAdapter.DYNAMIC) {
						return 2;
					}
				}
				return 1;
			}
		});
		mRecyclerView.setLayoutManager(layout);
		dynamicItems = new LinkedList<ViewHolderItem>();
		adapter = new OthersPageAdapter(dynamicItems);
		adapter.setHeaderViewShow(true);
		adapter.setFooterViewShow(true);
		mRecyclerView.setAdapter(adapter);
		mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (adapter != null) {
					int lastVisibleItemPosition = layout.findLastVisibleItemPosition();
					// The last visible position reaches the last item (the footer) only when the
					// user scrolls to the bottom. isLoading blocks a second request while one is
					// pending, and hasMore stops paging once the server reports the end.
					if (!isLoading && hasMore && lastVisibleItemPosition >= layout.getItemCount() - 1) {
						page = page + 1;
						requestDynamics();
					}
				}
			}
		});
		DynamicRequest.OnDynamicListener listener = new DynamicRequest.OnDynamicListener() {
			public void onResponeOk(LinkedHashMap<String, List<Community>> result, boolean hasMore) {
				HomePageOthersActivity.this.hasMore = hasMore;
				HomePageOthersActivity.this.isLoading = false;
				// The first page replaces the whole list, so a full refresh is used; an empty
				// first page switches the footer to the empty image.
				if (page == 1) {
					if (result != null && result.size() > 0) {
						dynamicsToRecyclerItem(result);
						if (!hasMore) {
							progressType = 2;
						}
					} else {
						progressType = 1;
					}
					adapter.notifyDataSetChanged();
				} else {
					// A later page that comes back empty changes nothing on screen, but hasMore
					// and isLoading were already updated above.
					if (result != null && result.size() > 0) {
						// Before the insert, the last adapter position is the footer. New rows go
						// in there, which pushes the footer to position + added, and that footer
						// is then rebound to show the new progressType. Example: header, 5 rows
						// and footer make 7 items, so position is 6; adding 3 rows fills positions
						// 6 to 8 and moves the footer to 9.
						int position = layout.getItemCount() - 1;
						int oldSize = dynamicItems.size();
						dynamicsToRecyclerItem(result);
						int added = dynamicItems.size() - oldSize;
						if (hasMore) {
							progressType = 0;
						} else {
							progressType = 2;
						}
						adapter.notifyItemRangeInserted(position, added);
						adapter.notifyItemChanged(position + added);
					}
				}
			}

			public void onResponeFail(String msg, int responseCode) {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				HomePageOthersActivity.this.isLoading = false;
				// Undoes the increment made in onScrolled, so the next scroll asks for the same
				// page again.
				page = page - 1;
			}
		};
		dynamicRequest = new DynamicRequest(listener);
		GetUserInfoBiz.OnGetUserInfoListener userInfoListener = new GetUserInfoBiz.OnGetUserInfoListener() {
			// Posts load only after the user info succeeds. Position 0 is the header, refreshed
			// here with the new user. If this call fails, no posts are requested and isLoading
			// stays true, so scrolling never pages.
			public void onResponeOk(User user) {
				if (user != null) {
					mUserInfo = user;
					adapter.notifyItemChanged(0);
					requestDynamics();
				}
			}

			public void onResponeFail(String msg, int responseCode) {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		};
		userInfoRequest = new GetUserInfoBiz(this, userInfoListener);
		userInfoRequest.request(String.valueOf(uid));
	}

	private void requestDynamics() {
		// Set before the call so that scroll events during the request do not start another one.
		isLoading = true;
		dynamicRequest.request(new StringBuilder(String.valueOf(uid)).toString(), page, count);
	}

	/**
	 * Merges one page into dynamicItems. Map iteration follows the server's order because the
	 * caller passes a LinkedHashMap. If the first key of the page equals the last row's value (a
	 * group key, or the add_time of the last Community), its posts are added after the existing
	 * rows without a new group row. Example: the list ends with group "K" and a post whose
	 * add_time is "K"; the page {"K":[c3], "L":[c4]} adds c3, then group "L", then c4.
	 */
	private void dynamicsToRecyclerItem(Map<String, List<Community>> dynamics) {
		String lastDynamicTime = null;
		if (!dynamicItems.isEmpty()) {
			ViewHolderItem item = dynamicItems.getLast();
			if (item.type == OthersPageAdapter.DYNAMIC) {
				Community community = (Community) item.obj;
				lastDynamicTime = community.add_time;
			} else {
				lastDynamicTime = (String) item.obj;
			}
		}
		boolean isFirstItem = true;
		for (Map.Entry<String, List<Community>> entry : dynamics.entrySet()) {
			if (isFirstItem) {
				String key = entry.getKey();
				if (key.equals(lastDynamicTime)) {
					List<Community> dynamicDatas = entry.getValue();
					addChildItems(dynamicDatas);
				} else {
					addEntryItem(entry);
				}
			} else {
				addEntryItem(entry);
			}
			isFirstItem = false;
		}
	}

	/**
	 * Adds a GROUP row holding the entry's key, followed by one DYNAMIC row per Community in the
	 * entry.
	 */
	private void addEntryItem(Map.Entry<String, List<Community>> entry) {
		String key = entry.getKey();
		ViewHolderItem groupItem = new ViewHolderItem();
		groupItem.type = OthersPageAdapter.GROUP;
		groupItem.obj = key;
		dynamicItems.add(groupItem);
		List<Community> dynamicDatas = entry.getValue();
		addChildItems(dynamicDatas);
	}

	private void addChildItems(List<Community> dynamicDatas) {
		for (Community community : dynamicDatas) {
			ViewHolderItem dynamicItem = new ViewHolderItem();
			dynamicItem.type = OthersPageAdapter.DYNAMIC;
			dynamicItem.obj = community;
			dynamicItems.add(dynamicItem);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// This local value hides the field until it is copied into it below. A missing extra reads
		// as -1.
		int uid = intent.getIntExtra("uid", -1);
		if (uid != this.uid) {
			this.uid = uid;
			// Full reset for a different user: rows, header data and footer go back to their start
			// state, and the header binds placeholders because mUserInfo is null. isLoading stays
			// true until the first page of the new user arrives, and the cycle restarts with the
			// user-info request. The same uid leaves the page untouched.
			dynamicItems.clear();
			mUserInfo = null;
			progressType = 0;
			adapter.notifyDataSetChanged();
			hasMore = true;
			isLoading = true;
			page = 1;
			userInfoRequest.request(String.valueOf(uid));
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
		case R.id.tv_back:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * Body rows come from items, while header and footer come from HeadAdapter, enabled in
	 * initView. Body positions passed to the bind methods index items directly.
	 */
	class OthersPageAdapter extends HeadAdapter {

		/**
		 * View types of body rows; they must differ from the header and footer types handled in
		 * onCreateViewHolder.
		 */
		final static int GROUP = 1;
		final static int DYNAMIC = 0;
		List<ViewHolderItem> items;

		public OthersPageAdapter(List<ViewHolderItem> items) {
			this.items = items;
		}

		public int getCount() {
			return items.size();
		}

		@Override
		public int getItemType(int position) {
			return items.get(position).type;
		}

		@Override
		public void onBindBodyHolder(RecyclerView.ViewHolder holder, int position) {
			ViewHolderItem item = items.get(position);
			if (holder.getItemViewType() == GROUP) {
				GroupViewHolder groupHolder = (GroupViewHolder) holder;
				String time = item.obj.toString();
				groupHolder.tv_time.setText(time);
			} else {
				DynamicViewHolder dynamicHolder = (DynamicViewHolder) holder;
				Community dynamic = (Community) item.obj;
				// Shows only the first image of each post, in a square placeholder style without
				// rounding.
				loader.displayImage(dynamic.images.get(0).img, dynamicHolder.iv_dynamic, iconOptions);
			}
		}

		@Override
		public void onBindHeadHoder(RecyclerView.ViewHolder holder, final int position) {
			HeadViewHolder headHolder = (HeadViewHolder) holder;
			if (mUserInfo != null) {
				// The follow button is hidden when the profile belongs to the id App reports
				// through getUserId_2.
				if (mUserInfo.id.equals(App.getInstance().getUserId_2())) {
					headHolder.iv_attention.setVisibility(View.GONE);
				} else {
					headHolder.iv_attention.setVisibility(View.VISIBLE);
					// Values 2 and 4 show the same image selected, 3 shows it unselected, and 1
					// uses its own image. Any other value leaves the button as it was last bound.
					switch (mUserInfo.focus_status) {
					case 1:
						headHolder.iv_attention.setImageResource(R.drawable.button_yiguanzhu);
						break;
					case 2:
						headHolder.iv_attention.setImageResource(R.drawable.bg_fans_attention);
						headHolder.iv_attention.setSelected(true);
						break;
					case 3:
						headHolder.iv_attention.setImageResource(R.drawable.bg_fans_attention);
						headHolder.iv_attention.setSelected(false);
						break;
					case 4:
						headHolder.iv_attention.setImageResource(R.drawable.bg_fans_attention);
						headHolder.iv_attention.setSelected(true);
						break;
					}
				}
				loader.displayImage(mUserInfo.portrait_parent, headHolder.iv_userHead, roundOptions);
				headHolder.tv_userName.setText(mUserInfo.nickname);
				headHolder.tv_userGrade.setText(getString(R.string.community_level, mUserInfo.rank_level));
				headHolder.tv_attention.setText(getString(R.string.homepage_attention, mUserInfo.focus));
				headHolder.tv_fans.setText(getString(R.string.homepage_fans, mUserInfo.fans));
			} else {
				headHolder.iv_attention.setVisibility(View.GONE);
				headHolder.iv_userHead.setImageResource(R.drawable.mother_photo);
				headHolder.tv_userName.setText("");
				headHolder.tv_userGrade.setText(getString(R.string.community_level, 0));
				headHolder.tv_attention.setText(getString(R.string.homepage_attention, 0));
				headHolder.tv_fans.setText(getString(R.string.homepage_fans, 0));
			}
		}

		@Override
		public void onBindFootHoder(RecyclerView.ViewHolder holder, int position) {
			LoadingViewHolder loadingHolder = (LoadingViewHolder) holder;
			switch (progressType) {
			case 0:
				loadingHolder.ll_hasMore.setVisibility(View.VISIBLE);
				loadingHolder.tv_none.setVisibility(View.GONE);
				loadingHolder.iv_none.setVisibility(View.GONE);
				break;
			case 1:
				loadingHolder.ll_hasMore.setVisibility(View.GONE);
				loadingHolder.tv_none.setVisibility(View.GONE);
				loadingHolder.iv_none.setVisibility(View.VISIBLE);
				break;
			case 2:
				loadingHolder.ll_hasMore.setVisibility(View.GONE);
				loadingHolder.tv_none.setVisibility(View.VISIBLE);
				loadingHolder.iv_none.setVisibility(View.GONE);
				break;
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
			// Returns null for any type not listed here.
			RecyclerView.ViewHolder holder = null;
			View item;
			switch (type) {
			case GROUP:
				item = inflater.inflate(R.layout.layout_homepage_group, parent, false);
				holder = new GroupViewHolder(item);
				break;
			case DYNAMIC:
				item = inflater.inflate(R.layout.layout_homepage_dynamic, parent, false);
				holder = new DynamicViewHolder(item);
				break;
			case 32767:// header view type
				item = inflater.inflate(R.layout.layout_homepage_other_head, parent, false);
				holder = new HeadViewHolder(item);
				break;
			case 65534:// footer view type
				item = inflater.inflate(R.layout.layout_homepage_loading, parent, false);
				holder = new LoadingViewHolder(item);
				break;
			}
			return holder;
		}

		class GroupViewHolder extends RecyclerView.ViewHolder {

			TextView tv_time;

			public GroupViewHolder(View root) {
				super(root);
				tv_time = (TextView) root.findViewById(R.id.tv_time);
			}
		}

		class DynamicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
			ImageView iv_dynamic;

			public DynamicViewHolder(View root) {
				super(root);
				iv_dynamic = (ImageView) root.findViewById(R.id.iv_dynamic);
				iv_dynamic.setOnClickListener(this);
			}

			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.iv_dynamic:
					// getPosition() is an adapter position that counts the header, so it is
					// converted to an index into dynamicItems. Taps on anything other than a
					// DYNAMIC row are ignored.
					int position = adapter.getBodyPosition(getPosition());
					ViewHolderItem item = dynamicItems.get(position);
					if (item.type == DYNAMIC) {
						Community c = (Community) item.obj;
						startCommunityActivity(c);
					}
					break;
				}

			}

			/**
			 * Passes only dynamics, without group headers, plus the current paging state and the
			 * clicked item's id. "uid" is this profile's uid, as the text CommunityDetailActivity reads.
			 */
			private void startCommunityActivity(Community community) {
				List<Community> communitys = new ArrayList<Community>();
				for (ViewHolderItem item : dynamicItems) {
					if (item.type == DYNAMIC) {
						Community commItem = (Community) item.obj;
						communitys.add(commItem);
					}
				}
				Intent intent = new Intent(context, CommunityDetailActivity.class);
				intent.putExtra("uid", String.valueOf(uid));
				intent.putExtra("communitys", (Serializable) communitys);
				intent.putExtra("page", page);
				intent.putExtra("count", count);
				intent.putExtra("hasMore", hasMore);
				// The clicked post is passed by its id, not by its index in communitys.
				intent.putExtra("detailPositionId", community.id);
				startActivityForResult(intent, REQUEST_CODE);
			}
		}

		class HeadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

			TextView tv_userName;
			TextView tv_userGrade;
			TextView tv_attention;
			TextView tv_fans;
			ImageView iv_userHead;
			ImageView iv_attention;
			/**
			 * Set while a follow request is pending, so repeated taps do not send a second
			 * request. Every listener path and the default branch clear it.
			 */
			boolean isRequesting;

			public HeadViewHolder(View root) {
				super(root);
				iv_userHead = (ImageView) root.findViewById(R.id.iv_userHead);
				iv_attention = (ImageView) root.findViewById(R.id.iv_attention);
				tv_userName = (TextView) root.findViewById(R.id.tv_userName);
				tv_userGrade = (TextView) root.findViewById(R.id.tv_userGrade);
				tv_attention = (TextView) root.findViewById(R.id.tv_attention);
				tv_fans = (TextView) root.findViewById(R.id.tv_fans);
				iv_attention.setOnClickListener(this);
			}

			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.iv_attention:
					// Acts only when user info has loaded, App.isLoginedNotLogin() is true and no
					// request is pending.
					if (mUserInfo != null && App.getInstance().isLoginedNotLogin() && !isRequesting) {
						// Parsed from mUserInfo.id because AttentionBiz and Attention take an int;
						// this local value hides the activity's uid field.
						int uid = Integer.parseInt(mUserInfo.id.trim());
						final Attention atten = new Attention();
						atten.nickname = mUserInfo.nickname;
						atten.rank_level = mUserInfo.rank_level;
						atten.user_id = uid;
						atten.urlIcon = mUserInfo.portrait_parent;
						isRequesting = true;
						// Each status sends one request and, on success, moves to its paired
						// status: 1 becomes 4 and 3 becomes 2 with requestAttention(false), while
						// 2 becomes 3 and 4 becomes 1 with requestAttention(true). The broadcast's
						// isAttented flag matches the argument sent.
						switch (mUserInfo.focus_status) {
						case 1:
							new AttentionBiz(HomePageOthersActivity.this.context,
									new AttentionBiz.OnAttentionRequestListener() {
										public void onResponeOk() {
											isRequesting = false;
											mUserInfo.focus_status = 4;
											atten.type = 4;
											// setPackage keeps the broadcast inside this app.
											// receiverFrom lets this class's own Receiver skip it,
											// since the status was already updated above.
											Intent intent = new Intent("ACTION_ATTENTION");
											intent.setPackage(context.getPackageName());
											intent.putExtra("isAttented", false);
											intent.putExtra("attention", atten);
											intent.putExtra("receiverFrom",
													HomePageOthersActivity.class.getName());
											context.sendBroadcast(intent);
											iv_attention.setImageResource(R.drawable.bg_fans_attention);
											iv_attention.setSelected(true);
										}

										// Only statuses 1 and 4 show the failure message; 2 and 3
										// only clear isRequesting.
										public void onResponeFail(String msg, int responseCode) {
											isRequesting = false;
											Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
										}
									}).requestAttention(false, uid);
							break;
						case 2:
							new AttentionBiz(HomePageOthersActivity.this.context,
									new AttentionBiz.OnAttentionRequestListener() {
										public void onResponeOk() {
											isRequesting = false;
											mUserInfo.focus_status = 3;
											atten.type = 3;
											iv_attention.setImageResource(R.drawable.bg_fans_attention);
											iv_attention.setSelected(false);
											Intent intent = new Intent("ACTION_ATTENTION");
											intent.setPackage(context.getPackageName());
											intent.putExtra("isAttented", true);
											intent.putExtra("attention", atten);
											intent.putExtra("receiverFrom",
													HomePageOthersActivity.class.getName());
											context.sendBroadcast(intent);
										}

										public void onResponeFail(String msg, int responseCode) {
											isRequesting = false;
										}
									}).requestAttention(true, uid);
							break;
						case 3:
							new AttentionBiz(HomePageOthersActivity.this.context,
									new AttentionBiz.OnAttentionRequestListener() {
										public void onResponeOk() {
											isRequesting = false;
											mUserInfo.focus_status = 2;
											atten.type = 2;
											iv_attention.setImageResource(R.drawable.bg_fans_attention);
											iv_attention.setSelected(true);
											Intent intent = new Intent("ACTION_ATTENTION");
											intent.setPackage(context.getPackageName());
											intent.putExtra("isAttented", false);
											intent.putExtra("attention", atten);
											intent.putExtra("receiverFrom",
													HomePageOthersActivity.class.getName());
											context.sendBroadcast(intent);
										}

										public void onResponeFail(String msg, int responseCode) {
											isRequesting = false;
										}
									}).requestAttention(false, uid);
							break;
						case 4:
							new AttentionBiz(HomePageOthersActivity.this.context,
									new AttentionBiz.OnAttentionRequestListener() {
										public void onResponeOk() {
											isRequesting = false;
											mUserInfo.focus_status = 1;
											atten.type = 1;
											iv_attention.setImageResource(R.drawable.button_yiguanzhu);
											Intent intent = new Intent("ACTION_ATTENTION");
											intent.setPackage(context.getPackageName());
											intent.putExtra("isAttented", true);
											intent.putExtra("attention", atten);
											intent.putExtra("receiverFrom",
													HomePageOthersActivity.class.getName());
											context.sendBroadcast(intent);
										}

										public void onResponeFail(String msg, int responseCode) {
											isRequesting = false;
											Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
										}
									}).requestAttention(true, uid);
							break;
						default:
							isRequesting = false;
							break;
						}
					}
					break;
				}
			}
		}

		class LoadingViewHolder extends RecyclerView.ViewHolder {

			View ll_hasMore;
			ImageView iv_none;
			TextView tv_none;

			public LoadingViewHolder(View root) {
				super(root);
				ll_hasMore = root.findViewById(R.id.ll_hasMore);
				iv_none = (ImageView) root.findViewById(R.id.iv_none);
				tv_none = (TextView) root.findViewById(R.id.tv_none);
			}
		}
	}

	class Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Applies follow changes made on other screens to the shown user, using the same pairs
			// the button uses: with isAttented false, 1 becomes 4 and 3 becomes 2; with isAttented
			// true, 2 becomes 3 and 4 becomes 1. Any other mix leaves the status unchanged.
			String action = intent.getAction();
			if (mUserInfo == null) {
				return;
			}
			if ("ACTION_ATTENTION".equals(action)) {
				String from = intent.getStringExtra("receiverFrom");
				// Skips this class's own broadcasts, whose status change was already applied in
				// the click listener.
				if (HomePageOthersActivity.class.getName().equals(from)) {
					return;
				}
				Object extra;
				// A missing or unreadable extra, or one that is not an Attention, ends handling
				// without any change.
				try {
					extra = intent.getSerializableExtra("attention");
				} catch (RuntimeException e) {
					return;
				}
				if (!(extra instanceof Attention)) {
					return;
				}
				Attention atten = (Attention) extra;
				boolean isAttented = intent.getBooleanExtra("isAttented", false);
				// The int user_id is compared as text with the String id of the loaded user.
				if (String.valueOf(atten.user_id).equals(mUserInfo.id)) {
					switch (mUserInfo.focus_status) {
					case 1:
						if (!isAttented) {
							mUserInfo.focus_status = 4;
						}
						break;
					case 2:
						if (isAttented) {
							mUserInfo.focus_status = 3;
						}
						break;
					case 3:
						if (!isAttented) {
							mUserInfo.focus_status = 2;
						}
						break;
					case 4:
						if (isAttented) {
							mUserInfo.focus_status = 1;
						}
						break;
					}
					// Rebinds the header even when the status did not change.
					adapter.notifyItemChanged(0);
				}
			}
		}

	}
}
