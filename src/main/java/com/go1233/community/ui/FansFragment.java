/*
 * Shows a paged list of fans in a RecyclerView and lets the user follow or unfollow each one.
 * Pages come from a UserAttentionRequest, and the scroll listener asks for the next page when the
 * last row shows. createItems appends each page's rows and keeps one footer row at the end of the
 * list. Tapping a row opens that user's home page. Tapping the follow icon calls AttentionBiz,
 * then broadcasts "ACTION_ATTENTION", and the Receiver applies such broadcasts from other screens
 * to matching rows.
 */
package com.go1233.community.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaj.library.utils.ToastUtil;
import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.chinaj.library.utils.imageloader.core.display.RoundedBitmapDisplayer;
import com.go1233.R;
import com.go1233.bean.Attention;
import com.go1233.bean.ViewHolderItem;
import com.go1233.community.http.AttentionBiz;
import com.go1233.community.http.UserAttentionRequest;
import com.go1233.filter.TimeUtils;
import com.go1233.setting.ui.HomePageOthersActivity;
import com.go1233.widget.GifView;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("InflateParams")
public class FansFragment extends Fragment implements View.OnClickListener{
	Activity context;
	RecyclerView rv_fans;
	LinearLayoutManager layout;
	/**
	 * Shared with the adapter. User rows (type 1) come first, followed by a single footer row
	 * (type 0) once any page has been added.
	 */
	LinkedList<ViewHolderItem> fansItems;
	FansAdapter adapter;
	LayoutInflater inflater;
	UserAttentionRequest request;
	/**
	 * Starts true so scrolling cannot start a page request before the first response arrives.
	 */
	boolean isLoading = true;
	/**
	 * Incremented before each scroll-triggered request and decremented again when that request
	 * fails.
	 */
	int page = 1;
	int count = 10;
	
	/**
	 * Set from each response's "more" flag. It stops paging and decides which text the footer
	 * shows.
	 */
	boolean hasNextPager = true;
	DisplayImageOptions roundOptions;
	ImageLoader loader;
	ImageView iv_none;
	
	View  progress;
	GifView progressImg;
	
	View connect, ll_loading;
	
	Receiver receiver;
	/**
	 * One flag for the whole list, so only one follow toggle can be in flight across all rows.
	 */
	boolean isItemRequesting;
	
