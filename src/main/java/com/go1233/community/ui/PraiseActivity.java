/*
 * Shows a paged list of praise messages fetched through MsgCenterRequest, loads the next page when
 * the user scrolls to the end, and lets each row be slid open to delete its message or tapped to
 * open the sender's home page. onCreate binds the views, then initDatas builds the image options,
 * the adapter, the scroll listener and the request callbacks, and sends the first request only
 * when the network is connected. The scroll listener, the request callbacks and the adapter all
 * share page, hasMore, isLoading and loadingType. isLoading is set before each request and gates
 * further page loads. isDeletingItem keeps deletes to one request at a time.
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

public class PraiseActivity extends Activity implements View.OnClickListener {

	Context context;
	LayoutInflater inflater;

	RecyclerView rv_raise;
	PraiseAdapter adapter;
	LinearLayoutManager layout;

	/**
	 * Set true just before a delete request and cleared in both delete callbacks, so taps on
	 * delete while a request is pending are ignored.
	 */
	boolean isDeletingItem = false;
	MsgCenterRequest msgRequest;
	List<MsgCenter> praises;
	boolean hasMore = true;
	/**
	 * Starts true so scrolling cannot request page 2 before the first page arrives; offline no
	 * request is sent, so it stays true and paging stays blocked.
	 */
	boolean isLoading = true;
	/**
	 * One-based page index; count is the page size sent with every request.
	 */
	int page = 1;
	int count = 10;
	int loadingType = 0;// 0：还有更多，其他：没有更多

	DisplayImageOptions iconOptions;
	DisplayImageOptions roundOptions;
	ImageLoader loader;
	View progress;
	GifView progressImg;
	View connect;
	View ll_loading;
	ImageView iv_none;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_detail);
		context = this;
		inflater = LayoutInflater.from(this);

		((TextView) findViewById(R.id.tv_activityName)).setText("点赞");

		// initView must run first, because initDatas uses rv_raise, progress and the other views
		// it finds.
		initView();
		initDatas();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		rv_raise = (RecyclerView) findViewById(R.id.rv_msg);
		layout = new LinearLayoutManager(this);
		layout.setOrientation(LinearLayoutManager.VERTICAL);
		rv_raise.setLayoutManager(layout);

		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_back).setOnClickListener(this);

		iv_none = ((ImageView) findViewById(R.id.iv_none));
		iv_none.setImageResource(R.drawable.button_xiaoxi_wudianzan);
		progress = findViewById(R.id.base_progress);
		progressImg = ((GifView) findViewById(R.id.progress_img));
		connect = findViewById(R.id.no_connect_ll);
		ll_loading = findViewById(R.id.loading_ll);
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		// iconOptions is for the message image; roundOptions draws the avatar rounded and falls
		// back to mother_photo for an empty or failed URI.
		iconOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic)
				.showImageOnFail(R.drawable.default_ic).showImageForEmptyUri(R.drawable.default_ic).bitmapConfig(Bitmap.Config.RGB_565).build();
		roundOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(150))
				.showImageForEmptyUri(R.drawable.mother_photo)
				. // 设置图片Uri为空或是错误的时候显示的图片
				showImageOnFail(R.drawable.mother_photo).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		loader = ImageLoader.getInstance();

		// 创建集合，实例化点赞适配器
		praises = new ArrayList<>();
		adapter = new PraiseAdapter(praises);
		rv_raise.setAdapter(adapter);
		rv_raise.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (adapter != null) {
					// 获取最后一个可见view的位置
					int lastVisibleItemPosition = layout.findLastVisibleItemPosition();
					// 触发条件
					if (!isLoading && hasMore && lastVisibleItemPosition >= adapter.getItemCount() - 1) {
						page++;
						requestPraise();
					}
				}
			}
		});

		// 初始化接口，并请求数据
		MsgCenterRequest.OnMsgRequestListener listener = new MsgCenterRequest.OnMsgRequestListener() {

			@Override
			public void onResponeOk(List<MsgCenter> result, boolean hasMore, int praise, int attention, int notify) {

				PraiseActivity.this.hasMore = hasMore;
				// The footer bound next shows the loading row for 0 and "没有了…" otherwise.
				loadingType = hasMore ? 0 : 1;
				isLoading = false;
				progressImg.setPaused(true);
				progress.setVisibility(View.GONE);
				// An empty list means this is the first page: a non-empty result also turns the
				// footer on, and an empty one shows the iv_none placeholder instead.
				if (praises.size() == 0) {
					if (result != null && result.size() > 0) {
						praises.addAll(result);
						adapter.setFooterViewShow(true);
						adapter.notifyDataSetChanged();
					} else {
						iv_none.setVisibility(View.VISIBLE);
					}
				} else {
					if (result != null && result.size() > 0) {
						praises.addAll(result);
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onResponeFail(String msg, int responseCode) {
				// Only a later page is rolled back, e.g. page 3 fails, so page returns to 2 and
				// the next scroll asks for 3 again. A first-page failure leaves isLoading true, so
				// scroll paging does not start.
				if (page > 1) {
					page--;
					isLoading = false;
				}
				progressImg.setPaused(true);
				ll_loading.setVisibility(View.GONE);
				ToastUtil.show(context, msg);
			}
		};
		// Created once and reused for every page request.
		msgRequest = new MsgCenterRequest(listener, 1);
		progress.setVisibility(View.VISIBLE);
		// Offline, the no-connection view replaces the loading view and no request is made.
		if (!TimeUtils.isNetworkConnected(context)) {
			progressImg.setPaused(true);
			ll_loading.setVisibility(View.GONE);
			connect.setVisibility(View.VISIBLE);
		} else {
			ll_loading.setVisibility(View.VISIBLE);
			connect.setVisibility(View.GONE);
			progressImg.setPaused(false);
			requestPraise();
		}
	}

	private void requestPraise() {
		// Set before the call so scroll events arriving while the request is pending cannot send a
		// duplicate.
		isLoading = true;
		msgRequest.request(page, count);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 适配器
	 */
	class PraiseAdapter extends HeadAdapter {
		/**
		 * The same list instance the activity fills, so appended results are seen here after
		 * notifyDataSetChanged.
		 */
		List<MsgCenter> praises;

		public PraiseAdapter(List<MsgCenter> praises) {
			this.praises = praises;
		}

		@Override
		public int getCount() {
			// Counts only message rows; header and footer rows are left to HeadAdapter.
			return praises.size();
		}

		@Override
		public void onBindBodyHolder(RecyclerView.ViewHolder holder, int position) {
			MsgViewHolder msgHolder = (MsgViewHolder) holder;
			msgHolder.position = position;
			MsgCenter msg = praises.get(position);

			// The unread marker is hidden only when is_read equals 1.
			msgHolder.iv_bodyNotify.setVisibility(msg.is_read == 1 ? View.GONE : View.VISIBLE);
			loader.displayImage(msg.user.portrait, msgHolder.iv_head, roundOptions);
			loader.displayImage(msg.img, msgHolder.iv_img, iconOptions);
			msgHolder.tv_name.setText(msg.user.nickname);
			// Fills the community_level format string with the sender's rank_level.
			msgHolder.tv_grade.setText(getString(R.string.community_level, msg.user.rank_level));
			msgHolder.tv_time.setText(msg.created_time);
			msgHolder.tv_descript.setText(msg.content);
		}

		@Override
		public void onBindFootHoder(RecyclerView.ViewHolder holder, int position) {
			LoadViewHolder vh = (LoadViewHolder) holder;
			// loadingType 0 shows the loading row; 1 or 2 show the "没有了…" text.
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
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
			RecyclerView.ViewHolder holder = null;
			View item = null;
			switch (type) {
			case 32767:
				holder = null;
				break;
			case 65534:
				item = inflater.inflate(R.layout.recyclerview_loading, parent, false);
				holder = new LoadViewHolder(item);
				break;
			default:
				item = inflater.inflate(R.layout.msg_item, parent, false);
				holder = new MsgViewHolder(item);
				break;
			}

			return holder;
		}

		/**
		 * 消息的ViewHolder
		 */
		class MsgViewHolder extends SlideRecyclerView.SlideViewHolder implements View.OnClickListener {
			int position;

			SlideMenuLayout slide;
			RelativeLayout rl_item;
			ImageView iv_head;
			ImageView iv_img;
			ImageView iv_bodyNotify;
			TextView tv_name;
			TextView tv_grade;
			TextView tv_delete;
			TextView tv_descript;
			TextView tv_time;

			public MsgViewHolder(View root) {
				super(root);
				slide = ((SlideMenuLayout) root.findViewById(R.id.slide_delete));
				rl_item = ((RelativeLayout) root.findViewById(R.id.rl_item));
				iv_head = ((ImageView) root.findViewById(R.id.iv_head));
				iv_img = ((ImageView) root.findViewById(R.id.iv_img));
				iv_bodyNotify = ((ImageView) root.findViewById(R.id.iv_bodyNotify));
				tv_name = ((TextView) root.findViewById(R.id.tv_name));
				tv_grade = ((TextView) root.findViewById(R.id.tv_grade));
				tv_descript = ((TextView) root.findViewById(R.id.tv_descript));
				tv_time = ((TextView) root.findViewById(R.id.tv_time));
				tv_delete = ((TextView) root.findViewById(R.id.tv_delete));

				rl_item.setOnClickListener(this);
				tv_delete.setOnClickListener(this);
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
				switch (v.getId()) {
				case R.id.tv_delete:
					if (!isDeletingItem) {
						// Both positions are captured before the asynchronous request:
						// bodyPosition is the adapter position and position the index into
						// praises.
						final int bodyPosition = getPosition();
						final int position = getBodyPosition(bodyPosition);
						MsgDeleteRequest.OnMsgDeleteListener listener = new MsgDeleteRequest.OnMsgDeleteListener() {

							@Override
							public void onResponeOk() {
								isDeletingItem = false;
								// The list is changed first, then the adapter is told of the
								// removal at its own position so the row animates out.
								praises.remove(position);
								notifyItemRemoved(bodyPosition);
								// A removal can pull the last row into view, so the next page is
								// requested here when more exist. The check compares against the
								// message count rather than the adapter item count.
								if (hasMore) {
									// 获取最后一个可见view的位置
									int lastVisibleItemPosition = layout.findLastVisibleItemPosition();
									// 触发条件
									if (!isLoading && lastVisibleItemPosition >= adapter.getCount() - 1) {
										page++;
										requestPraise();
									}
								} else {
									// With nothing left and no more pages, loadingType 2 makes the
									// footer show "没有了…" when adapter position 1 is rebound.
									if (praises.size() == 0) {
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
						// The flag is raised before the request is sent; the message's msg_id
						// identifies what to delete.
						isDeletingItem = true;
						deleteRequest.request(praises.get(position).msg_id, 1);
					}
					break;
				case R.id.rl_item:
					MsgCenter msg = praises.get(getBodyPosition(getPosition()));
					// A missing user or a user id of 0 shows "该用户不存在" instead of opening the
					// profile; otherwise the id is passed as the "uid" extra.
					if (msg.user != null && msg.user.id != 0) {
						Intent intent = new Intent(context, HomePageOthersActivity.class);
						intent.putExtra("uid", msg.user.id);
						startActivity(intent);
					} else {
						Toast.makeText(context, "该用户不存在", Toast.LENGTH_SHORT).show();
					}

					break;
				default:
					break;
				}
			}
		}

		/**
		 * Footer row holding the loading indicator and the end-of-list text.
		 */
		class LoadViewHolder extends RecyclerView.ViewHolder {

			TextView tv_none;
			View ll_hasMore;

			public LoadViewHolder(View root) {
				super(root);
				ll_hasMore = root.findViewById(R.id.ll_hasMore);
				tv_none = ((TextView) root.findViewById(R.id.tv_none));
			}
		}
	}
}
