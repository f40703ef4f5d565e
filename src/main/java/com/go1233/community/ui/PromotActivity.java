/*
 * Shows a paged, pull-to-refresh list of promotions and opens the detail screen for a tapped row.
 * onCreate builds the views, then initData sets up the adapter and one PromotListRequest whose
 * listener receives every page. Control flows from the scroll listener or the refresh listener
 * into getPromotLists, which sets the loading flags and asks for a page; the response callback
 * then replaces or extends promots and redraws. The fields page, isLoading, isFirstLoad,
 * hasNextPager and progressType are shared between those listeners and the adapter, so they must
 * be updated in that order: request, then response.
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

public class PromotActivity extends Activity implements View.OnClickListener{
	Context context;
	LayoutInflater inflater;
	RecyclerView rv_content;
	RefreshRecyclerView mRefreshView;
	LinearLayoutManager layout;
	PromotAdapter adapter;
	LoadingView mLoadingView;

	/**
	 * Picks the footer state drawn by onBindFootHoder: 0 shows the loading row, 1 and 2 show a
	 * text line instead.
	 */
	int progressType = 0;
	boolean hasNextPager = true;
	/**
	 * Starts true so the scroll listener cannot request a second page before the first response
	 * arrives.
	 */
	boolean isLoading = true;
	/**
	 * True while the next response should replace the list rather than append to it;
	 * getPromotLists clears it once page passes 1.
	 */
	boolean isFirstLoad = true;
	/**
	 * Current page number, starting at 1; count is the page size sent with each request.
	 */
	int page = 1;
	int count = 10;
	
	DisplayImageOptions options;
	ImageLoader loader;
	
	PromotListRequest request;
	List<Promot> promots;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		inflater = LayoutInflater.from(this);
		setContentView(R.layout.activity_promot);
		init();
		initData();
	}

	private void init(){
		mRefreshView = (RefreshRecyclerView) findViewById(R.id.mRefreshView);
		rv_content = mRefreshView.getRefreshView();

		layout = new LinearLayoutManager(this);
		rv_content.setLayoutManager(layout);
		// Infinite scroll: with itemCount n, reaching position n-1 advances page and loads it, but
		// only when no load is running and the last response reported more data.
		rv_content.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if(adapter != null && !isLoading && hasNextPager){
                    int lastVisibleItemPosition = layout.findLastVisibleItemPosition();
                    if (lastVisibleItemPosition >= adapter.getItemCount()-1) {
						page++;
						getPromotLists();
					}
                }
			}
		});
		mRefreshView.setOnRefreshListener(new RefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh restarts from page 1 and marks the response as a replacement of
				// the whole list.
				isFirstLoad = true;
				page = 1;
				getPromotLists();
			}
		});
		mLoadingView = (LoadingView) findViewById(R.id.loading);
		findViewById(R.id.tv_back).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
	}
	
	private void initData(){
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_ic)
		.showImageOnFail(R.drawable.default_ic)
		.showImageForEmptyUri(R.drawable.default_ic)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		loader = ImageLoader.getInstance();
		promots = new ArrayList<Promot>();
		adapter = new PromotAdapter();
		rv_content.setAdapter(adapter);
		PromotListRequest.OnPromotListListener listener = new PromotListRequest.OnPromotListListener() {
			@Override
			public void onResponseOk(List<Promot> result, boolean hasMore) {
				// Clearing isLoading here is what lets the scroll listener fire again.
				hasNextPager = hasMore;
				isLoading = false;
				// First page or refresh: the old rows are dropped, the pull view is released, and
				// the footer is shown only when the page had rows; an empty page shows the empty
				// state instead.
				if(isFirstLoad){
					promots.clear();
					mRefreshView.setCanScroll(true);
					mRefreshView.refreshOver();
					if(result!=null&&result.size()>0){
						mLoadingView.hide();
						promots.addAll(result);
						if(hasMore){
							progressType = 0;
						}else{
							progressType = 1;
						}
						adapter.setFooterViewShow(true);
					}else{
						adapter.setFooterViewShow(false);
						mLoadingView.showEmpty();
					}
					adapter.notifyDataSetChanged();
				}else{
					if(result!=null&&result.size()>0){
						promots.addAll(result);
					}
					if(hasMore){
						progressType = 0;
					}else{
						progressType = 1;
					}
					adapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onResponseFail(String msg, int responseCode) {
				ToastUtil.show(context, msg);
				// A failed later page rolls page back, so the next scroll asks for the same page
				// again; a failed first page leaves isLoading true, which keeps scroll loading off
				// until a refresh.
				if(page>1){
					page--;
					isLoading = false;
				}
				// Releases the pull view only when a refresh or first load was waiting on it.
				if(isFirstLoad){
					mRefreshView.setCanScroll(true);
					mRefreshView.refreshOver();
				}
				mLoadingView.hide();
			}
	    };
		request = new PromotListRequest(listener,1);
		// Stays disabled until the first response turns it back on.
		mRefreshView.setCanScroll(false);
		// Without a network the error view is shown and no request is sent; the pull view stays
		// disabled.
		if(!TimeUtils.isNetworkConnected(context)){
			mLoadingView.showNetWorkError();
			return;
		}else{
			mLoadingView.showLoading();
		}
		getPromotLists();
	}
	
	/**
	 * Marks a load as running before the request so the scroll listener cannot start another one
	 * for the same page.
	 */
	private void getPromotLists(){
		isLoading = true;
		if(page>1){
			isFirstLoad = false;
		}
		request.request(page, count);
	}
	
	class PromotAdapter extends HeadAdapter {

		@Override
		public int getCount() {
			return promots.size();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
			RecyclerView.ViewHolder holder;
			View item;
		    switch (type) {
		        // footer (loading / no more) view type
		        case 65534:{
		    		  item = inflater.inflate(R.layout.recyclerview_loading,
		    				parent, false);
		    		 holder = new FootViewHolder(item);
		    		break;
		    	   }
		        default:{
		        	item = inflater.inflate(R.layout.layout_promot_item,parent, false);
		    	   	holder = new BodyViewHolder(item);
		    	   	break;
		        }
		    }                 
		    return holder;
		}

		@Override
		public void onBindBodyHolder(RecyclerView.ViewHolder holder, int position) {
			BodyViewHolder vh = (BodyViewHolder) holder;
			Promot promot = promots.get(position);
			// is_end == 1 switches the join label to the ended text and unselects it, so its
			// selected state styles the two cases apart.
			vh.iv_award.setVisibility(promot.is_prize==1?View.VISIBLE:View.GONE);
			vh.tv_title.setText(promot.title);
			if(promot.is_end == 1){
				vh.tv_join.setText("已结束");
				vh.tv_join.setSelected(false);
			}else{
				vh.tv_join.setText("参加");
				vh.tv_join.setSelected(true);
			}
			
			vh.tv_time.setText(getString(R.string.community_promot, promot.end_time));
			vh.tv_count.setText(String.valueOf(promot.chat_count));
			
			// A promotion without posts has no chat_imgs (the request leaves it null) and shows no
			// thumbnails.
			Promot.ChatImg[] chatImg = promot.chat_imgs == null ? new Promot.ChatImg[0] : promot.chat_imgs;
			// Up to three thumbnails are filled from chat_imgs in order; every slot beyond the
			// array length is hidden so recycled rows keep no stale images. Rank badges (the views
			// ending in 2) show only once the promotion has ended.
			vh.iv_first.setVisibility(chatImg.length > 0 ? View.VISIBLE : View.GONE);
			if(chatImg.length > 0){
				Promot.ChatImg first = chatImg[0];
				loader.displayImage(first.img, vh.iv_first, options);
				if(promot.is_end == 1){
					vh.iv_first2.setVisibility(View.VISIBLE);
					vh.iv_first2.setImageResource(getDrawableRes(first.rank));
				}else{
					vh.iv_first2.setVisibility(View.GONE);
				}
			}else{
				vh.iv_first2.setVisibility(View.GONE);
			}
			if(chatImg.length>1){
				vh.iv_second.setVisibility(View.VISIBLE);
				Promot.ChatImg second = chatImg[1];
				loader.displayImage(second.img, vh.iv_second, options);
				if(promot.is_end == 1){
					vh.iv_second2.setVisibility(View.VISIBLE);
					vh.iv_second2.setImageResource(getDrawableRes(second.rank));
				}else{
					vh.iv_second2.setVisibility(View.GONE);
				}
				if(chatImg.length>2){
					vh.iv_third.setVisibility(View.VISIBLE);
					Promot.ChatImg thrid = chatImg[2];
					loader.displayImage(thrid.img, vh.iv_third, options);
					if(promot.is_end == 1){
						vh.iv_third2.setVisibility(View.VISIBLE);
						vh.iv_third2.setImageResource(getDrawableRes(thrid.rank));
					}else{
						vh.iv_third2.setVisibility(View.GONE);
					}
				}else{
					vh.iv_third.setVisibility(View.GONE);
					vh.iv_third2.setVisibility(View.GONE);
				}
			}else{
				vh.iv_second.setVisibility(View.GONE);
				vh.iv_second2.setVisibility(View.GONE);
				vh.iv_third.setVisibility(View.GONE);
				vh.iv_third2.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Maps rank 1 to ic_1 and 2 to ic_2; rank 3 and any other value, such as 0 or 5, fall to
		 * ic_3.
		 */
		private int getDrawableRes(int rank){
			int res;
			switch (rank) {
			case 1:
				res = R.drawable.ic_1;
				break;
			case 2:
				res = R.drawable.ic_2;
				break;
			case 3:
			default:
				res = R.drawable.ic_3;
				break;
			}
			return res;
		}
		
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
				vh.tv_none.setText("没有更多活动了…");
				break;
			case 2:
				vh.ll_hasMore.setVisibility(View.GONE);
				vh.tv_none.setVisibility(View.VISIBLE);
				vh.tv_none.setText("暂无活动…");
				break;
			}
		}
		
		class FootViewHolder extends RecyclerView.ViewHolder{
			View ll_hasMore;
			TextView tv_none;
			public FootViewHolder(View itemView) {
				super(itemView);
				ll_hasMore = itemView.findViewById(R.id.ll_hasMore);
				tv_none = (TextView) itemView.findViewById(R.id.tv_none);
			}
		}
		
		class BodyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
			View ll_root;
			ImageView iv_award,iv_first,iv_first2,iv_second,iv_second2,iv_third,iv_third2;
			TextView tv_title,tv_join,tv_time,tv_count;
			public BodyViewHolder(View itemView) {
				super(itemView);
				ll_root = itemView.findViewById(R.id.ll_root);
				iv_award = (ImageView) itemView.findViewById(R.id.iv_award);
				iv_first = (ImageView) itemView.findViewById(R.id.iv_first);
				iv_first2 = (ImageView) itemView.findViewById(R.id.iv_first2);
				iv_second = (ImageView) itemView.findViewById(R.id.iv_second);
				iv_second2 = (ImageView) itemView.findViewById(R.id.iv_second2);
				iv_third = (ImageView) itemView.findViewById(R.id.iv_third);
				iv_third2 = (ImageView) itemView.findViewById(R.id.iv_third2);
				
				tv_title = (TextView) itemView.findViewById(R.id.tv_title);
				tv_join = (TextView) itemView.findViewById(R.id.tv_join);
				tv_time = (TextView) itemView.findViewById(R.id.tv_time);
				tv_count = (TextView) itemView.findViewById(R.id.tv_count);
				
				ll_root.setOnClickListener(this);
				tv_join.setOnClickListener(this);
			}
			
			@Override
			public void onClick(View v) {
				int position = getBodyPosition(getPosition());
				Promot promot = promots.get(position);
				switch (v.getId()) {
				case R.id.ll_root:
				case R.id.tv_join:
					Intent intent = new Intent(context, PromotDetailActivity.class);
					intent.putExtra(PromotDetailActivity.ACTIVITY_ID, promot.act_id);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
		case R.id.iv_back:
			finish();
			break;
		}
	}
}