	public static FansFragment newInstance(){
		FansFragment f = new FansFragment();
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		receiver = new Receiver();
		// Stays registered for the fragment's lifetime and is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter("ACTION_ATTENTION");
		context.registerReceiver(receiver, filter);
		loader = ImageLoader.getInstance();
		// The same placeholder is used while loading, for an empty URI and on failure. Avatars are
		// drawn with a corner radius of 150.
		roundOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.mother_photo)
				.showImageForEmptyUri(R.drawable.mother_photo)
				.showImageOnFail(R.drawable.mother_photo)
				.displayer(new RoundedBitmapDisplayer(150))
				.build();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View v = inflater.inflate(R.layout.fragment_fans, null);
		initView(v);
		return v;
	}
	
	@SuppressWarnings("deprecation")
	private void initView(View v){
		rv_fans = (RecyclerView) v.findViewById(R.id.recyclerView);
		layout  = new LinearLayoutManager(context);
		layout.setOrientation(LinearLayoutManager.VERTICAL);
		rv_fans.setLayoutManager(layout);
		fansItems = new LinkedList<ViewHolderItem>();
		// A rebuilt view starts again from page 1 with a new empty list and a new adapter.
		page = 1;
		adapter = new FansAdapter(fansItems);
		rv_fans.setAdapter(adapter);
		
		iv_none = (ImageView) v.findViewById(R.id.iv_none);
		iv_none.setImageResource(R.drawable.button_xiaoxigeren_wuguanzhu1);
		
		progress = v.findViewById(R.id.base_progress);
		progressImg = (GifView) v.findViewById(R.id.progress_img); 
		
		connect = v.findViewById(R.id.no_connect_ll);
		connect.setOnClickListener(this);
		ll_loading = v.findViewById(R.id.loading_ll);
		
		rv_fans.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// For example, a page of 10 fans plus the footer gives size 11. When index 10
				// becomes visible, 10 >= 10 holds and page 2 is requested.
				int lastVisibleItemPosition = layout.findLastVisibleItemPosition();
				if(!isLoading && hasNextPager && lastVisibleItemPosition >= (fansItems.size() - 1)){
					page++;
					requestFans();
				}
			}
		});
		
		UserAttentionRequest.OnUserAttentionListener listener = new UserAttentionRequest.OnUserAttentionListener() {
			@Override
			public void onResponeOk(List<Attention> mList, boolean more) {
				progress.setVisibility(View.GONE);
				// hasNextPager must be updated before createItems, which reads it to set the
				// footer state.
				hasNextPager = more;
				progressImg.setPaused(true);
				isLoading = false;
				// If the first page is empty, the "none" image is shown and no footer row is
				// created.
				if(fansItems.size() == 0){
					if(mList != null && mList.size() > 0){
						createItems(mList);
						adapter.notifyDataSetChanged();
					}else{
						iv_none.setVisibility(View.VISIBLE);
					}
				}else{
					createItems(mList);
					adapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onResponeFail(String msg, int responseCode) {
				progressImg.setPaused(true);
				ll_loading.setVisibility(View.GONE);
				isLoading = false;
				// Page 1 is never decremented. For later pages, the next scroll retries the same
				// page number.
				if(page > 1) page--;
				ToastUtil.show(context, msg);
			}
		};
		
		request = new UserAttentionRequest(listener, 2);
		progress.setVisibility(View.VISIBLE);
		// Without a network the no-connection view is shown and no request is sent.
		if(!TimeUtils.isNetworkConnected(context)){
			progressImg.setPaused(true);
			ll_loading.setVisibility(View.GONE);
			connect.setVisibility(View.VISIBLE);
		}else{
			ll_loading.setVisibility(View.VISIBLE);
			connect.setVisibility(View.GONE);
			progressImg.setPaused(false);
			requestFans();			
		}
	}
	
	/**
	 * The first call creates the footer. Later calls take the existing footer off the end and
	 * append it again after the new rows, so it always stays last. Its obj is 0 while more pages
	 * exist and 1 otherwise.
	 */
	private void createItems(List<Attention> mList){
		ViewHolderItem progress;
		if(fansItems.isEmpty()){
			progress = new ViewHolderItem();
			progress.type = 0;
		}else{
			progress = fansItems.removeLast();
		}
		progress.obj = hasNextPager ? 0 : 1;
		
		for(Attention atten: mList){
			ViewHolderItem item = new ViewHolderItem();
			item.type = 1;
			item.obj = atten;
			fansItems.add(item);
		}
		fansItems.add(progress);
		
	}
	
	private void requestFans(){
		// Set before the request so scroll events during the request cannot trigger a second one.
		isLoading = true;
		request.request(page, count);
	}

	/**
	 * Each item's type is its view type: 0 is the footer and 1 is a fan row.
	 */
	class FansAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

		List<ViewHolderItem> items;
		public FansAdapter(List<ViewHolderItem> items) {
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
			switch(vh.getItemViewType()){
			case 0:
				LoadingViewHolder loadHolder = (LoadingViewHolder)vh;
				// 0 shows the "has more" view. Any other value shows the end-of-list text instead.
				int progressType = (Integer)item.obj;
				if(progressType == 0){
					loadHolder.ll_hasMore.setVisibility(View.VISIBLE);
					loadHolder.tv_none.setVisibility(View.GONE);
				}else{
					loadHolder.ll_hasMore.setVisibility(View.GONE);
					loadHolder.tv_none.setVisibility(View.VISIBLE);
					loadHolder.tv_none.setText("没有更多粉丝了...");
				}
				break;
			case 1:
				FansViewHolder fansHolder = (FansViewHolder)vh;
				Attention atten = (Attention)item.obj;
				fansHolder.tv_name.setText(atten.nickname);
				fansHolder.tv_grade.setText(getString(R.string.community_level, atten.rank_level));
				loader.displayImage(atten.urlIcon, fansHolder.iv_head, roundOptions);
				// Only type 2 selects the follow icon. All other values leave it unselected.
				if(atten.type == 2){
					fansHolder.iv_attented.setSelected(true);
				}else{
					fansHolder.iv_attented.setSelected(false);
				}
				break;
			}
		}


		@Override
		@SuppressWarnings("deprecation")
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
			// The row layouts are inflated with a null parent, so their XML layout params are not
			// applied. These params make each row full width.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			RecyclerView.ViewHolder holder = null;
			View item;
			switch(type){
			case 0:
				item = inflater.inflate(R.layout.recyclerview_loading, null);
				item.setLayoutParams(params);
				holder = new LoadingViewHolder(item);
				break;
			case 1:
				item = inflater.inflate(R.layout.layout_fans_item, null);
				item.setLayoutParams(params);
				holder = new FansViewHolder(item);
				break;
			}
			return holder;
		}

		class LoadingViewHolder extends RecyclerView.ViewHolder{
			View ll_hasMore;
			TextView tv_none;
			public LoadingViewHolder(View root) {
				super(root);
				ll_hasMore = root.findViewById(R.id.ll_hasMore);
				tv_none = (TextView)root.findViewById(R.id.tv_none);
			}
		}
		
		class FansViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
			ImageView iv_head;
			ImageView iv_attented;
			TextView tv_name;
			TextView tv_grade;
			View rl_root;

			public FansViewHolder(View root) {
				super(root);
				iv_head = (ImageView)root.findViewById(R.id.iv_head);
				iv_attented = (ImageView)root.findViewById(R.id.iv_attented);
				tv_name = (TextView)root.findViewById(R.id.tv_name);
				tv_grade = (TextView)root.findViewById(R.id.tv_grade);
				
				rl_root = root.findViewById(R.id.rl_root);
				rl_root.setOnClickListener(this);
				iv_attented.setOnClickListener(this);
			}
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Captured as final so the AttentionBiz callback refreshes the same position after
				// the response.
				final int position = getPosition();
				ViewHolderItem item = items.get(position);
				final Attention atten = (Attention)item.obj;
				switch (v.getId()) {
				case R.id.rl_root:
					//跳转首页
					Intent intent = new Intent(context, HomePageOthersActivity.class);
					intent.putExtra("uid", atten.user_id);
					startActivity(intent);
					break;
				case R.id.iv_attented:
					//关注/取消关注
					boolean attented = atten.type == 2;
					// Taps made while another toggle is pending are dropped rather than queued.
					if(isItemRequesting){
						return;
					}
					isItemRequesting = true;
					final boolean isAttented = attented;
					new AttentionBiz(context, new AttentionBiz.OnAttentionRequestListener() {
						@Override
						public void onResponeOk() {
							isItemRequesting = false;
							// On success the state flips: 2 becomes 3, and anything else becomes
							// 2.
							if(isAttented){
								atten.type = 3;
							}else{
								atten.type = 2;
							}
							notifyItemChanged(position);
							// The broadcast carries the state before the toggle and the Attention
							// itself. receiverFrom lets this fragment's own Receiver ignore it.
							Intent intent = new Intent("ACTION_ATTENTION");
							intent.putExtra("isAttented", isAttented);
							intent.putExtra("attention", atten);
							intent.putExtra("receiverFrom", FansFragment.class.getName());
							context.sendBroadcast(intent);
						}
						@Override
						public void onResponeFail(String msg, int responseCode) {
							isItemRequesting = false;
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						}
					}).requestAttention(attented, atten.user_id);
					break;
				}
			}
			
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		if(receiver != null)
			context.unregisterReceiver(receiver);
	}
	
	/**
	 * Does nothing until the adapter exists. It updates every user row with a matching user_id,
	 * using the same mapping as the local toggle (true gives 3, false gives 2), and refreshes the
	 * whole list once only if at least one row matched.
	 */
	private void checkAttenItem(int user_id, boolean isAttented){
		if(adapter != null){
			Iterator<ViewHolderItem> iterator = fansItems.iterator();
			boolean needNotify = false;
			while(iterator.hasNext()){
				ViewHolderItem item = iterator.next();
				if(item.type == 1){//用户item
					Attention fansAtten = (Attention)item.obj;
					if(fansAtten.user_id == user_id){
						needNotify = true;
						if(isAttented){
							fansAtten.type = 3;
						}else{
							fansAtten.type = 2;
						}
					}
				}
			}
			if(needNotify){
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	class Receiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Sync the attention state changed elsewhere into this list
			if(intent != null && intent.getAction().equals("ACTION_ATTENTION")){
				String from = intent.getStringExtra("receiverFrom");
				// Broadcasts sent by this fragment are skipped because the row was already updated
				// locally.
				if(!FansFragment.class.getName().equals(from)){
					Attention atten = (Attention)intent.getSerializableExtra("attention");
					boolean isAttented = intent.getBooleanExtra("isAttented", false);
					checkAttenItem(atten.user_id, isAttented);
				}
			}
		}
	}

	/**
	 * The no-connection view's clicks arrive here, but the switch has no cases, so they have no
	 * effect.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		}
	}
}
