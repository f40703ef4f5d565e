/*
 * Shows a paged feed of community posts in a RecyclerView, with a banner carousel as the header
 * row and a loading or end-of-list row as the footer. Startup and pull-to-refresh both send the
 * banner request first. Its success callback clears the post list and loads page 1. Scrolling to
 * the last row loads each later page. Fields such as communitys, page, isLoading, hasNextPager,
 * isFirstLoad and progressType are shared by the scroll listener, the request callbacks and the
 * adapter. A broadcast receiver applies follow, praise, comment-count and removal changes made
 * elsewhere to the matching posts. The detail screen is opened with request code 1 and returns
 * extra posts and paging state.
 */
package com.go1233.community.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.chinaj.library.utils.ToastUtil;
import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.chinaj.library.utils.imageloader.core.display.RoundedBitmapDisplayer;
import com.go1233.R;
import com.go1233.app.App;
import com.go1233.bean.Attention;
import com.go1233.bean.Banner;
import com.go1233.bean.Community;
import com.go1233.bean.CommunityImage;
import com.go1233.bean.CommunityImage.MarkUp;
import com.go1233.community.http.AttentionBiz;
import com.go1233.community.http.AttentionBiz.OnAttentionRequestListener;
import com.go1233.community.http.CommunityBannerRequest;
import com.go1233.community.http.CommunityBannerRequest.OnBannerListener;
import com.go1233.community.http.CommunityChatListBiz;
import com.go1233.community.http.CommunityChatListBiz.OnCommunityChatListener;
import com.go1233.community.http.PraiseRequest;
import com.go1233.community.http.PraiseRequest.OnPraiseListener;
import com.go1233.filter.TimeUtils;
import com.go1233.lib.help.Helper;
import com.go1233.lib.pulldown.RefreshBase;
import com.go1233.lib.pulldown.RefreshRecyclerView;
import com.go1233.lib.pulldown.adapter.HeadAdapter;
import com.go1233.setting.ui.HomePageOthersActivity;
import com.go1233.umeng.lib.helper.UmengShareHelper;
import com.go1233.widget.BannerTip;
import com.go1233.widget.LabelBoardGroup;
import com.go1233.widget.LabelBoardGroup.OnTouchAddItemListener;
import com.go1233.widget.LabelGroup;
import com.go1233.widget.LabelGroup.OnRemoveClickListener;
import com.go1233.widget.LoadingView;
import com.go1233.widget.SpannedTextView;
import com.go1233.widget.refresh.AutoScrollViewPager;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows and banner pages are inflated with a null parent in places, which is why the lint warning
 * is suppressed.
 */
@SuppressLint("InflateParams")
public class ActionFragment2 extends Fragment {
	/**
	 * Host activity captured in onCreate; the receiver is registered and unregistered on this same
	 * context, and it is also the base for every Intent and toast.
	 */
	Activity context;
	/**
	 * Saved in onCreateView and used by both adapters to inflate rows and banner pages, so neither
	 * adapter may create views before onCreateView runs.
	 */
	LayoutInflater inflater;

	CommunityFocusReceiver receiver;

	RefreshRecyclerView mRefreshView;
	RecyclerView rv_content;

	ActionAdapter adapter;
	private UmengShareHelper umengShareHelper;
	/**
	 * Text colour of the clickable activity-title span drawn in front of a post description.
	 */
	int actColor = Color.parseColor("#e65085");

	BannerAdapter bannerAdapter;
	/**
	 * Set when new banner data has been copied in; onBindHeadHoder consumes it once to refresh the
	 * pager and the dot count.
	 */
	boolean headNeedNotifychanged = false;

	/**
	 * Footer state read by onBindFootHoder: 0 shows the loading row, 1 shows the no-more text and
	 * 2 shows the no-recommendations text.
	 */
	int progressType = 0;
	boolean hasNextPager = true;
	/**
	 * Starts true so the scroll listener cannot request page 2 before the first banner and list
	 * replies arrive.
	 */
	boolean isLoading = true;
	/**
	 * True while page 1 is being loaded; the list callback uses it to decide whether an empty
	 * reply means there are no posts at all.
	 */
	boolean isFirstLoad = true;

	List<Banner> banners;
	List<Community> communitys;

	LoadingView mLoadingView;

	CommunityBannerRequest bannerRequest;
	
	CommunityChatListBiz communityBiz;

