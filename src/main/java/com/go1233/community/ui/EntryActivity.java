/*
 * Lists promotions in a vertical pull-to-refresh list loaded page by page, and hands the tapped
 * one back to the caller. onCreate runs initView, which wires scroll paging and pull-to-refresh,
 * then initData, which builds the adapter and the response listener and, if the network is up,
 * requests page 1. getPromotLists raises isLoading and clears isFirstLoad beyond page 1. The
 * listener then either replaces the list (first load or refresh) or appends to it, and sets
 * progressType, which chooses the footer's look.
 */
package com.go1233.community.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaj.library.utils.ToastUtil;
import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.bean.Promot;
import com.go1233.community.http.PromotListRequest;
import com.go1233.filter.TimeUtils;
import com.go1233.lib.pulldown.RefreshBase;
import com.go1233.lib.pulldown.RefreshRecyclerView;
import com.go1233.lib.pulldown.adapter.HeadAdapter;
import com.go1233.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class EntryActivity extends Activity implements OnClickListener {

	Context context;
	ImageLoader loader;
	RefreshRecyclerView mRefreshView;
	RecyclerView rv_content;
	LoadingView mLoadingView;
	DisplayImageOptions options;
	EntryAdapter adapter;
	LayoutInflater inflater;
	LinearLayoutManager layout;

	List<Promot> promots;

	/**
	 * Footer mode: 0 shows the loading row, 1 shows the "no more" text, and 2 shows the "none"
	 * text.
	 */
	int progressType = 0;
	/**
	 * isLoading starts true, so no scroll paging happens before the first response.
	 */
	boolean hasNextPager = true, isLoading = true, isFirstLoad = true;
	int page = 1, count = 10;

	PromotListRequest request;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promot);
		context = this;
		inflater = LayoutInflater.from(this);

		initView();
		initData();
	}

	private void initView() {
		mRefreshView = (RefreshRecyclerView) findViewById(R.id.mRefreshView);
		rv_content = mRefreshView.getRefreshView();
		layout = new LinearLayoutManager(context);
		layout.setOrientation(LinearLayoutManager.VERTICAL);
		rv_content.setLayoutManager(layout);

		rv_content.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// When the last visible position reaches the adapter's last item, page is bumped
				// and the next page is requested. A failure steps page back.
				if (adapter != null && !isLoading && hasNextPager) {
					int position = layout.findLastVisibleItemPosition();
					if (position >= adapter.getItemCount() - 1) {
						page++;
						getPromotLists();
					}
				}
			}
		});

		mRefreshView.setOnRefreshListener(new RefreshBase.OnRefreshListener() {

			// Resetting page and isFirstLoad makes the response replace the list instead of
			// appending to it.
			@Override public void onRefresh() {
				isFirstLoad = true;
				page = 1;
				getPromotLists();
			}
		});
		mLoadingView = (LoadingView) findViewById(R.id.loading);

		findViewById(R.id.tv_back).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
	}

	private void initData() {
		// default_ic stands in while an image loads, when it fails, and when its URI is empty.
		options =
				new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic)
						.showImageOnFail(R.drawable.default_ic).showImageForEmptyUri(R.drawable.default_ic)
						.bitmapConfig(Bitmap.Config.RGB_565).build();
		loader = ImageLoader.getInstance();
		promots = new ArrayList<Promot>();
		adapter = new EntryAdapter();
		rv_content.setAdapter(adapter);

		PromotListRequest.OnPromotListListener listener = new PromotListRequest.OnPromotListListener() {

			@Override public void onResponseOk(List<Promot> result, boolean hasMore) {
				hasNextPager = hasMore;
				isLoading = false;

				// Clearing first makes a refresh replace the old rows instead of duplicating them.
				// Pull is enabled again here because initData turned it off.
				if (isFirstLoad) {
					promots.clear();
					mRefreshView.setCanScroll(true);
					mRefreshView.refreshOver();

					// An empty first page hides the footer and shows the empty view.
					if (result == null || result.size() <= 0) {
						adapter.setFooterViewShow(false);
						mLoadingView.showEmpty();
					} else {
						mLoadingView.hide();
						promots.addAll(result);
						// Example: hasMore false sets progressType 1, so the footer reads "no
						// more".
						if (hasMore) {
							progressType = 0;
						} else {
							progressType = 1;
						}
						adapter.setFooterViewShow(true);
					}

					adapter.notifyDataSetChanged();
				} else {
					int lastPosition = layout.getItemCount() - 1;
					if (result != null && result.size() > 0) {
						promots.addAll(result);
					}
					if (hasMore) {
						progressType = 0;
					} else {
						progressType = 1;
					}
					adapter.notifyDataSetChanged();
				}
			}

			// Shows the server message. On a first load it only ends the refresh animation. On
			// later pages it rolls page back and clears loading, so the next scroll retries.
			@Override public void onResponseFail(String msg, int responseCode) {
				ToastUtil.show(context, msg);
				if (isFirstLoad)
					mRefreshView.refreshOver();
				else {
					page--;
					isLoading = false;
				}
				mLoadingView.hide();
			}
		};
		request = new PromotListRequest(listener, 2);

		// Pull-to-refresh stays off until a first-load response turns it on.
		mRefreshView.setCanScroll(false);
		// With no network, nothing is requested and isLoading stays true, so scrolling requests
		// nothing.
		if (!TimeUtils.isNetworkConnected(context)) {
			mLoadingView.showNetWorkError();
		} else {
			mLoadingView.showLoading();
			getPromotLists();
		}
	}

	/**
	 * Only onRefresh sets isFirstLoad back to true.
	 */
	private void getPromotLists() {
		isLoading = true;
		if (page > 1) {// 表示非第一次加载
			isFirstLoad = false;
		}
		request.request(page, count);
	}

	/**
	 * Body rows come from promots, and getCount gives how many there are. The footer's look
	 * follows progressType.
	 */
	class EntryAdapter extends HeadAdapter {

		@Override public int getCount() {
			return promots.size();
		}

		@Override public void onBindBodyHolder(ViewHolder holder, int position) {
			BodyViewHolder vh = (BodyViewHolder) holder;
			final Promot promot = promots.get(position);
			loader.displayImage(promot.img_thumb, vh.iv_entry, options);

			vh.tv_title.setText(promot.title);
			vh.tv_detail.setText(promot.content);
		}

		@Override public void onBindFootHoder(ViewHolder holder, int position) {
			FootViewHolder vh = (FootViewHolder) holder;
			switch (progressType) {
			case 0:
				vh.ll_hasMore.setVisibility(View.VISIBLE);
				vh.tv_none.setVisibility(View.GONE);
				break;
			case 1:
				vh.ll_hasMore.setVisibility(View.GONE);
				vh.tv_none.setVisibility(View.VISIBLE);
				vh.tv_none.setText("没有更多活动了…");
				break;
			case 2:
				vh.ll_hasMore.setVisibility(View.GONE);
				vh.tv_none.setVisibility(View.VISIBLE);
				vh.tv_none.setText("暂无活动…");
				break;
			}
		}

		@Override public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
			View item;
			ViewHolder holder;

			switch (type) {
			// 65534 is the view type this adapter treats as the footer, and any other type gets a
			// body row.
			case 65534:// footer
				item = inflater.inflate(R.layout.recyclerview_loading, parent, false);
				holder = new FootViewHolder(item);
				break;

			default:
				item = inflater.inflate(R.layout.layout_entry_item, parent, false);
				holder = new BodyViewHolder(item);
				break;
			}

			return holder;
		}

		class BodyViewHolder extends ViewHolder {
			ImageView iv_entry;
			TextView tv_title;
			TextView tv_detail;

			public BodyViewHolder(View itemView) {
				super(itemView);

				iv_entry = (ImageView) itemView.findViewById(R.id.iv_entry);
				tv_title = (TextView) itemView.findViewById(R.id.tv_title);
				tv_detail = (TextView) itemView.findViewById(R.id.tv_detail);

				itemView.setOnClickListener(new OnClickListener() {

					@Override public void onClick(View v) {
						// The holder position goes through adapter.getPosition before it indexes
						// promots. The picked Promot is added to the launching intent, which keeps
						// its original extras, and returned with RESULT_OK.
						Promot promot = promots.get(adapter.getPosition(getPosition()));
						Intent data = getIntent();
						data.putExtra("promot", promot);
						setResult(RESULT_OK, data);
						finish();
					}
				});
			}
		}

		class FootViewHolder extends ViewHolder {
			View ll_hasMore;
			TextView tv_none;

			public FootViewHolder(View itemView) {
				super(itemView);

				this.ll_hasMore = itemView.findViewById(R.id.ll_hasMore);
				this.tv_none = (TextView) itemView.findViewById(R.id.tv_none);
			}
		}
	}

	/**
	 * Both back views close the screen, and no result is set here.
	 */
	@Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
		case R.id.tv_back:
			finish();
			break;

		}
	}
}
