/*
 * Shows a paged list of follow notifications in a RecyclerView, with swipe-to-delete rows and a
 * footer that says whether more items can load. onCreate binds the views, then initDatas builds
 * the adapter, a scroll listener and a MsgCenterRequest listener, and sends the first request only
 * when the network is up. The scroll listener, the response callbacks and the row delete handler
 * all share the paging state (page, count, hasMore, isLoading, loadingType). requestAttentions
 * sets isLoading before each request and the callbacks clear it, so no second page starts while
 * one is pending.
 */
package com.go1233.community.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaj.library.utils.ToastUtil;
import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.chinaj.library.utils.imageloader.core.display.RoundedBitmapDisplayer;
import com.go1233.R;
import com.go1233.bean.MsgCenter;
import com.go1233.community.http.MsgCenterRequest;
import com.go1233.community.http.MsgDeleteRequest;
import com.go1233.filter.TimeUtils;
import com.go1233.lib.pulldown.adapter.HeadAdapter;
import com.go1233.setting.ui.HomePageOthersActivity;
import com.go1233.widget.GifView;
import com.go1233.widget.SlideMenuLayout;
import com.go1233.widget.SlideRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 被关注消息列表
 */
public class AttentionActivity extends Activity implements View.OnClickListener {
	/**
	 * Set by each successful response; once false, neither scrolling nor deleting asks for another
	 * page.
	 */
	boolean hasMore = true;
	/**
	 * Starts true so the scroll listener cannot start a page before the first request is sent;
	 * requestAttentions sets it and the response callbacks clear it.
	 */
	boolean isLoading = true;
	/**
	 * Allows only one pending delete request; both delete callbacks clear it.
	 */
	boolean isDeletingItem;

	/**
	 * Page number sent with each request, starting at 1 with 10 items per page; it is raised
	 * before a request and lowered when a later page fails, so a failed page 2 goes back to 1.
	 */
	int page = 1;
	int count = 10;
	int loadingType = 0; // 0, 显示：加载更多..., 其他, 显示：没有了...

	ImageView iv_none;

	View progress;
	GifView progressImg;
	View connect;
	View ll_loading;

	DisplayImageOptions roundOptions;
	ImageLoader loader;

	Context context;
	MsgCenterRequest msgRequest;
	List<MsgCenter> attents;
	RecyclerView rv_attention;
	LinearLayoutManager layout;
	AttenAdapter adapter;