	DisplayImageOptions options;
	DisplayImageOptions roundOptions;
	
	LinearLayoutManager layout;
	
	ImageLoader loader;

	/**
	 * One-based page counter; it is decremented on failure so that the next scroll retries the
	 * same page.
	 */
	int page = 1;
	int count = 10;
	
	/**
	 * Read from the arguments in onCreate and passed with every list request.
	 */
	int type;

	/**
	 * Stores type in the arguments bundle. Creating the fragment through this method keeps
	 * getArguments() non-null in onCreate, where a null bundle would throw.
	 */
	public static ActionFragment2 newInstance(int type) {
		ActionFragment2 f = new ActionFragment2();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = getActivity();
		
		type = getArguments().getInt("type");
		
		receiver = new CommunityFocusReceiver();
		// Listens for five actions. The receiver must be unregistered in onDestroy on the same
		// context, or it leaks past the fragment.
		IntentFilter filter = new IntentFilter("ACTION_ATTENTION");
		filter.addAction("com.go1233.login");
		filter.addAction("ACTION_PRAISE");
		filter.addAction("ACTION_COMMENT");
		filter.addAction("ACTION_COMMUNITYREMOVE");
		context.registerReceiver(receiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		this.inflater = inflater;
		
		View v = inflater.inflate(R.layout.layout_refreshrecyclerview_loading,null);
		// initView must run before initData, because initData attaches the adapter to rv_content
		// and drives mRefreshView and mLoadingView.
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
		// Endless paging. Each scroll event checks whether the last visible row is the final
		// adapter row, and if so loads the next page.
		rv_content.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (adapter == null) {
					return;
				}
				// isLoading stays true until a list reply arrives, so repeated scroll events
				// during one request do not bump page again.
				if (isLoading || !hasNextPager) {// 正在加载或已经全部加载完毕
					return;
				}

				int lastVisibleItemPosition = layout.findLastVisibleItemPosition();
				// Example: with 12 rows in the adapter, the next page is requested once position
				// 11 becomes visible.
				if (lastVisibleItemPosition >= adapter.getItemCount() - 1) {
					page++;
					getCommunityList();
				}

			}
		});
		mRefreshView.setOnRefreshListener(new RefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh goes back to page 1 and sets isFirstLoad and isLoading before the banner
				// request. The banner success callback then clears the list and loads page 1
				// again.
				page=1;
				isFirstLoad=true;
				isLoading=true;
				bannerRequest.request(3);
			}
		});

		mLoadingView = (LoadingView) v.findViewById(R.id.loading);

	}

	private void initData() {
		// RGB_565 uses two bytes per pixel instead of four, so post and banner images take half
		// the memory.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic)
				.showImageOnFail(R.drawable.default_ic).showImageForEmptyUri(R.drawable.default_ic)
				.bitmapConfig(Bitmap.Config.RGB_565).build();// 在url为null或内存不足的时候也能显示默认图片

		// Avatar options: the mother_photo placeholder for loading, empty and failed states, drawn
		// with rounded corners of radius 150.
		roundOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.mother_photo)
				.showImageForEmptyUri(R.drawable.mother_photo).showImageOnFail(R.drawable.mother_photo).displayer(new RoundedBitmapDisplayer(150)).build();

		loader = ImageLoader.getInstance();

		// The list must exist before the adapter, because getCount and the bind methods read it
		// directly.
		communitys = new ArrayList<Community>();
		adapter = new ActionAdapter();
		rv_content.setAdapter(adapter);
		
		banners = new ArrayList<Banner>();
		// The pager adapter keeps a reference to this same list object. The banner callback
		// refills it with clear and addAll and never reassigns it, which keeps the two in step.
		bannerAdapter = new BannerAdapter(banners);

		OnCommunityChatListener listener = new OnCommunityChatListener() {
			@Override
			public void onResponeOk(List<Community> result, boolean hasMore) {
				hasNextPager = hasMore;
				isLoading = false;
				// Page 1 case: an empty or null result sets progressType 2 (no recommendations). A
				// non-empty result sets 0 or 1 depending on hasMore.
				if(isFirstLoad){
					if (result != null && result.size() > 0) {
						communitys.addAll(result);
						if (hasMore) {
							progressType = 0;
						} else {
							progressType = 1;
						}
					} else {
						progressType = 2;
					}
					adapter.notifyDataSetChanged();
				}else{
					int lastPosition = layout.getItemCount()-1;
					// Later pages: an empty reply only updates the footer, so the rows already
					// shown stay in place.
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
				isLoading = false;
				if (page > 1) {
					page--;
				}
			}
		};
		communityBiz=new CommunityChatListBiz(listener);
		
		// Banner success enables pull scrolling, hides the loading view and clears the posts
		// before reloading page 1. This is how a refresh replaces the old list instead of
		// appending to it.
		OnBannerListener bannerListener = new OnBannerListener() {
			@Override
			public void onResponeOk(List<Banner> banners) {
				mRefreshView.setCanScroll(true);
				mLoadingView.hide();
				communitys.clear();
				adapter.notifyDataSetChanged();
				if(isFirstLoad){
					mRefreshView.refreshOver();
				}
				
				// When the reply is empty or null, the previous banner list and the header and
				// footer visibility are left as they were; page 1 is still requested below.
				if (banners != null && banners.size() > 0) {
					
					ActionFragment2.this.banners.clear();
					ActionFragment2.this.banners.addAll(banners);
					headNeedNotifychanged = true;
					adapter.setHeaderViewShow(true);
					adapter.setFooterViewShow(true);
					// Rebinding adapter position 0 makes onBindHeadHoder see headNeedNotifychanged
					// and reload the pager.
					adapter.notifyItemChanged(0);
				} 
				getCommunityList();

			}

			@Override
			public void onResponeFail(String msg, int responseCode) {
				ToastUtil.show(context, msg);
				if(isFirstLoad){
					mRefreshView.refreshOver();
				}
				mLoadingView.hide();
			}
		};

		bannerRequest = new CommunityBannerRequest(bannerListener);

		// Pull-to-refresh stays disabled until a banner reply succeeds.
		mRefreshView.setCanScroll(false);
		// With no network only the error view is shown and no request is sent; isLoading keeps its
		// initial true, so scroll paging stays blocked.
		if (!TimeUtils.isNetworkConnected(context)) {
			mLoadingView.showNetWorkError();
		} else {
			isLoading = true;
			bannerRequest.request(3);
		}
	}

	/**
	 * Sets isLoading before sending so scroll events are ignored until the reply. isFirstLoad is
	 * cleared once page passes 1; only the refresh listener sets it back.
	 */
	private void getCommunityList() {
		isLoading = true;
		if (page > 1) {
			isFirstLoad = false;
		}
		communityBiz.requestCommunityList( type, page, count);
	}

	@Override
	public void onPause() {
		super.onPause();
		if(rv_content!=null){
			// The header holder at adapter position 0 exists only while it is laid out; otherwise
			// the lookup returns null and autoplay is left alone.
			ViewHolder vh = rv_content.findViewHolderForPosition(0);
			if(vh!=null&&vh instanceof ActionAdapter.HeadViewHolder){
				ActionAdapter.HeadViewHolder hvh = (ActionAdapter.HeadViewHolder)vh;
				hvh.vp_banner.setAutoRun(false);//停止自动播放
			}
		}
		// Analytics page-end and pause calls; each is paired with the matching call in onResume.
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(getActivity());
		//百度统计
		StatService.onPause(this);

		TCAgent.onPause(getActivity());

		// 腾讯统计
		com.tencent.stat.StatService.onPause(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		if(rv_content!=null){
			ViewHolder vh = rv_content.findViewHolderForPosition(0);
			if(vh!=null&&vh instanceof ActionAdapter.HeadViewHolder){
				ActionAdapter.HeadViewHolder hvh = (ActionAdapter.HeadViewHolder)vh;
				hvh.vp_banner.setAutoRun(true);//继续自动播放
			}
		}
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(getActivity());
		//百度统计
		StatService.onResume(this);
		
		TCAgent.onResume(getActivity());

		// 腾讯统计
		com.tencent.stat.StatService.onResume(getActivity());
	}

	/**
	 * Shares a post only when it has at least one image, using the first image together with the
	 * share URL. The share helper is created on first use and reused afterwards.
	 */
	private void share(Community community) {
		// 分享
		List<CommunityImage> images = community.images;
		if (images.size() > 0) {
			CommunityImage img = images.get(0);
			if (Helper.isNull(umengShareHelper)) {
				umengShareHelper = new UmengShareHelper(context);
			}
			// String.valueOf turns a null title into the text "null". Example: title "A" and
			// description "B" give "A,B".
			String text = new StringBuilder(String.valueOf(community.share_title)).append(",").append(community.share_description).toString();
			umengShareHelper.addWeiXinContent(text, text, img.img, community.share_url);
			umengShareHelper.addWeiXinFirendContent(text, text, img.img, community.share_url);
			umengShareHelper.addSinaContent(text, text, img.img, community.share_url);
			umengShareHelper.addQQContent(text, text, img.img, community.share_url);
			umengShareHelper.postShare(context.getWindow().getDecorView());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is used both by startCommunityDetail and by the label click in
		// onBindBodyHolder.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				// page and count fall back to their current values when the detail screen does not
				// return them.
				page = data.getIntExtra("page", page);
				count = data.getIntExtra("count", count);
				int position = data.getIntExtra("detailPosition", 0);
				@SuppressWarnings("unchecked")
				List<Community> continues = (List<Community>) data.getSerializableExtra("communitys");
				
				
				communitys.addAll(continues);
				adapter.notifyDataSetChanged();
				

				// Converts the returned list index into an adapter row through getPosition. It
				// only scrolls when the row lies before the last adapter row.
				position = adapter.getPosition(position);
				if(position < layout.getItemCount()-1&&position >= 0){
					rv_content.scrollToPosition(position);
				}
			}
		}
	}
	
	/**
	 * Sends the whole post list and the paging state to the detail screen, and waits for
	 * onActivityResult with request code 1. The cast relies on communitys being an ArrayList,
	 * which is Serializable.
	 */
	private void startCommunityDetail(int detailPosition){
		Intent intent = new Intent(context, CommunityDetailActivity2.class);
		intent.putExtra("communitys", (Serializable) communitys);
		intent.putExtra("page", page);
		intent.putExtra("count", count);
		intent.putExtra("hasMore", hasNextPager);
		intent.putExtra("detailPosition", detailPosition);
		startActivityForResult(intent, 1);
	}
	
	/**
	 * Body rows come from communitys, the header row shows the banners and the footer row reflects
	 * progressType.
	 */
	class ActionAdapter extends HeadAdapter {

		@Override
		public int getCount() {
			return communitys.size();
		}

		@Override
		public void onBindBodyHolder(ViewHolder holder, final int position) {
			
			final BodyViewHolder vh = (BodyViewHolder) holder;
			
			vh.lbg_group.removeAllViews();
			
			final Community community = communitys.get(position);
			loader.displayImage(community.user.portrait, vh.iv_userImg, roundOptions);
			vh.tv_userName.setText(community.user.nickname);
			vh.tv_time.setText(community.add_time);
			vh.tv_communityGrade.setText(getString(R.string.community_level, community.user.rank_level));
			
			// focus_by_me 0 shows the selected follow button; any other value shows the
			// already-followed state.
			if(community.focus_by_me == 0){
				vh.tv_attention.setSelected(true);
				vh.tv_attention.setText("关注");
			}else{
				vh.tv_attention.setSelected(false);
				vh.tv_attention.setText("已关注");
			}
			// Converts the author id to text to compare it with the logged-in user id; the follow
			// button is hidden on the user's own posts.
			if((community.user.id+"").equals(App.getInstance().getUserId_2())){
				vh.tv_attention.setVisibility(View.GONE);
			}else{
				vh.tv_attention.setVisibility(View.VISIBLE);
			}
			
			if(community.praise_by_me == 1){
				vh.iv_communityPraise.setImageResource(R.drawable.icon_zan1);
			}else{
				vh.iv_communityPraise.setImageResource(R.drawable.bg_community_praise);
			}
			
			// Zero counts show a placeholder label from resources instead of the number 0.
			if(community.replyCount>0){
				vh.tv_commentCount.setText(String.valueOf(community.replyCount));
			}else{
				vh.tv_commentCount.setText(getString(R.string.community_comment));
			}
			
			if(community.praise_count > 0){
				vh.tv_praise.setText(String.valueOf(community.praise_count));
			}else{
				vh.tv_praise.setText(getString(R.string.community_praise));
			}
			
			
			// Only the first image is shown. Each of its markups becomes a read-only LabelGroup
			// placed at the markup's point.
			if (community.images.size() > 0) {
				CommunityImage communityImage = community.images.get(0);
				loader.displayImage(communityImage.img, vh.iv_logo, options);
				List<MarkUp> markUps = communityImage.markup;
				
				for (int i = 0; i < markUps.size(); i++) {
					MarkUp markUp = markUps.get(i);
					PointF point = new PointF();
					point.set(markUp.point.x, markUp.point.y);
					int style = markUp.type;
					final LabelGroup group = new LabelGroup(context, point, style, markUp.getDrawableRes());
					// A final copy of the loop index, captured so that each label opens the detail
					// screen on its own markup.
					final int markUpPosition = i;
					group.setOnRemoveClickListener(new OnRemoveClickListener() {
						@Override
						public void onRemoveClick(LabelGroup group) {
							Intent intent = new Intent(context, CommunityDetailActivity2.class);
							intent.putExtra("communitys", (Serializable) communitys);
							intent.putExtra("page", page);
							intent.putExtra("count", count);
							intent.putExtra("detailPosition", position);
							intent.putExtra("hasMore", hasNextPager);
							intent.putExtra("checkItemId", community.id);
							intent.putExtra("markUpPosition", markUpPosition);
							startActivityForResult(intent, 1);
						}
					});
					group.setShouldEdit(false);
					vh.lbg_group.addView(group);
				}
			}
			
			// A post linked to an activity gets its activity title as a clickable span, followed
			// by a space and the description. Example: title "Sale" and description "nice" give
			// "Sale nice", with the span over characters 0 to 4.
			if (community.act_id > 0 && community.act_title != null) {
				SpannableStringBuilder ssb = new SpannableStringBuilder();
				SpannableString ss = new SpannableString(community.act_title);
				ss.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						Intent intent = new Intent(context, PromotDetailActivity.class);
						intent.putExtra("act_id", community.act_id);
						startActivity(intent);
					}
					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setColor(actColor);
						ds.clearShadowLayer();
					}
				}, 0, community.act_title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.append(ss);
				ssb.append(" ").append(community.description);
				vh.tv_descript.setText(ssb);
			} else {
				vh.tv_descript.setText(community.description);
			}

		}

		

		@Override
		public void onBindHeadHoder(ViewHolder holder, int position) {
			final HeadViewHolder vh=(HeadViewHolder) holder;
			if(vh.vp_banner.getAdapter()==null){
				vh.vp_banner.setAdapter(bannerAdapter);
				vh.tip_banner.setCount(bannerAdapter.getCount());
				vh.vp_banner.setOnPageChangeListener(new OnPageChangeListener() {
					@Override
					public void onPageSelected(int arg0) {
						vh.tip_banner.setCheckPosition(arg0);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {}

					@Override
					public void onPageScrollStateChanged(int arg0) {}
				});
			}else{
				if(headNeedNotifychanged){
					headNeedNotifychanged=false;
					vh.vp_banner.notifyDataChanged();
					vh.tip_banner.setCount(bannerAdapter.getCount());
				}
			}
			
		}
		
		@Override
		public void onViewAttachedToWindow(ViewHolder holder) {
			if(holder instanceof HeadViewHolder){
				HeadViewHolder vh=(HeadViewHolder) holder;
				vh.vp_banner.setAutoRun(true);
			}
		}

		@Override
		public void onBindFootHoder(ViewHolder holder, int position) {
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
				vh.tv_none.setText("暂无推荐…");
				break;
			default:
				break;
			}
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
			ViewHolder holder = null;
			View item=null;
			switch (type) {
			case 32767:
				item = inflater.inflate(R.layout.layout_banner, parent, false);
				holder = new HeadViewHolder(item);
				break;
			case 0:
				item = inflater.inflate(R.layout.action_item, parent, false);
				holder = new BodyViewHolder(item);
				break;
			case 65534:
				item = inflater.inflate(R.layout.recyclerview_loading, parent, false);
				holder = new FootViewHolder(item);
				break;
			}
			
			return holder;
		}
		

		class HeadViewHolder extends ViewHolder{
			AutoScrollViewPager vp_banner;
			BannerTip tip_banner;
			public HeadViewHolder(View itemView) {
				super(itemView);
				vp_banner=(AutoScrollViewPager) itemView.findViewById(R.id.vp_banner);
				tip_banner=(BannerTip) itemView.findViewById(R.id.tip_banner);
			}
		}
		
		/**
		 * One click listener serves every tappable child of a post row and dispatches on the view
		 * id.
		 */
		class BodyViewHolder extends ViewHolder implements OnClickListener,OnTouchAddItemListener{
			View root;
			ImageView iv_userImg;
			ImageView iv_logo;
			ImageView iv_communityPraise;
			TextView tv_attention;
			TextView tv_userName;
			TextView tv_communityGrade;
			TextView tv_time;
			SpannedTextView tv_descript;
			TextView tv_praise;
			TextView tv_commentCount;
			LabelBoardGroup lbg_group;
			LinearLayout ll_praise;
			LinearLayout ll_comment;
			LinearLayout ll_share;
			
			public BodyViewHolder(View v){
				super(v);
				root = v.findViewById(R.id.root);
				iv_userImg = (ImageView) v.findViewById(R.id.iv_userImg);
				iv_logo =  (ImageView) v.findViewById(R.id.iv_logo);
				iv_communityPraise =  (ImageView) v.findViewById(R.id.iv_communityPraise);
				tv_attention = (TextView) v.findViewById(R.id.tv_attention);
				tv_userName = (TextView) v.findViewById(R.id.tv_userName);
				tv_communityGrade = (TextView) v.findViewById(R.id.tv_communityGrade);
				tv_time = (TextView) v.findViewById(R.id.tv_time);
				tv_descript = (SpannedTextView) v.findViewById(R.id.tv_descript);
				
				tv_praise = (TextView) v.findViewById(R.id.tv_praise);
				tv_commentCount = (TextView) v.findViewById(R.id.tv_commentCount);
				lbg_group = (LabelBoardGroup) v.findViewById(R.id.lbg_group);
				
				ll_praise = (LinearLayout) v.findViewById(R.id.ll_praise);
				ll_comment = (LinearLayout) v.findViewById(R.id.ll_comment);
				ll_share = (LinearLayout) v.findViewById(R.id.ll_share);
				
				root.setOnClickListener(this);
				iv_userImg.setOnClickListener(this);
				tv_attention.setOnClickListener(this);
				ll_comment.setOnClickListener(this);
				
				ll_praise.setOnClickListener(this);
				ll_share.setOnClickListener(this);
				lbg_group.setOnTouchAddItemListener(this);
			}

			@Override
			public void onClick(View v) {
				// getPosition is the adapter row, header included. getBodyPosition maps it to the
				// list index, while bodyPosition is kept for notifyItemChanged, which expects
				// adapter rows.
				int bodyPosition = getPosition();
				final int position = getBodyPosition(bodyPosition);
				final Community community = communitys.get(position);
				switch (v.getId()) {
				case R.id.root:
				case R.id.ll_comment:
					startCommunityDetail(position);
					break;
				case R.id.iv_userImg:
					// Opening an author's home page needs App.isLoginedNotLogin() to return true;
					// the same check gates following and praising.
					if(App.getInstance().isLoginedNotLogin()){
						Intent intent = new Intent(context, HomePageOthersActivity.class);
						intent.putExtra("uid", community.user.id);
						startActivity(intent);
					}
					break;
				case R.id.tv_attention:
					// The follow state is toggled on the server. isAttening is shared by all rows,
					// so only one follow request runs at a time. On success every post by that
					// author is updated.
					final boolean isAttented = community.focus_by_me==1;
					if(App.getInstance().isLoginedNotLogin()&&!isAttening){
						OnAttentionRequestListener listener = new OnAttentionRequestListener() {
							@Override
							public void onResponeOk() {
								isAttening=false;
								setAttentionState(!isAttented, community.user.id);
							}
							@Override
							public void onResponeFail(String msg, int responseCode) {
								isAttening=false;
								Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
							}
						};
						isAttening = true;
						new AttentionBiz(context,listener).requestAttention(!isAttented, community.user.id);
					}
					break;
				case R.id.ll_praise:
					if(App.getInstance().isLoginedNotLogin()){
						// A post already praised sends a request built with 1 and a new praise
						// sends one built with 0. On success the flag and the count from the reply
						// are stored locally and the row is rebound.
						if(community.praise_by_me==1){
							if(!isPraising){
								OnPraiseListener listener = new OnPraiseListener() {
									@Override
									public void onResponeOk(boolean needLogin,int count) {
										isPraising = false;
										// needLogin only shows the expired-session toast, and the
										// post's praise state is left unchanged.
										if(needLogin){
											Toast.makeText(context, "您的账号已过期,请重新登陆", Toast.LENGTH_SHORT).show();
										}else{
											Toast.makeText(context, "取消点赞成功", Toast.LENGTH_SHORT).show();
											community.praise_by_me = 0;
											community.praise_count = count;
											adapter.notifyItemChanged(bodyPosition);
										}
									}

									@Override
									public void onResponeFail(String msg, int responseCode) {
										isPraising = false;
										Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
									}

								};
								isPraising = true;
								new PraiseRequest(listener, 1).request(community.id);
							}
							
						}else{
							if(!isPraising){
								OnPraiseListener listener = new OnPraiseListener() {
									@Override
									public void onResponeOk(boolean needLogin,int count) {
										isPraising = false;
										if(needLogin){
											Toast.makeText(context, "您的账号已过期,请重新登陆", Toast.LENGTH_SHORT).show();
										}else{
											Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
											community.praise_by_me = 1;
											community.praise_count = count;
											adapter.notifyItemChanged(bodyPosition);
										}
									}
									@Override
									public void onResponeFail(String msg,int responseCode) {
										Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
										isPraising = false;
									}
								};
								isPraising = true;
								new PraiseRequest(listener, 0).request(community.id);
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
				startCommunityDetail(getBodyPosition(getPosition()));
			}
			
		}
		
		class FootViewHolder extends ViewHolder{
			View ll_hasMore;
			TextView tv_none;
			public FootViewHolder(View itemView) {
				super(itemView);
				ll_hasMore=itemView.findViewById(R.id.ll_hasMore);
				tv_none = (TextView) itemView.findViewById(R.id.tv_none);
			}
			
		}

	}

	class CommunityFocusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Null intents are ignored. Missing int extras default to -1, which the setters below
			// treat as leave unchanged; a communityId of -1 matches only a post whose id is -1.
			if (intent == null) {
				return;
			}
			String action = intent.getAction();
			if (action.equals("ACTION_ATTENTION")) {
				Attention atten = (Attention) intent.getSerializableExtra("attention");
				boolean isAttented = intent.getBooleanExtra("isAttented", false);
				// The attention extra must be present, because its user_id is read without a
				// check.
				setAttentionState(isAttented, atten.user_id);
			} else if (action.equals("com.go1233.login")) {
				if (adapter != null) {
					// After a login every row is rebound, so the follow button and praise icon are
					// evaluated again.
					adapter.notifyDataSetChanged();
				}
			} else if (action.equals("ACTION_PRAISE")) {
				int id = intent.getIntExtra("communityId", -1);
				int praiseCount = intent.getIntExtra("praiseCount", -1);
				int praiseByMe = intent.getIntExtra("praiseByMe", -1);
				setPraiseState(id, praiseCount, praiseByMe);
			} else if (action.equals("ACTION_COMMENT")) {
				int id = intent.getIntExtra("communityId", -1);
				int replyCount = intent.getIntExtra("commentCount", -1);
				setCommentState(id, replyCount);
			} else if (action.equals("ACTION_COMMUNITYREMOVE")) {
				Community community = (Community) intent.getSerializableExtra("community");
				removeCommunity(community);
			}

		}
	}

	/**
	 * Shared by all rows; true while a follow request is in flight.
	 */
	boolean isAttening;
	
	/**
	 * Updates every post by the given author, since one author can appear many times, and
	 * refreshes the whole list once if any post matched. The null checks cover broadcasts that
	 * arrive before initData has run.
	 */
	private void setAttentionState(boolean isAttented,int user_id){
		if(communitys==null||adapter==null){
			return;
		}

		boolean needUpdate=false;
		for(Community community:communitys){
			if(community.user.id==user_id){
				needUpdate=true;
				community.focus_by_me=isAttented?1:0;
			}
		}
		
		if(needUpdate){
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Shared by all rows; true while a praise request is in flight.
	 */
	boolean isPraising;
	
	/**
	 * Updates only the first post whose id matches. A negative count or praiseByMe leaves that
	 * field as it was. Example: count -1 with praiseByMe 1 changes only the flag.
	 */
	private void setPraiseState(int id,int count,int praiseByMe){
		if(communitys==null||adapter==null){
			return;
		}

		int position=-1;
		for(int i=0;i<communitys.size();i++){
			Community community = communitys.get(i);
			if(community.id==id){
				position=i;
				if(count>=0){
					community.praise_count=count;
				}
				if(praiseByMe>=0){
					community.praise_by_me=praiseByMe;
				}
				break;
			}
		}
		
		if(position>=0){
			adapter.notifyItemChanged(adapter.getPosition(position));
		}
	}
	
	/**
	 * Same lookup as setPraiseState, applied to the reply count; a negative count leaves it
	 * unchanged.
	 */
	private void setCommentState(int id,int count){
		if(communitys==null||adapter==null){
			return;
		}

		int position=-1;
		for(int i=0;i<communitys.size();i++){
			Community community = communitys.get(i);
			if(community.id==id){
				position=i;
				if(count>=0){
					community.replyCount=count;
				}
				break;
			}
		}
		
		if(position>=0){
			adapter.notifyItemChanged(adapter.getPosition(position));
		}
	}
	
	/**
	 * Scans from the end and removes one post whose id matches, then reports the removal at the
	 * matching adapter row. The community argument must be non-null.
	 */
	private void removeCommunity(Community community){
		if(communitys==null||adapter==null){
			return;
		}

		int position=-1;
		for(int i=communitys.size()-1;i>=0;i--){
			Community c = communitys.get(i);
			if(c.id==community.id){
				position=i;
				communitys.remove(i);
				break;
			}
		}
		
		if(position>=0){
			adapter.notifyItemRemoved(adapter.getPosition(position));
		}
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
	}

	
	/**
	 * Double-tap state: the tap count within the current pair and the times of the first and
	 * second ACTION_DOWN.
	 */
	private int clickcount = 0;
	private long firstClick = 0;
	private long lastClick = 0;

	// 双击时回到列表顶部
	public View.OnTouchListener ontouchlistener0 = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// A tap more than 500 ms after the first starts a new pair. Example: downs at 1000
				// and 1700 ms reset the count, so 1700 becomes the new first tap.
				if (firstClick != 0 && System.currentTimeMillis() - firstClick > 500) {
					clickcount = 0;
				}
				clickcount++;
				if (clickcount == 1) {
					firstClick = System.currentTimeMillis();
				} else if (clickcount == 2) {
					lastClick = System.currentTimeMillis();
					if (lastClick - firstClick < 500) {
						if(layout.findLastVisibleItemPosition()>5){
							rv_content.scrollToPosition(4);
							rv_content.smoothScrollToPosition(0);
						}else{
							rv_content.smoothScrollToPosition(0);
						}
					}
					clear();
				}
			}
			return false;
		}

		private void clear() {
			clickcount = 0;
			firstClick = 0;
			lastClick = 0;
		}
	};
	
	/**
	 * Creates one page view for each banner in the shared list.
	 */
	class BannerAdapter extends PagerAdapter {

		List<Banner> banners;

		public BannerAdapter(List<Banner> banners) {
			this.banners = banners;
		}

		@Override
		public int getCount() {
			return banners.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// 从ViewPager中删除页面
			View view = (View) object;
			container.removeView(view);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Banner banner = banners.get(position);
			// Inflated without a parent, then added to the container below; instantiateItem
			// returns that view as its key, and isViewFromObject compares against it.
			View item = inflater.inflate(R.layout.layout_community_banner_iten, null);
			ImageView iv_banner = (ImageView) item.findViewById(R.id.iv_banner);
			TextView tv_title = (TextView) item.findViewById(R.id.tv_bannerTitle);
			TextView tv_join = (TextView) item.findViewById(R.id.tv_join);
			loader.displayImage(banner.photo.thumb, iv_banner, options);
			tv_title.setText(banner.description);

			JoinClickListener listener = new JoinClickListener(banners.get(position));
			item.setOnClickListener(listener);
			tv_join.setOnClickListener(listener);

			container.addView(item);
			return item;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page when it is notified, so
			// replaced banner data appears.
			return POSITION_NONE;
		}

		/**
		 * Tapping the page or its join button hands the banner's api value to App.turnToPage, but
		 * only when both the banner and its api are non-null.
		 */
		class JoinClickListener implements OnClickListener {

			Banner banner;

			public JoinClickListener(Banner banner) {
				this.banner = banner;
			}

			@Override
			public void onClick(View v) {
				if (Helper.isNotNull(banner) && Helper.isNotNull(banner.api)) {
					App.getInstance().turnToPage(banner.api, null, 0);
				}

			}

		}

	}

}
