/*
 * Shows one category of saved goods as a two-column grid that loads page by page through
 * MyBoxRequest, with a footer row that reports whether more pages exist. onCreate reads the
 * category and builds the rounded image options, and onCreateView then runs initView before
 * initData, because initData relies on the views and layout manager that initView sets up. A
 * scroll listener asks for the next page when the last row shows, and the request listener appends
 * results and updates hasMore and loadingType, which the footer reads. Long-pressing a goods item
 * other than a purchased one puts it in delete mode; its delete button then removes it through
 * CollectGoodsBiz, and a plain tap opens the goods detail screen. The isLoading and isDeletingItem
 * flags stop overlapping page and delete requests.
 */
package com.go1233.setting.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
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
import com.go1233.bean.CommunityImage;
import com.go1233.filter.TimeUtils;
import com.go1233.lib.pulldown.adapter.HeadAdapter;
import com.go1233.mall.http.CollectGoodsBiz;
import com.go1233.mall.ui.GoodsDetailActivity;
import com.go1233.setting.http.MyBoxRequest;
import com.go1233.widget.GifView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint is silenced here because onCreateView inflates its layout with a null parent.
 */
@SuppressLint("InflateParams")
public class MyBoxFragment extends Fragment implements View.OnClickListener {
	/**
	 * Holds 1 only until onCreate replaces it with the value from the arguments bundle.
	 */
	int category_id = 1;
	ImageView iv_none;
	DisplayImageOptions iconOptions;
	ImageLoader loader;
	LayoutInflater inflater;
	BoxAdapter adapter;
	GridLayoutManager layout;
	RecyclerView recyclerView;
	Context context;
	MyBoxRequest request;
	List<CommunityImage.Goods> goods;
	View progress, connect, ll_loading;
	GifView progressImg;
	/**
	 * Set when a delete request is sent and cleared on either reply; while it is true, further
	 * delete taps do nothing, so only one cancel request runs at a time.
	 */
	boolean isDeletingItem = false;


