/*
 * Shows a paged, pull-to-refresh list of community posts of one type, fetched through
 * CommunityChatListBiz with the current page and page size, and keeps rows in step with broadcasts
 * about login, praises, comments and removals. onCreate registers the receiver, and onCreateView
 * must run initView before initData because the adapter is attached to the RecyclerView that
 * initView finds. reset() starts a fresh first-page load, and the login broadcast calls it. Paging
 * state (page, isLoading, isFirstLoad, hasNextPager) is shared by the scroll listener, the refresh
 * listener and the response callbacks, and the footer row follows progressType. Praise taps go
 * through PraiseRequest, guarded by one isPraising flag for all rows, and a double-tap touch
 * listener scrolls back to the top.
 */
package com.go1233.community.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaj.library.utils.ToastUtil;
import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.chinaj.library.utils.imageloader.core.display.RoundedBitmapDisplayer;
import com.go1233.R;
import com.go1233.app.App;
import com.go1233.bean.Community;
import com.go1233.bean.CommunityImage;
import com.go1233.community.http.CommunityChatListBiz;
import com.go1233.community.http.PraiseRequest;
import com.go1233.db.DaoSharedPreferences;
import com.go1233.filter.TimeUtils;
import com.go1233.lib.help.Helper;
import com.go1233.lib.pulldown.RefreshBase;
import com.go1233.lib.pulldown.RefreshRecyclerView;
import com.go1233.lib.pulldown.adapter.HeadAdapter;
import com.go1233.setting.ui.HomePageOthersActivity;
import com.go1233.setting.ui.LoginActivity;
import com.go1233.setting.ui.RegisterActivity;
import com.go1233.umeng.lib.helper.UmengShareHelper;
import com.go1233.widget.LabelBoardGroup;
import com.go1233.widget.LabelGroup;
import com.go1233.widget.LoadingView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 社区消息
 */
@SuppressLint("InflateParams")
public class AttentionFragment2 extends Fragment implements View.OnClickListener {

	Activity context;
	LayoutInflater inflater;

	CommunityChatListBiz communityBiz;
	/**
	 * 0 makes the footer show the loading row and 1 the no-more text; onResponeOk picks it from
	 * hasMore.
	 */
	int progressType = 0;
	boolean hasNextPager = true;
	/**
	 * Starts true, so the scroll listener cannot request a next page before the first response
	 * arrives and sets it false.
	 */
	boolean isLoading = true;
	/**
	 * When true, the next successful response replaces the list instead of appending to it;
	 * getCommunityList clears it once page exceeds 1.
	 */
	boolean isFirstLoad = true;
	int type;
	/**
	 * 1-based page index sent with each request; the scroll listener advances it and a failed
	 * later page steps it back.
	 */
	int page = 1;
	/**
	 * Page size sent with each request and passed on to the detail screen.
	 */
	int count = 10;

	RecyclerView rv_content;
	LinearLayoutManager layout;
	AttenAdapter adapter;

	List<Community> communitys;
	AttenReceiver receiver;
	/**
	 * One flag for the whole fragment, so while any praise request is pending, taps on every row's
	 * praise area are ignored.
	 */
	boolean isPraising;

	DisplayImageOptions options; // square图
	DisplayImageOptions roundOptions; // 圆形图片
	ImageLoader loader;

	RefreshRecyclerView mRefreshView;
	LoadingView mLoadingView; // 加载布局
	LinearLayout ll_unLogin;// 没有登录状态需要显示的layout
	TextView tv_login;
	TextView tv_regeist;
	private UmengShareHelper umengShareHelper;

	/**
	 * Stores type in the arguments bundle; onCreate reads it from getArguments(), so the fragment
	 * needs such a bundle when it is created.
	 */
	public static AttentionFragment2 newInstance(int type) {
		AttentionFragment2 f = new AttentionFragment2();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is kept because the receiver registered on it here is unregistered from the
		// same object in onDestroy.
		context = getActivity();
		type = getArguments().getInt("type");
		receiver = new AttenReceiver();
		IntentFilter filter = new IntentFilter(
				"ACTION_ATTENTION");
		filter.addAction("com.go1233.login");
		filter.addAction("ACTION_PRAISE");
		filter.addAction("ACTION_COMMENT");
		filter.addAction("ACTION_COMMUNITYREMOVE");
		context.registerReceiver(receiver, filter);
	}

