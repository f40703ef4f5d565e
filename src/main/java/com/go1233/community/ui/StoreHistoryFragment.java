/*
 * Shows a paged list of previously viewed goods, grouped under time headers, with a footer row
 * that says whether more pages exist. initView wires a StoreHistoryRequest whose listener passes
 * each page through storeHistoryToItem into the shared storeItems list, which the inner adapter
 * reads directly. Scrolling until the footer is visible raises page and calls requestStoreHistory.
 * The fields page, isLoading and hasNextPager are shared between the scroll listener and the
 * response callbacks and change together. onCreate must run before the view is built, because the
 * adapter binds images with the rounded options it creates.
 */
package com.go1233.community.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaj.library.utils.ToastUtil;
import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.chinaj.library.utils.imageloader.core.display.RoundedBitmapDisplayer;
import com.go1233.R;
import com.go1233.bean.StoreHistory;
import com.go1233.bean.ViewHolderItem;
import com.go1233.community.http.StoreHistoryRequest;
import com.go1233.filter.TimeUtils;
import com.go1233.lib.help.Helper;
import com.go1233.mall.ui.GoodsDetailActivity;
import com.go1233.widget.GifView;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams") public class StoreHistoryFragment extends Fragment {
	
	RecyclerView rv_store;
	/**
	 * Flat row model read by the adapter: type 0 is the footer whose obj is an Integer, type 1 a
	 * time header whose obj is a map key, type 2 a goods row whose obj is a StoreHistory; the
	 * footer is kept as the last element.
	 */
	LinkedList<ViewHolderItem> storeItems;
	LayoutInflater inflater;
	View progress;

	LinearLayoutManager layout;
	ImageView iv_none;
	Activity context;
	
	ImageLoader loader;
	DisplayImageOptions roundOptions1;
	DisplayImageOptions roundOptions2;
	
	GifView progressImg;
	
	StoreHistoryRequest request;
	
	StoreHistoryAdapter adapter;
	
	/**
	 * Starts true, so scrolling before the first response cannot request a second page.
	 * onResponeOk clears it; a failed later page clears it after stepping page back, so scrolling
	 * requests that page again.
	 */
	boolean isLoading = true;
	/**
	 * Page number sent with each request, starting at 1; raised before a next-page request and
	 * lowered again if that request fails.
	 */
	int page = 1;
	/**
	 * Page size passed with every request.
	 */
	int count = 10;
	/**
	 * Copied from each successful response; once false the scroll listener stops requesting and
	 * the footer switches to its no-more text.
	 */
	boolean hasNextPager = true;
	
	public static StoreHistoryFragment newInstance(){
		StoreHistoryFragment f = new StoreHistoryFragment();
		return f;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		Resources res = context.getResources();
		// Corner radii for the main thumbnail and for the two similar-goods thumbnails; loading,
		// empty URI and failure all fall back to default_ic.
		int radio1 = res.getDimensionPixelOffset(R.dimen.store_history1);
		int radio2 = res.getDimensionPixelOffset(R.dimen.store_history2);
		loader = ImageLoader.getInstance();
		roundOptions1 = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_ic)
		.showImageForEmptyUri(R.drawable.default_ic)
		.showImageOnFail(R.drawable.default_ic)
		.displayer(new RoundedBitmapDisplayer(radio1)).build();
		roundOptions2 = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_ic)
		.showImageForEmptyUri(R.drawable.default_ic)
		.showImageOnFail(R.drawable.default_ic)
		.displayer(new RoundedBitmapDisplayer(radio2)).build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) { 
		this.inflater = inflater;
		// Reuses the fragment_fans layout; initView hides its no-connection and loading blocks and
		// uses iv_none as the empty and retry image.
		View v = inflater.inflate(R.layout.fragment_fans, null);
 
		initView(v);
		return v;
	}
	

	private void initView(View v) {
		rv_store = (RecyclerView) v.findViewById(R.id.recyclerView);
		layout = new LinearLayoutManager(context);
		layout.setOrientation(LinearLayoutManager.VERTICAL);
		rv_store.setLayoutManager(layout);

		storeItems = new LinkedList<ViewHolderItem>();
		// Paging restarts at the first page together with the fresh list.
		page = 1;
		adapter = new StoreHistoryAdapter(storeItems);
		rv_store.setAdapter(adapter);
		
		iv_none = (ImageView)v.findViewById(R.id.iv_none);
		iv_none.setImageResource(R.drawable.button_zhuji_shangpingjilu);
		progress = v.findViewById(R.id.base_progress);
		progressImg = (GifView) v.findViewById(R.id.progress_img);

		v.findViewById(R.id.no_connect_ll).setVisibility(View.GONE); 
		v.findViewById(R.id.loading_ll).setVisibility(View.GONE); 
		// Tapping the empty image re-requests the current page, which is how a failed first load
		// is retried.
		iv_none.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestStoreHistory();
			}
		});
		
		rv_store.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Fires once the last position, the footer row, becomes visible; e.g. with one
				// header, ten goods and the footer (12 rows) it fires when position 11 shows.
				int lastVisibleItemPosition = layout.findLastVisibleItemPosition();
				if (!isLoading && hasNextPager && lastVisibleItemPosition >= storeItems.size() -1 ) {
					page++;
					requestStoreHistory();
				}
			}
		});

		StoreHistoryRequest.OnStoreHistoryListener listener = new StoreHistoryRequest.OnStoreHistoryListener() {

			@Override
			public void onResponeOk(Map<String, List<StoreHistory>> result, boolean hasMore) {
				progress.setVisibility(View.GONE);

				hasNextPager = hasMore;
				progressImg.setPaused(true);
				isLoading = false;
				
				// An empty first page shows the empty image instead of a list; later pages are
				// merged unconditionally so the footer picks up the new hasNextPager.
				if(page == 1){
					if (result != null && result.size() > 0) {
						storeHistoryToItem(result);
						adapter.notifyDataSetChanged();
					} else {
						iv_none.setVisibility(View.VISIBLE);
					}
				} else {
					storeHistoryToItem(result);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onResponeFail(String msg, int responseCode) {
				progressImg.setPaused(true);
				progress.setVisibility(View.GONE);
				// A failed later page steps page back so the next scroll asks for it again; a
				// failed first page leaves isLoading true, so only a tap on the empty image
				// retries.
				if (page > 1) {
					page--;
					isLoading = false;
				} else {
					iv_none.setVisibility(View.VISIBLE);
				}
				ToastUtil.show(context, msg);
			}
		};
		request = new StoreHistoryRequest(listener);
		
		// Without a network the spinner stays visible but paused and no request is sent.
		progress.setVisibility(View.VISIBLE);
		if (!TimeUtils.isNetworkConnected(context)) {
			progressImg.setPaused(true);
 		} else {
			progressImg.setPaused(false);
			requestStoreHistory();
		}
	}
 
	/**
	 * Appends one page of grouped results while keeping the footer last: the footer is detached
	 * first (or created on the first page), its obj set to 0 when more pages follow and 1 when
	 * not, and re-added after the new rows. Map iteration order decides the order of headers.
	 */
	private void storeHistoryToItem(Map<String, List<StoreHistory>> result) {
		
		ViewHolderItem progress;
		
		if(storeItems.isEmpty()){
			progress = new ViewHolderItem();
			progress.type = 0;
		} else {
			progress = storeItems.removeLast();
		}
		
		progress.obj = hasNextPager ? 0 : 1; 
		
		String lastStoreTime = null;
		
		// With the footer removed, more than one remaining row means a header and at least one row
		// exist; only a goods row at the end supplies the time to compare.
		if(storeItems.size() > 1){
			ViewHolderItem item = storeItems.getLast();
			if(item.type == 2){
				StoreHistory store = (StoreHistory)item.obj;
				lastStoreTime = store.create_time;
 			}
		}

		boolean isFirstItem = true;
		
		for (Map.Entry<String, List<StoreHistory>> entry : result.entrySet()) {
			
			String key = entry.getKey();
			
			//解决滚动分页时时间头不合并
			if(!isFirstItem || !key.equals(lastStoreTime))
			{
				ViewHolderItem groupItem = new ViewHolderItem();
				groupItem.type = 1;
				groupItem.obj = key;
				 
				storeItems.add(groupItem);
			}
			
			isFirstItem = false;

			List<StoreHistory> stores = entry.getValue();
			for (StoreHistory store : stores) {
				ViewHolderItem storeItem = new ViewHolderItem();
				storeItem.type = 2;
				storeItem.obj = store;
				storeItems.add(storeItem);
			}
		}
		
		storeItems.add(progress);
	}
  
	private void requestStoreHistory() { 

		// Shows the spinner and sets isLoading before sending, so the scroll listener cannot fire
		// a second request for the same page.
		progressImg.setPaused(false);
		progress.setVisibility(View.VISIBLE);
		iv_none.setVisibility(View.GONE); 
		
		isLoading = true;
		request.request(page, count);
	}

	/**
	 * Holds storeItems by reference, so rows added by storeHistoryToItem appear after
	 * notifyDataSetChanged; each row's type number is used directly as the view type.
	 */
	class StoreHistoryAdapter extends RecyclerView.Adapter {

		List<ViewHolderItem> items;

		public StoreHistoryAdapter(List<ViewHolderItem> items) {
			this.items = items;
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		@Override
		public int getItemViewType(int position) {
			return items.get(position).type;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
			ViewHolderItem item = items.get(position);
			switch (vh.getItemViewType()) {
			case 2:
				StoreViewHolder storeHolder = (StoreViewHolder) vh;
				StoreHistory store = (StoreHistory) item.obj;
				
				loader.displayImage(store.goods_thumb, storeHolder.iv_storeIco, roundOptions1);
				
				storeHolder.tv_descript.setText(store.goods_name);
				
				// Similar thumbnails are shown only when at least two exist; otherwise both get a
				// null URI, which the options map to default_ic, so recycled views drop their old
				// images.
				if (store.similars != null && store.similars.length >= 2) {
					StoreHistory.Similar similar1 = store.similars[0];
					loader.displayImage(similar1.goods_thumb, storeHolder.iv_similar1, roundOptions2);
					
					StoreHistory.Similar similar2 = store.similars[1];
					loader.displayImage(similar2.goods_thumb, storeHolder.iv_similar2, roundOptions2);
				} else {
					loader.displayImage(null, storeHolder.iv_similar1, roundOptions2);
					loader.displayImage(null, storeHolder.iv_similar2, roundOptions2);
				}
				
				break;
			case 1:
				HeadViewHolder headHolder = (HeadViewHolder) vh;
				String time = item.obj.toString();
				headHolder.tv_time.setText(time);
				
				break;
				
			case 0:
				LoadingViewHolder loadHolder = (LoadingViewHolder) vh;
				// 0 shows the loading indicator for more pages; any other value shows the
				// end-of-list text.
				int progressType = (Integer)item.obj;
				
				if(progressType == 0){
					loadHolder.ll_hasMore.setVisibility(View.VISIBLE);
					loadHolder.tv_none.setVisibility(View.GONE);
				} else {
					loadHolder.ll_hasMore.setVisibility(View.GONE);
					loadHolder.tv_none.setVisibility(View.VISIBLE);
					loadHolder.tv_none.setText("没有更多商品了...");
				}
				break;
			}
		}
  
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
			RecyclerView.ViewHolder holder = null;
			View itemView;
			// Only types 0, 1 and 2 get a holder; any other type returns null.
			switch (type) {
			case 2:
				itemView = inflater.inflate(R.layout.layout_storehistory_item, parent,false);
				holder = new StoreViewHolder(itemView);
				break;
			case 1:
				itemView = inflater.inflate(R.layout.layout_history_head, parent,false);
				holder = new HeadViewHolder(itemView);
				break;
			case 0:
				itemView = inflater.inflate(R.layout.recyclerview_loading, parent,false);
				holder = new LoadingViewHolder(itemView);
				break;
			}
			return holder;
		}

		class StoreViewHolder extends RecyclerView.ViewHolder {

			ImageView iv_storeIco;
			ImageView iv_similar1;
			ImageView iv_similar2;
			TextView tv_descript;
			
			public StoreViewHolder(View root) {
				super(root);
				iv_storeIco = (ImageView) root.findViewById(R.id.iv_storeIco);
				iv_similar1 = (ImageView) root.findViewById(R.id.iv_similar1);
				iv_similar2 = (ImageView) root.findViewById(R.id.iv_similar2);
				tv_descript = (TextView) root.findViewById(R.id.tv_descript);
				
				// One listener serves the whole row and both similar images, telling them apart by
				// view id.
				root.findViewById(R.id.ll_item).setOnClickListener(onClickListener);
				iv_similar1.setOnClickListener(onClickListener);
				iv_similar2.setOnClickListener(onClickListener);
			}
			
			private View.OnClickListener onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					StoreHistory store = null;
					
					// The size check guards against a position past the current list; rows bound
					// to this holder carry a StoreHistory.
					if(items.size() > getPosition()){
						store = (StoreHistory) items.get(getPosition()).obj;
					}

					if (Helper.isNotNull(store)) {
						
						Intent intent = new Intent();
						
						switch (v.getId()) {
						case R.id.ll_item:
							// The goods id is sent as a string extra; a tap on an empty similar
							// slot returns before any activity is started.
							intent.putExtra("extra:goods_id", store.goods_id + "");
							break;
						case R.id.iv_similar1:
							if(store.similars != null && store.similars.length > 0 && Helper.isNotNull(store.similars[0])) {
								intent.putExtra("extra:goods_id", store.similars[0].goods_id + "");
							} else {
								return;
							}
 							break;
						case R.id.iv_similar2:
							if(store.similars != null && store.similars.length > 1 && Helper.isNotNull(store.similars[1])) {
								intent.putExtra("extra:goods_id", store.similars[1].goods_id + "");
							} else {
								return;
							}
 							break;
						 
						}
						intent.setClass(context, GoodsDetailActivity.class);
						startActivity(intent);
					}
				}
			};
		}

		class HeadViewHolder extends RecyclerView.ViewHolder {
			TextView tv_time;

			public HeadViewHolder(View root) {
				super(root);
				tv_time = (TextView) root.findViewById(R.id.tv_historyHead);
			}
		}

		class LoadingViewHolder extends RecyclerView.ViewHolder {
			
			View ll_hasMore;
			TextView tv_none;

			public LoadingViewHolder(View root) {
				super(root);
				ll_hasMore = root.findViewById(R.id.ll_hasMore);
				tv_none = (TextView)root.findViewById(R.id.tv_none);
			}
		}
	}
}