	/**
	 * onCreate calls getArguments().getInt, so the fragment needs the arguments bundle built here;
	 * without one, getArguments() returns null and onCreate throws.
	 */
	public static MyBoxFragment newInstance(int category_id) {
		MyBoxFragment fragment = new MyBoxFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("category_id", category_id);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		category_id = getArguments().getInt("category_id");
		context = getActivity();
		// Corner radius in pixels, taken from a dimension resource and passed to
		// RoundedBitmapDisplayer.
		final int radio = getResources().getDimensionPixelOffset(R.dimen.store_history1);
		iconOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(radio))
				.showImageOnLoading(R.drawable.default_ic)//  加载中的默认图片
				.showImageOnFail(R.drawable.default_ic)//  加载出错的默认图片
				.showImageForEmptyUri(R.drawable.default_ic)//  加载为空的默认图片
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		loader = ImageLoader.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		// With a null parent, the layout params in the root XML are not resolved against the
		// container.
		View v = inflater.inflate(R.layout.fragment_fans, null);
		initView(v);
		// Must follow initView: initData uses recyclerView, progress, ll_loading and connect.
		initData();
		return v;
	}

	private void initView(View v) {
		recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
		layout = new GridLayoutManager(context, 2);
		layout.setOrientation(GridLayoutManager.VERTICAL);
		layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

			@Override
			public int getSpanSize(int position) {
				// The last adapter position spans both columns so the footer row fills the width;
				// every other position takes one column, so goods sit two to a row. The adapter is
				// read when layout happens, after initData has set it.
				return position == adapter.getItemCount() - 1 ? 2 : 1;
			}
		});
		recyclerView.setLayoutManager(layout);

		iv_none = (ImageView) v.findViewById(R.id.iv_none);
		iv_none.setImageResource(R.drawable.icon_wubaibaoxiang);

		progress = v.findViewById(R.id.base_progress);
		progressImg = (GifView) v.findViewById(R.id.progress_img);

		connect = v.findViewById(R.id.no_connect_ll);
		connect.setOnClickListener(this);

		ll_loading = v.findViewById(R.id.loading_ll);
	}

	boolean hasMore = true;
	/**
	 * Starts as true so the scroll listener cannot ask for more before the first reply arrives.
	 */
	boolean isLoading = true;
	int page = 1;
	/**
	 * Page size sent with every request; page counts from 1.
	 */
	int count = 10;
	/**
	 * 0 makes the footer show the loading row and 1 makes it show the end text; each successful
	 * reply sets it from hasMore.
	 */
	int loadingType = 0;

	private void initData() {
		goods = new ArrayList<CommunityImage.Goods>();
		adapter = new BoxAdapter(goods);
		recyclerView.setAdapter(adapter);
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (adapter != null) {
					int lastVisibleItemPosition = layout.findLastVisibleItemPosition();
					// page is raised before the request and lowered again in onResponeFail, so a
					// failed page is asked for again on the next scroll.
					if (!isLoading && hasMore && lastVisibleItemPosition >= adapter.getItemCount() - 1) {
						page++;
						requestBoxGoods();
					}

				}
			}
		});

		MyBoxRequest.OnMyBoxListener listener = new MyBoxRequest.OnMyBoxListener() {

			@Override
			public void onResponeOk(List<CommunityImage.Goods> result, boolean hasMore) {
				MyBoxFragment.this.hasMore = hasMore;
				loadingType = hasMore ? 0 : 1;
				isLoading = false;
				progressImg.setPaused(true);
				progress.setVisibility(View.GONE);

				// An empty list means this is the first page. A first page with results turns the
				// footer on; an empty first page shows the empty image and leaves the footer off.
				if (goods.size() == 0) {
					if (result != null && result.size() > 0) {
						goods.addAll(result);
						adapter.setFooterViewShow(true);
						adapter.notifyDataSetChanged();

					} else {// 无内容
						iv_none.setVisibility(View.VISIBLE);
					}

				} else {
					if (result != null && result.size() > 0) {
						goods.addAll(result);
					}
					// Refreshes even when the page came back empty, so the footer rebinds and
					// shows the end text once loadingType becomes 1.
					adapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onResponeFail(String msg, int responseCode) {
				isLoading = false;
				// Undoes the page++ from the scroll listener, for example a failed page 3 returns
				// page to 2; the first page never drops below 1.
				if (page > 1) {
					page--;
				}
				progressImg.setPaused(true);
				progress.setVisibility(View.GONE);
				ToastUtil.show(context, msg);
			}
		};

		request = new MyBoxRequest(listener, category_id);

		progress.setVisibility(View.VISIBLE);
		// With no network no request is sent and isLoading stays true, so scrolling does not start
		// loading either; only the no-connection view shows.
		if (!TimeUtils.isNetworkConnected(context)) {
			progressImg.setPaused(true);
			ll_loading.setVisibility(View.GONE);
			connect.setVisibility(View.VISIBLE);

		} else {
			ll_loading.setVisibility(View.VISIBLE);
			connect.setVisibility(View.GONE);
			progressImg.setPaused(false);

			requestBoxGoods();
		}
	}

	private void requestBoxGoods() {
		// Set before sending so that scroll events during the request do not send the same page
		// again.
		isLoading = true;
		request.request(page, count);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.cart_total_num_tv:
			break;
		}

	}

	class BoxAdapter extends HeadAdapter {
		/**
		 * The same list object the fragment appends to, so new pages show as soon as
		 * notifyDataSetChanged runs.
		 */
		List<CommunityImage.Goods> goods;

		public BoxAdapter(List<CommunityImage.Goods> goods) {
			this.goods = goods;
		}

		@Override
		public int getCount() {
			return goods.size();
		}

		@Override
		public void onBindBodyHolder(RecyclerView.ViewHolder holder, final int position) {
			BoxViewHolder boxHolder = (BoxViewHolder) holder;
			CommunityImage.Goods good = goods.get(position);
			loader.displayImage(good.img, boxHolder.iv_box, iconOptions);

			boxHolder.iv_state.setSelected(good.type == 0);
			// Visibility is set on every bind, so a recycled holder drops a delete button left
			// over from another item.
			boxHolder.iv_delete.setVisibility(good.isSelected ? View.VISIBLE : View.GONE);

		}

		class BoxViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
			RelativeLayout rl_root;
			ImageView iv_box, iv_state, iv_delete;

			public BoxViewHolder(View itemView) {
				super(itemView);
				rl_root = (RelativeLayout) itemView.findViewById(R.id.rl_root);
				iv_box = (ImageView) itemView.findViewById(R.id.iv_box);
				iv_state = (ImageView) itemView.findViewById(R.id.iv_state);

				iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);

				rl_root.setOnLongClickListener(this);
				iv_delete.setOnClickListener(this);
				rl_root.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				// Maps the adapter position to an index into goods before the lookup.
				final int position = getBodyPosition(getPosition());
				CommunityImage.Goods good = goods.get(position);
				switch (v.getId()) {
				case R.id.iv_delete:
					if (!isDeletingItem) {
						isDeletingItem = true;
						CollectGoodsBiz biz = new CollectGoodsBiz(context, new CollectGoodsBiz.OnCollectListener() {

							@Override
							public void onResponeOk() {
								isDeletingItem = false;
								// Removes by the index captured when the delete was tapped.
								goods.remove(position);
								// Deleting the last item hides the footer, redraws the grid and
								// shows the empty image.
								if (goods.size() == 0) {
									setFooterViewShow(false);
									notifyDataSetChanged();
									iv_none.setVisibility(View.VISIBLE);
								} else {
									adapter.notifyItemRemoved(getPosition());
								}
							}

							@Override
							public void onResponeFail(String msg, int responseCode) {
								isDeletingItem = false;
								ToastUtil.show(context, msg);
							}
						});
						// Sends the goods id as a one-element string array.
						biz.requestCancelStore(new String[] { String.valueOf(good.goods_id) });
					}
					break;

				case R.id.rl_root:
					// A tap on an item in delete mode only leaves delete mode; otherwise it opens
					// GoodsDetailActivity with the goods id as a string under "extra:goods_id".
					if (good.isSelected) {
						good.isSelected = false;
						iv_delete.setVisibility(View.GONE);
					} else {
						Intent intent = new Intent();
						intent.putExtra("extra:goods_id", good.goods_id + "");
						intent.setClass(context, GoodsDetailActivity.class);
						startActivity(intent);
					}
					break;
				}
			}

			@Override
			public boolean onLongClick(View v) {
				int position = getBodyPosition(getPosition());
				CommunityImage.Goods good = goods.get(position);
				// Type 0 marks a purchased item, which the toast says cannot be deleted; other
				// items switch delete mode on or off.
				if (good.type == 0) {
					Toast.makeText(context, "购买的商品不可以删除", Toast.LENGTH_SHORT).show();
				} else {
					good.isSelected = !good.isSelected;
					iv_delete.setVisibility(good.isSelected ? View.VISIBLE : View.GONE);
				}
				// Returning true consumes the long press, so the same touch does not also fire
				// onClick.
				return true;
			}

		}

		@Override
		public void onBindFootHoder(RecyclerView.ViewHolder holder, int position) {
			LoadViewHolder vh = (LoadViewHolder) holder;
			// Matches the loadingType set by the last successful reply: 0 shows the loading row, 1
			// shows the end text.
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
			View item;
			RecyclerView.ViewHolder holder = null;
			// The first listed type gets a null holder, the footer type gets LoadViewHolder, and
			// every other type gets a goods cell.
			switch (type) {
			case 32767:// 空视图类型
				break;
			case 65534:// 底部加载视图类型
				item = inflater.inflate(R.layout.recyclerview_loading, parent, false);
				holder = new LoadViewHolder(item);
				break;
			default:
				item = inflater.inflate(R.layout.item_mybox, parent, false);
				holder = new BoxViewHolder(item);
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

	}

}