	LayoutInflater inflater;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_detail);
		context = this;
		inflater = LayoutInflater.from(this);
		((TextView) findViewById(R.id.tv_activityName)).setText("关注");
		initView();
		initDatas();
	}
	
	
	/** 加载layout, 声明View */
	private void initView() {
		rv_attention = (RecyclerView) findViewById(R.id.rv_msg);
		layout = new LinearLayoutManager(this);
		layout.setOrientation(LinearLayoutManager.VERTICAL);
		rv_attention.setLayoutManager(layout);

		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_back).setOnClickListener(this);
		
		iv_none = (ImageView) findViewById(R.id.iv_none);
		iv_none.setImageResource(R.drawable.button_xiaoxigeren_wuguanzhu1);

		progress = findViewById(R.id.base_progress);
		progressImg = (GifView) findViewById(R.id.progress_img);
		connect = findViewById(R.id.no_connect_ll);
		ll_loading = findViewById(R.id.loading_ll);
	}


	/** 初始化数据 */
	private void initDatas() {
		// Avatars are drawn rounded with RGB_565 bitmaps, and the mother_photo drawable is shown
		// when the URI is empty or loading fails.
		roundOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(150))
				.showImageForEmptyUri(R.drawable.mother_photo).showImageOnFail(R.drawable.mother_photo)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		loader = ImageLoader.getInstance();

		// The activity and the adapter share this one list, so new pages appear by appending to
		// attents and notifying the adapter.
		attents = new ArrayList<MsgCenter>();
		adapter = new AttenAdapter(attents);
		rv_attention.setAdapter(adapter);

		rv_attention.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (adapter != null) {
					// Loads the next page when the last adapter row is on screen, but only if no
					// request is pending and the server reported more.
					int lastVisibleItemPosition = layout.findLastVisibleItemPosition();
					if (!isLoading && hasMore && lastVisibleItemPosition >= adapter.getItemCount() - 1) {
						page++;
						requestAttentions();
					}
				}
			}
		});

		MsgCenterRequest.OnMsgRequestListener listener = new MsgCenterRequest.OnMsgRequestListener() {
			@Override
			public void onResponeOk(List<MsgCenter> result, boolean hasMore, int praiseCount, int focusCount, int fansCount) {
				// Records the server's hasMore; when it is false, loadingType 1 switches the
				// footer to its no-more text.
				AttentionActivity.this.hasMore = hasMore;
				loadingType = hasMore ? 0 : 1;

				isLoading = false; // 使list能加载下一个关注
				progressImg.setPaused(true);
				progress.setVisibility(View.GONE);

				// An empty list means this is the first page: returned items are shown with the
				// footer turned on, and an empty result shows the iv_none placeholder instead.
				if (attents.size() == 0) {
					if (result != null && result.size() > 0) {
						attents.addAll(result);
						adapter.setFooterViewShow(true);
						adapter.notifyDataSetChanged();
					} else {
						iv_none.setVisibility(View.VISIBLE);
					}
				} else {
					// Later pages append whatever came back; the adapter is notified even when
					// nothing arrived so the footer redraws with the new loadingType.
					if (result != null && result.size() > 0) {
						attents.addAll(result);
					}
					// 刷新加载底布局
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onResponeFail(String msg, int responseCode) {
				// Only a later page is rolled back and loading re-enabled, so the next scroll to
				// the end asks for the same page again.
				if (page > 1) {
					page--;
					isLoading = false;
				}
				progressImg.setPaused(true);
				progress.setVisibility(View.GONE);
				ll_loading.setVisibility(View.GONE);
				ToastUtil.show(context, msg);
			}
		};
		msgRequest = new MsgCenterRequest(listener, 2);

		// Shows the progress overlay, then either the no-connection view with no request, or the
		// loading view and the first request.
		progress.setVisibility(View.VISIBLE);
		if (!TimeUtils.isNetworkConnected(context)) {
			progressImg.setPaused(true);
			ll_loading.setVisibility(View.GONE);
			connect.setVisibility(View.VISIBLE);
		} else {
			ll_loading.setVisibility(View.VISIBLE);
			connect.setVisibility(View.GONE);
			progressImg.setPaused(false);
			requestAttentions();
		}
	}

	/** 请求关注 */
	private void requestAttentions() {
		// Set before sending so the scroll and delete handlers cannot start a second page while
		// this one is pending.
		isLoading = true;
		msgRequest.request(page, count);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back :
			case R.id.tv_back :
				finish();
				break;

			default :
				break;
		}
	}

	/** 消息 列表适配器 */
	class AttenAdapter extends HeadAdapter {
		List<MsgCenter> attens;

		public AttenAdapter(List<MsgCenter> attens) {
			this.attens = attens;
		}

		@Override
		public int getCount() {
			return attens.size();
		}

		@Override
		public void onBindBodyHolder(RecyclerView.ViewHolder holder, int position) {
			MsgViewHolder msgHolder = (MsgViewHolder) holder;
			msgHolder.position = position;
			MsgCenter msg = attens.get(position);

			// The unread dot shows for any is_read other than 1.
			msgHolder.iv_bodyNotify.setVisibility(msg.is_read == 1 ? View.GONE : View.VISIBLE);
			loader.displayImage(msg.user.portrait, msgHolder.iv_head, roundOptions);
			msgHolder.tv_name.setText(msg.user.nickname);
			msgHolder.tv_grade.setText(getString(R.string.community_level, msg.user.rank_level));
			msgHolder.tv_time.setText(msg.created_time);
			msgHolder.tv_descript.setText(msg.content);
		}

		@Override
		public void onBindFootHoder(RecyclerView.ViewHolder holder, int position) {
			LoadViewHolder vh = (LoadViewHolder) holder;
			// loadingType 0 shows the loading-more row; any other value, 1 from a response or 2
			// after the last item is deleted, shows the no-more text.
			if (loadingType == 0) {
				vh.ll_hasMore.setVisibility(View.VISIBLE);
				vh.tv_none.setVisibility(View.GONE);
			} else {
				vh.ll_hasMore.setVisibility(View.GONE);
				vh.tv_none.setVisibility(View.VISIBLE);
				vh.tv_none.setText("没有了…");
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view;
			RecyclerView.ViewHolder vh = null;
			// The header type inflates nothing and returns null; the footer type gets a
			// LoadViewHolder and every other type a swipeable MsgViewHolder.
			switch (viewType) {
				case 32767 : // 头部
					break;
				case 65534 : // 底部
					view = inflater.inflate(R.layout.recyclerview_loading, parent, false);
					vh = new LoadViewHolder(view);
					break;
				default :
					view = inflater.inflate(R.layout.msg_item, parent, false);
					vh = new MsgViewHolder(view);
					break;
			}
			return vh;
		}

		/** 消息底部加载提示holder */
		class LoadViewHolder extends RecyclerView.ViewHolder {
			View ll_hasMore;
			TextView tv_none;

			public LoadViewHolder(View root) {
				super(root);
				ll_hasMore = root.findViewById(R.id.ll_hasMore);
				tv_none = (TextView) root.findViewById(R.id.tv_none);
			}
		}

		class MsgViewHolder extends SlideRecyclerView.SlideViewHolder implements View.OnClickListener {
			int position;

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
				// The image slot is hidden on every follow row.
				iv_img.setVisibility(View.GONE);
				iv_bodyNotify = (ImageView) root.findViewById(R.id.iv_bodyNotify);
				tv_name = (TextView) root.findViewById(R.id.tv_name);
				tv_grade = (TextView) root.findViewById(R.id.tv_grade);
				tv_descript = (TextView) root.findViewById(R.id.tv_descript);
				tv_time = (TextView) root.findViewById(R.id.tv_time);
				tv_delete = (TextView) root.findViewById(R.id.tv_delete);

				rl_item.setOnClickListener(this);
				tv_delete.setOnClickListener(this);
			}

			/**
			 * Reports and closes this row's swipe menu through its SlideMenuLayout, as
			 * SlideRecyclerView.SlideViewHolder requires.
			 */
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
				switch (v.getId()) {
					case R.id.tv_delete :
						if (!isDeletingItem) {
							// bodyPosition is the adapter position used for the remove animation,
							// and position is the index in attens that getBodyPosition maps it to;
							// both are captured before the request so the callback removes the row
							// that was tapped.
							final int bodyPosition = getPosition();
							final int position = getBodyPosition(bodyPosition);
							MsgDeleteRequest.OnMsgDeleteListener listener = new MsgDeleteRequest.OnMsgDeleteListener() {
								@Override
								public void onResponeOk() {
									isDeletingItem = false;
									attens.remove(position);
									notifyItemRemoved(bodyPosition);

									// After a removal the list may no longer reach the bottom, so
									// if more exist and the last visible row is at or past the new
									// last body index, another page is loaded; with 10 items,
									// deleting one leaves getCount() at 9 and the threshold at 8.
									if (hasMore) {
										int lastVisibleItemPosition = layout.findLastVisibleItemPosition();
										if (!isLoading && lastVisibleItemPosition >= adapter.getCount() - 1) {
											page++;
											requestAttentions();
										}
									} else {
										if (attens.size() == 0) { // 没有被关注,更新加载底布局
											loadingType = 2;
											notifyItemChanged(1);
										}
									}
								}

								@Override
								public void onResponeFail(String msg, int responseCode) {
									isDeletingItem = false;
									Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
								}
							};

							MsgDeleteRequest deleteRequest = new MsgDeleteRequest(listener);
							// Set just before sending, so a tap on any row's delete is ignored
							// until a callback clears it.
							isDeletingItem = true;
							deleteRequest.request(attens.get(position).msg_id, 2);
						}
						break;
					case R.id.rl_item :
						MsgCenter msg = attens.get(getBodyPosition(getPosition()));
						// Opens the user's home page with the uid extra only when the user object
						// exists and its id is nonzero; otherwise a toast says the user does not
						// exist.
						if (msg.user != null && msg.user.id != 0) {
							Intent intent = new Intent(context, HomePageOthersActivity.class);
							intent.putExtra("uid", msg.user.id);
							startActivity(intent);
						} else {
							Toast.makeText(AttentionActivity.this.context, "该用户不存在", Toast.LENGTH_SHORT).show();
						}
						break;
					default :
						break;
				}
			}
		}
	}
}