	/**
	 * Login reloads everything through reset(); praise, comment and removal updates look the post
	 * up by id in the loaded list, so a post that is not loaded is left alone.
	 */
	class AttenReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (action.equals("com.go1233.login")) {
					reset();
				} else if (action.equals("ACTION_PRAISE")) {
					// Missing extras fall back to -1, which setPraiseState treats as leaving that
					// field unchanged.
					int id = intent.getIntExtra("communityId", -1);
					int praiseCount = intent.getIntExtra("praiseCount", -1);
					int praiseByMe = intent.getIntExtra("praiseByMe", -1);

					setPraiseState(id, praiseCount, praiseByMe);
				} else if (action.equals("ACTION_COMMENT")) {
					int id = intent.getIntExtra("communityId", -1);
					int replyCount = intent.getIntExtra("commentCount", -1);
					setCommentState(id, replyCount);
				} else if (action.equals("ACTION_COMMUNITYREMOVE")) {
					Community community = (Community) intent
							.getSerializableExtra("community");
					removeCommunity(community);
				}
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View v = inflater.inflate(R.layout.layout_refreshrecyclerview_loading,
				null);
		// initView must come first: initData sets the adapter on rv_content, which initView looks
		// up.
		initView(v);
		initData();
		return v;
	}

	private void initView(View v) {

		mRefreshView = (RefreshRecyclerView) v.findViewById(R.id.mRefreshView);
		rv_content = mRefreshView.getRefreshView();

		layout = new LinearLayoutManager(context);
		layout.setOrientation(LinearLayoutManager.VERTICAL);
		rv_content.setLayoutManager(layout);

		// Infinite scroll: once the last visible position reaches the last adapter item, the next
		// page is requested. isLoading blocks repeats while a request is pending, and hasNextPager
		// stops paging after the server reports no more.
		rv_content.setOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (adapter == null) {
					return;
				}
				if (!isLoading && hasNextPager) {
					int lastVisibleItemPosition = layout
							.findLastVisibleItemPosition();
					// Example: if the adapter reports 11 items and page is 1, reaching position 10
					// sets page to 2 and requests it.
					if (lastVisibleItemPosition >= adapter.getItemCount() - 1) {
						page++;
						getCommunityList();
					}
				}
			}
		});

		// Pull-to-refresh restarts at page 1 with isFirstLoad set, so the response replaces the
		// list rather than appending to it.
		mRefreshView.setOnRefreshListener(new RefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isFirstLoad = true;
				page = 1;
				getCommunityList();
			}
		});

		mLoadingView = (LoadingView) v.findViewById(R.id.loading);

		ll_unLogin = (LinearLayout) v.findViewById(R.id.ll_unlogin);
		tv_login = (TextView) v.findViewById(R.id.tv_login);
		tv_regeist = (TextView) v.findViewById(R.id.tv_regeist);

		tv_regeist.setOnClickListener(this);
		tv_login.setOnClickListener(this);

	}

	/**
	 * Builds the image options, the empty list and the adapter, then wires the response callbacks
	 * into the CommunityChatListBiz that getCommunityList uses for every request.
	 */
	private void initData() {
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic)
				.showImageOnFail(R.drawable.default_ic)
				.showImageForEmptyUri(R.drawable.default_ic)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Avatars use one placeholder for loading, empty URI and failure, and are drawn rounded
		// with radius 150.
		roundOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.mother_photo)
				.showImageForEmptyUri(R.drawable.mother_photo)
				.showImageOnFail(R.drawable.mother_photo)
				.displayer(new RoundedBitmapDisplayer(150)).build();
		loader = ImageLoader.getInstance();
		communitys = new ArrayList<Community>();

		adapter = new AttenAdapter();
		rv_content.setAdapter(adapter);

		CommunityChatListBiz.OnCommunityChatListener listener = new CommunityChatListBiz.OnCommunityChatListener() {

			@Override
			public void onResponeOk(List<Community> result, boolean hasMore) {
				// A successful response clears isLoading so the scroll listener can page again.
				hasNextPager = hasMore;
				isLoading = false;
				// A first load (reset or refresh) replaces the list, ends the refresh animation
				// and re-enables the scrolling that reset() turned off.
				if (isFirstLoad) {
					communitys.clear();
					mRefreshView.setCanScroll(true);
					mRefreshView.refreshOver();

					// An empty first page hides the footer and shows the empty state; otherwise
					// the footer follows hasMore.
					if (result != null && result.size() > 0) {
						mLoadingView.hide();
						communitys.addAll(result);
						if (hasMore) {
							progressType = 0;
						} else {
							progressType = 1;
						}
						adapter.setFooterViewShow(true);
					} else {
						adapter.setFooterViewShow(false);
						mLoadingView.showEmpty();
					}
					adapter.notifyDataSetChanged();
				} else {
					int lastPosition = layout.getItemCount() - 1;
					// A later page is appended; even an empty page still updates the footer from
					// hasMore.
					if (result != null && result.size() > 0) {
						communitys.addAll(result);
					}
					if (hasMore) {
						progressType = 0;
					} else {
						progressType = 1;
					}
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onResponeFail(String msg, int responseCode) {
				ToastUtil.show(context, msg);
				// A failed later page rolls page back so the next scroll asks for the same page
				// again; e.g. page 3 fails, page returns to 2, and the next scroll requests 3.
				// isLoading is cleared only in this branch.
				if (!isFirstLoad && page > 1) {
					page--;
					isLoading = false;
				}
				if (isFirstLoad) {
					mRefreshView.refreshOver();
				}
				mLoadingView.hide();
			}
		};
		communityBiz = new CommunityChatListBiz(listener);
	}

	/**
	 * Marks a request in flight and sends type, page and count; the answer arrives in the listener
	 * built in initData.
	 */
	private void getCommunityList() {
		isLoading = true;
		// Any page beyond 1 is an append, so isFirstLoad is cleared before the request and stays
		// cleared until refresh or reset sets it again.
		if (page > 1) {
			isFirstLoad = false;
		}
		communityBiz.requestCommunityList(type, page, count);
	}

	/**
	 * Body rows come from communitys through getCount; the footer row is bound from progressType.
	 */
	class AttenAdapter extends HeadAdapter {

		@Override
		public int getCount() {
			return communitys.size();
		}

		/**
		 * position indexes communitys directly, so it is a list index; the label click handler
		 * below captures it too.
		 */
		@Override
		public void onBindBodyHolder(RecyclerView.ViewHolder holder, final int position) {
			BodyViewHolder vh = (BodyViewHolder) holder;
			// 先移除所有的labelGroup
			vh.lbg_group.removeAllViews();

			Community community = communitys.get(position);
			loader.displayImage(community.user.portrait, vh.iv_userImg,
					roundOptions);
			vh.tv_userName.setText(community.user.nickname);
			vh.tv_time.setText(community.add_time);
			vh.tv_communityGrade.setText(getString(R.string.community_level,
					community.user.rank_level));

			// praise_by_me equal to 1 selects the filled icon; any other value shows the plain
			// one.
			if (community.praise_by_me == 1) {
				vh.iv_communityPraise.setImageResource(R.drawable.icon_zan1);
			} else {
				vh.iv_communityPraise
						.setImageResource(R.drawable.bg_community_praise);
			}

			// Counts of zero or less show a label string instead of a number; the praise count
			// below works the same way.
			if (community.replyCount > 0) {
				vh.tv_commentCount.setText(String.valueOf(community.replyCount));
			} else {
				vh.tv_commentCount.setText(getString(R.string.community_comment));
			}

			if (community.praise_count > 0) {
				vh.tv_praise.setText(String.valueOf(community.praise_count));
			} else {
				vh.tv_praise.setText(getString(R.string.community_praise));
			}

			// 加载图片
			if (community.images.size() > 0) {
				// Only the first image is shown, and only its markups become labels; a post with
				// no images shows neither.
				final CommunityImage communityImage = community.images.get(0);
				loader.displayImage(communityImage.img, vh.iv_logo, options);

				// 标签
				List<CommunityImage.MarkUp> markUps = communityImage.markup;
				// Each markup becomes a non-editable LabelGroup at its stored point, with its type
				// and drawable.
				for (int i = 0; i < markUps.size(); i++) {
					CommunityImage.MarkUp markUp = markUps.get(i);
					PointF point = new PointF();
					point.set(markUp.point.x, markUp.point.y);
					int style = markUp.type;
					LabelGroup group = new LabelGroup(context, point, style,
							markUp.getDrawableRes());
					// The loop index is copied, and the bound position captured, so a tap on a
					// label opens the detail screen at this post and this label.
					final int markUpPosition = i;
					group.setOnRemoveClickListener(new LabelGroup.OnRemoveClickListener() {

						@Override
						public void onRemoveClick(LabelGroup group) {
							Intent intent = new Intent(context,
									CommunityDetailActivity2.class);
							intent.putExtra("communitys",
									(Serializable) communitys);
							intent.putExtra("page", page);
							intent.putExtra("count", count);
							intent.putExtra("detailPosition", position);
							intent.putExtra("hasMore", hasNextPager);
							intent.putExtra("type", type);
							intent.putExtra("markUpPosition", markUpPosition);
							startActivity(intent);
						}
					});
					group.setShouldEdit(false);
					vh.lbg_group.addView(group);
				}
			}

			vh.tv_descript.setText(community.description);

		}

		/**
		 * Handles taps on the row, avatar, comment, praise and share areas, plus touches on the
		 * label board.
		 */
		class BodyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
				LabelBoardGroup.OnTouchAddItemListener {

			View root;

			ImageView iv_userImg; // 头像
			TextView tv_attention; // 关注, 隐藏
			TextView tv_userName; // 用户名

			TextView tv_communityGrade; // 社区等级
			TextView tv_time; // 时间

			ImageView iv_logo; // square 图
			TextView tv_descript; // 描述

			LabelBoardGroup lbg_group; // 添加标签

			TextView tv_praise; // 点赞
			TextView tv_commentCount; // 评论

			ImageView iv_communityPraise;
			LinearLayout ll_comment;
			LinearLayout ll_praise;
			LinearLayout ll_share;

			public BodyViewHolder(View v) {
				super(v);
				root = v.findViewById(R.id.root);

				iv_userImg = (ImageView) v.findViewById(R.id.iv_userImg);

				iv_logo = (ImageView) v.findViewById(R.id.iv_logo);

				iv_communityPraise = (ImageView) v
						.findViewById(R.id.iv_communityPraise);

				tv_attention = (TextView) v.findViewById(R.id.tv_attention);
				// The follow button is always hidden in this list.
				tv_attention.setVisibility(View.GONE);

				tv_userName = (TextView) v.findViewById(R.id.tv_userName);

				tv_communityGrade = (TextView) v
						.findViewById(R.id.tv_communityGrade);

				tv_time = (TextView) v.findViewById(R.id.tv_time);

				tv_descript = (TextView) v.findViewById(R.id.tv_descript);

				tv_praise = (TextView) v.findViewById(R.id.tv_praise);

				tv_commentCount = (TextView) v
						.findViewById(R.id.tv_commentCount);

				lbg_group = (LabelBoardGroup) v.findViewById(R.id.lbg_group);

				ll_praise = (LinearLayout) v.findViewById(R.id.ll_praise);
				ll_comment = (LinearLayout) v.findViewById(R.id.ll_comment);
				ll_share = (LinearLayout) v.findViewById(R.id.ll_share);

				root.setOnClickListener(this);
				iv_userImg.setOnClickListener(this);
				ll_comment.setOnClickListener(this);
				ll_praise.setOnClickListener(this);
				ll_share.setOnClickListener(this);
				lbg_group.setOnTouchAddItemListener(this);
			}

			@Override
			public void onClick(View v) {
				// getPosition() is the adapter position, used later for notifyItemChanged;
				// getBodyPosition turns it into the index used with communitys.
				final int bodyPosition = getPosition();
				final int position = getBodyPosition(bodyPosition);
				final Community community = communitys.get(position);
				switch (v.getId()) {
				case R.id.root:
				case R.id.ll_comment:
					startCommunityDetail(position);
					break;
				case R.id.iv_userImg: // 头像
					// Avatar and praise taps do nothing when App.getInstance().isLoginedNotLogin()
					// returns false.
					if (App.getInstance().isLoginedNotLogin()) {
						Intent intent = new Intent(context,
								HomePageOthersActivity.class);
						intent.putExtra("uid", community.user.id);
						startActivity(intent);
					}
					break;
				case R.id.ll_praise: // 赞
					if (App.getInstance().isLoginedNotLogin()) {
						// A praised post sends PraiseRequest with 1 and an unpraised one with 0;
						// on success the row takes the returned count and the flipped
						// praise_by_me, then is rebound.
						if (community.praise_by_me == 1) {
							if (!isPraising) {
								PraiseRequest.OnPraiseListener listener = new PraiseRequest.OnPraiseListener() {

									@Override
									public void onResponeOk(boolean needLogin,
											int count) {
										isPraising = false;
										// needLogin shows an expiry toast and leaves the post's
										// praise state unchanged.
										if (needLogin) {
											Toast.makeText(context, "您的账号已过期,请重新登陆",
													Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(context, "取消点赞成功",
													0).show();
											community.praise_by_me = 0;
											community.praise_count = count;
											notifyItemChanged(bodyPosition);
										}
									}

									@Override
									public void onResponeFail(String msg,
											int responseCode) {
										isPraising = false;
										Toast.makeText(context, msg, 0).show();
									}
								};
								// Set before sending so a second tap during the request is
								// ignored; each callback clears it.
								isPraising = true;
								new PraiseRequest(listener, 1).request(
										community.id);
							}
						} else {
							if (!isPraising) {
								PraiseRequest.OnPraiseListener listener = new PraiseRequest.OnPraiseListener() {

									@Override
									public void onResponeOk(boolean needLogin,
											int count) {
										isPraising = false;
										if (needLogin) {
											Toast.makeText(context, "您的账号已过期,请重新登陆",
													Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(context, "点赞成功", 0)
													.show();
											community.praise_by_me = 1;
											community.praise_count = count;
											notifyItemChanged(bodyPosition);
										}
									}

									@Override
									public void onResponeFail(String msg,
											int responseCode) {
										Toast.makeText(context, msg, 0).show();
										isPraising = false;
									}
								};
								isPraising = true;
								new PraiseRequest(listener, 0).request(
										community.id);
							}
						}
					}
					break;
				case R.id.ll_share:
					share(community);
					break;
				default:
					break;
				}
			}

			@Override
			public void onClick(float x, float y) {
				int position = getBodyPosition(getPosition());
				startCommunityDetail(position);
			}

		}

		/**
		 * A post without images is not shared: nothing happens.
		 */
		private void share(Community community) {
			List<CommunityImage> images = community.images;
			if (images.size() > 0) {
				CommunityImage img = images.get(0);
				// The share helper is created on first use and reused for later shares.
				if (Helper.isNull(umengShareHelper)) {
					umengShareHelper = new UmengShareHelper(context);
				}
				// Title and description joined by a comma; String.valueOf turns a null title into
				// the text "null". E.g. title "A" and description "B" give "A,B", used as both
				// title and body for every target.
				String text = new StringBuilder(String.valueOf(community.share_title))
						.append(",").append(community.share_description)
						.toString();
				umengShareHelper.addWeiXinContent(text, text, img.img,
						community.share_url);
				umengShareHelper.addWeiXinFirendContent(text, text,
						img.img, community.share_url);
				umengShareHelper.addSinaContent(text, text, img.img,
						community.share_url);
				umengShareHelper.addQQContent(text, text, img.img,
						community.share_url);
				umengShareHelper.postShare(context.getWindow().getDecorView());
			}
		}

		/**
		 * Hands the whole loaded list and the paging state (page, count, hasMore, type) to
		 * CommunityDetailActivity2 together with the tapped index.
		 */
		private void startCommunityDetail(int position) {
			Intent intent = new Intent(context, CommunityDetailActivity2.class);
			intent.putExtra("communitys", (Serializable) communitys);
			intent.putExtra("page", page);
			intent.putExtra("count", count);
			intent.putExtra("detailPosition", position);
			intent.putExtra("hasMore", hasNextPager);
			intent.putExtra("type", type);
			startActivity(intent);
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

		/**
		 * progressType 0 shows the loading row, 1 the no-more text and 2 the no-follow text; other
		 * values leave the footer views as they were.
		 */
		@Override
		public void onBindFootHoder(RecyclerView.ViewHolder holder, int position) {
			FootViewHolder vh = (FootViewHolder) holder;
			switch (progressType) {
			case 0:
				vh.ll_hasMore.setVisibility(View.VISIBLE);
				vh.tv_none.setVisibility(View.GONE);
				break;
			case 1:
				vh.ll_hasMore.setVisibility(View.GONE);
				vh.tv_none.setVisibility(View.VISIBLE);
				vh.tv_none.setText("没有更多了…");
				break;
			case 2:
				vh.ll_hasMore.setVisibility(View.GONE);
				vh.tv_none.setVisibility(View.VISIBLE);
				vh.tv_none.setText("暂无关注…");
				break;
			default:
				break;
			}
		}

		/**
		 * View type 0 inflates a post row and 65534 the footer row; the holder is chosen by the
		 * same switch.
		 */
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
			RecyclerView.ViewHolder holder = null;
			View item;
			switch (type) {
			case 0: // 内容
				item = inflater.inflate(R.layout.action_item, parent, false);
				holder = new BodyViewHolder(item);
				break;
			case 65534: // 底部加载
				item = inflater.inflate(R.layout.recyclerview_loading, parent,
						false);
				holder = new FootViewHolder(item);
				break;
			default:
				break;
			}
			return holder;
		}
	}

	/**
	 * Finds the first post with the id and rebinds it; a negative count, such as the -1 default
	 * when the extra is missing, still rebinds without changing replyCount.
	 */
	private void setCommentState(int id, int count) {
		// Returns early for broadcasts that arrive before onCreateView has built the list and
		// adapter.
		if (communitys == null || adapter == null) {
			return;
		}
		int changedPosition = -1;
		for (int i = 0; i < communitys.size(); i++) {
			Community community = communitys.get(i);
			if (community.id == id) {
				changedPosition = i;
				if (count >= 0) {
					community.replyCount = count;
				}
				break;
			}
		}
		if (changedPosition >= 0) {
			adapter.notifyItemChanged(changedPosition);
		}
	}

	/**
	 * Removes the first post with the same id, then notifies the removal only when its old index
	 * is below the layout's item count minus one; otherwise the list changes without a
	 * notification.
	 */
	private void removeCommunity(Community community) {
		if (communitys == null || adapter == null) {
			return;
		}
		int changedPosition = -1;
		for (int i = 0; i < communitys.size(); i++) {
			Community communityInList = communitys.get(i);
			int id = communityInList.id;
			if (community.id == id) {
				changedPosition = i;
				communitys.remove(i);
				break;
			}
		}
		if (changedPosition >= 0) {
			if (changedPosition < layout.getItemCount() - 1) {
				adapter.notifyItemRemoved(changedPosition);
			}
		}
	}

	/**
	 * Same lookup as setCommentState; each negative argument leaves its field untouched, so a
	 * broadcast can update only the count or only the flag.
	 */
	private void setPraiseState(int id, int count, int praiseByMe) {
		if (communitys == null || adapter == null) {
			return;
		}
		int changedPosiion = -1;
		for (int i = 0; i < communitys.size(); i++) {
			Community community = communitys.get(i);
			if (community.id == id) {
				changedPosiion = i;
				if (count >= 0) {
					community.praise_count = count;
				}
				if (praiseByMe >= 0) {
					community.praise_by_me = praiseByMe;
				}
				break;
			}
		}
		if (changedPosiion >= 0) {
			adapter.notifyItemChanged(changedPosiion);
		}
	}

	/**
	 * Clears the list and hides the footer, then either shows the login panel when there is no
	 * login, or shows the list and starts a first-page load; refresh-view scrolling stays off
	 * until onResponeOk turns it back on.
	 */
	public void reset() {
		page = 1;
		isFirstLoad = true;
		communitys.clear();
		adapter.setFooterViewShow(false);
		adapter.notifyDataSetChanged();
		if (!App.getInstance().isLogined()) {
			ll_unLogin.setVisibility(View.VISIBLE);
			mRefreshView.setVisibility(View.GONE);
			mLoadingView.hide();
		} else {
			ll_unLogin.setVisibility(View.GONE);
			mRefreshView.setVisibility(View.VISIBLE);
			mRefreshView.setCanScroll(false);
			// Without a network the error view is shown and no request is sent.
			if (!TimeUtils.isNetworkConnected(context)) {
				mLoadingView.showNetWorkError();
			} else {
				mLoadingView.showLoading();
				getCommunityList();
			}
		}
	}

	/**
	 * Both buttons clear the stored session before opening login or registration.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login:
			App.getInstance().setSession(null);
			DaoSharedPreferences.getInstance().setCurrentSessionId("");
			Intent intent = new Intent();
			intent.setClass(context, LoginActivity.class);
			intent.putExtra("extra:come_from", 4);
			context.startActivity(intent);
			break;
		case R.id.tv_regeist:
			App.getInstance().setSession(null);
			DaoSharedPreferences.getInstance().setCurrentSessionId("");
			Intent regist = new Intent();
			regist.setClass(context, RegisterActivity.class);
			context.startActivity(regist);
			break;
		}

	}

	/**
	 * Unregisters the receiver that onCreate registered on the same activity.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
	}

	/**
	 * Double-tap state: clickcount counts presses within the window, firstClick and lastClick hold
	 * press times in milliseconds, and 0 means unset.
	 */
	private int clickcount = 0;
	private long firstClick = 0;
	private long lastClick = 0;

	// 双击回到顶部
	public View.OnTouchListener ontouchlistener1 = new View.OnTouchListener() {

		// Example: presses at t and t+300 ms count as a double tap and scroll up; a second press
		// at t+700 ms exceeds 500 ms, so the count restarts and that press becomes the new first
		// press. Returns true for every event, consuming the view's touches.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (firstClick != 0
						&& System.currentTimeMillis() - firstClick > 500) {
					clickcount = 0;
				}
				clickcount++;
				if (clickcount == 1) {
					firstClick = System.currentTimeMillis();
				} else if (clickcount == 2) {
					lastClick = System.currentTimeMillis();
					if (lastClick - firstClick < 500) {
						// Far down the list it first jumps to position 4, so the smooth scroll to
						// 0 covers only a few rows.
						if (layout.findLastVisibleItemPosition() > 5) {
							rv_content.scrollToPosition(4);
							rv_content.smoothScrollToPosition(0);
						} else {
							rv_content.smoothScrollToPosition(0);
						}

					}
					// A second press exactly 500 ms after the first passes the reset check but
					// fails the under-500 test, so it only clears the state.
					clear();
				}
			}
			return true;
		}

		private void clear() {
			clickcount = 0;
			firstClick = 0;
			lastClick = 0;
		}
	};
}
