/*
 * Shows a paged, vertically scrolling list of followed users, fetching each page from
 * UserAttentionRequest as the user scrolls to the end. The fragment and its adapter share one
 * list, focueItems, holding user rows (type 1) and, when not empty, one trailing footer row (type
 * 0) whose obj is 0 while more pages remain and 1 once none do. Tapping a row opens that user's
 * home page; tapping its icon unfollows through AttentionBiz, drops the row and broadcasts
 * ACTION_ATTENTION. A receiver registered in onCreate and unregistered in onDestroy applies follow
 * changes broadcast by other senders, skipping this class's own broadcasts.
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
import android.view.View.OnClickListener;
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
import com.go1233.community.http.AttentionBiz.OnAttentionRequestListener;
import com.go1233.community.http.UserAttentionRequest;
import com.go1233.community.http.UserAttentionRequest.OnUserAttentionListener;
import com.go1233.filter.TimeUtils;
import com.go1233.setting.ui.HomePageOthersActivity;
import com.go1233.widget.GifView;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("InflateParams")
public class FocueFragment extends Fragment implements OnClickListener {
	Activity context;
	LayoutInflater inflater;
	 RecyclerView rv_focue;
	GifView progressImg;
	DisplayImageOptions roundOptions;
	 View connect; 
	/**
	 * Gates the scroll listener. Only a response clears it, so scrolling loads nothing until the
	 * first page answers; if the first page fails or was never requested because the network was
	 * down, it stays true.
	 */
	boolean isLoading = true; 

	/**
	 * Invariant kept by createItems and addAttention: when non-empty, the last element is the
	 * footer row, and every other element is a user row.
	 */
	LinkedList<ViewHolderItem> focueItems; 
	FocueAdapter adapter;
	LinearLayoutManager layout;

	UserAttentionRequest request;
	
	/**
	 * Page numbers are 1-based, and count is the page size sent with each request.
	 */
	int page = 1;
	int count = 10;
	boolean hasNextPager = true;

	ImageView iv_none;
	View ll_loading;
	View progress;
	Receiver receiver;
	ImageLoader loader ;

	public static FocueFragment newInstance() {
		FocueFragment f = new FocueFragment( );
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		receiver = new Receiver();
		IntentFilter filter = new IntentFilter("ACTION_ATTENTION");
		// Registered here with the activity context and unregistered in onDestroy, so the two
		// calls must stay in matching lifecycle methods.
		context.registerReceiver(receiver, filter);
		loader = ImageLoader.getInstance();
		 
		roundOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.mother_photo) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.mother_photo) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.mother_photo) // 设置图片加载或解码过程中发生错误显示的图片
		.displayer(new RoundedBitmapDisplayer(150)) // 设置成圆角图片
		 
		.build(); // 构建完成
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View v = inflater.inflate(R.layout.fragment_fans, null);
		initView(v); 
		return v;
	}



	private void initView(View v) {
		rv_focue = (RecyclerView) v.findViewById(R.id.recyclerView);
		layout = new LinearLayoutManager(context);
		layout.setOrientation(LinearLayoutManager.VERTICAL);
		rv_focue.setLayoutManager(layout);
		focueItems = new LinkedList<ViewHolderItem>();
		adapter = new FocueAdapter(focueItems);
		rv_focue.setAdapter(adapter);
		
		iv_none = (ImageView) v.findViewById(R.id.iv_none);
		iv_none.setImageResource(R.drawable.icon_wuguanzhu);
		progress = v.findViewById(R.id.base_progress);
		progressImg = (GifView) v.findViewById(R.id.progress_img);
		connect = v.findViewById(R.id.no_connect_ll);
		connect.setOnClickListener(this);
		ll_loading = v.findViewById(R.id.loading_ll);
		rv_focue.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Loads the next page once the last visible position reaches the footer's index.
				// With 10 users plus the footer, size is 11 and the threshold is 10, so showing
				// the footer requests page 2.
				int lastVisibleItemPosition = layout
						.findLastVisibleItemPosition();
				if (!isLoading && hasNextPager
						&& lastVisibleItemPosition >= focueItems.size() - 1) {
					page++;
					requestFocue();
				}
			}

		});
		OnUserAttentionListener listener = new OnUserAttentionListener() {

			@Override
			public void onResponeOk(List<Attention> result, boolean hasMore) {
				 progress.setVisibility(View.GONE);
				// hasNextPager must be set before createItems, which copies it into the footer.
				hasNextPager = hasMore;
				progressImg.setPaused(true);
				isLoading = false;
				// Only an empty first page shows the empty image. Later pages, even empty ones, go
				// through createItems so the footer's state is refreshed.
				if (focueItems.size() == 0) {
					if (result != null && result.size() > 0) {
						createItems(result);
						adapter.notifyDataSetChanged();
					} else {
						iv_none.setVisibility(View.VISIBLE);
					}
				}else{
					createItems(result);
					adapter.notifyDataSetChanged();
				}
				
			}

			@Override
			public void onResponeFail(String msg, int responseCode) {
				progressImg.setPaused(true);
				ll_loading.setVisibility(View.GONE);
				// A failed later page is rolled back so the next scroll retries the same page
				// number. A failed first page leaves isLoading true.
				if (page > 1) {
					page--;
					isLoading = false;
				}
				ToastUtil.show(context, msg);
			}
		};

		page = 1;
		this.request = new UserAttentionRequest(listener, 1);
		progress.setVisibility(View.VISIBLE);
		// Without a network the first request is not sent, and the no-connect view is shown
		// instead of the loading view.
		if (!TimeUtils.isNetworkConnected(context)) {
			progressImg.setPaused(true);
			ll_loading.setVisibility(View.GONE);
			connect.setVisibility(View.VISIBLE);
		} else {
			ll_loading.setVisibility(View.VISIBLE);
			connect.setVisibility(View.GONE);
			progressImg.setPaused(false);
			requestFocue();
		}

	}

	/**
	 * Reuses the footer: it is taken off the end, the new users are appended, and it is put back.
	 * For example, [u1..u10, F] plus 3 users with hasNextPager false becomes [u1..u13, F] with
	 * F.obj = 1.
	 */
	private void createItems(List<Attention> attentions) {
		ViewHolderItem progress;
		if (focueItems.isEmpty()) {
			progress= new ViewHolderItem();
			progress.type = 0;
		} else
			progress = focueItems.removeLast();
		progress.obj  = hasNextPager ? 0 :1;
		for(Attention atten : attentions) {
			ViewHolderItem item = new ViewHolderItem();
			item.type = 1;
			item.obj = atten;
			focueItems.add(item); 
		}
		focueItems.add(progress);
	}

	private void requestFocue() {
		// Set before sending, so the scroll listener does not fire a duplicate request while this
		// one is pending.
		isLoading = true; 
		request.request(page, count);

	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) { 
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
	 * The view type is the item's own type field: 1 binds a user row and 0 binds the footer.
	 */
	class FocueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		List<ViewHolderItem> items;

		public FocueAdapter(List<ViewHolderItem> items) {
			this.items  = items; 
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
			case 1:
				FansViewHolder fansHolder = (FansViewHolder) vh;
				Attention atten = (Attention)item.obj;
				fansHolder.tv_name.setText(atten.nickname);
				fansHolder.tv_grade.setText(getString(R.string.community_level, atten.rank_level));
				loader.displayImage(atten.urlIcon, fansHolder.iv_head, roundOptions);
				break;
			case 0:
				LoadingViewHolder loadHolder = (LoadingViewHolder) vh;
				// A footer obj of 0 shows the loading-more view. Any other value hides it and
				// shows the no-more text.
				int progressType = (Integer) item.obj;
				if (progressType == 0) {
					loadHolder.ll_hasMore.setVisibility(View.VISIBLE);
					loadHolder.tv_none.setVisibility(View.GONE);
				} else {
					loadHolder.ll_hasMore.setVisibility(View.GONE);
					loadHolder.tv_none.setVisibility(View.VISIBLE);
					loadHolder.tv_none.setText("没有更多关注用户了...");
				}
				break;
			}

		}

		class LoadingViewHolder extends RecyclerView.ViewHolder {
			View ll_hasMore;
			TextView tv_none;

			public LoadingViewHolder(View root) {
				super(root);
				ll_hasMore = root.findViewById(R.id.ll_hasMore);
				tv_none = (TextView) root.findViewById(R.id.tv_none);

			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(
				ViewGroup parent, int type) {
			// The rows are inflated with a null parent, so they get no layout params from the
			// RecyclerView. Setting them here makes each row full width and as tall as its
			// content.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			RecyclerView.ViewHolder holder = null;
			View itemView;
			// Only types 0 and 1 create a holder; any other type returns null.
			switch (type) {
			case 1:
				itemView = inflater.inflate(R.layout.layout_fans_item, null); 
				itemView.setLayoutParams(params);
				holder = new FansViewHolder(itemView);
				break;
			case 0:
				itemView = inflater.inflate( R.layout.recyclerview_loading, null);
				itemView.setLayoutParams(params);
				holder = new LoadingViewHolder(itemView); 
				break;
			}
			return holder;
		}

		class FansViewHolder extends RecyclerView.ViewHolder implements OnClickListener{
			ImageView iv_head,iv_attented,iv_attention;
			TextView tv_name,tv_grade;
			View rl_root;
			public FansViewHolder(View root) {
				super(root);
				iv_head= (ImageView) root.findViewById(R.id.iv_head);
				iv_attented= (ImageView) root.findViewById(R.id.iv_attented);
				iv_attention= (ImageView) root.findViewById(R.id.iv_attention);
				tv_name= (TextView) root.findViewById(R.id.tv_name);
				tv_grade= (TextView) root.findViewById(R.id.tv_grade); 
				// Every row in this list is a followed user, so the holder always shows the
				// unfollow icon and hides the followed icon.
				iv_attented.setVisibility(View.GONE);
				iv_attention.setVisibility(View.VISIBLE);
				rl_root = root.findViewById(R.id.rl_root);
				rl_root.setOnClickListener(this);
				iv_attention.setOnClickListener(this);
				
			}

			@Override
			public void onClick(View v) {
				// The position is read at click time and used to look up the row's Attention in
				// the shared list.
				final int position = getPosition();
				final ViewHolderItem item = items.get(position);
				final Attention atten = (Attention)item.obj;
				switch (v.getId()) {
				case R.id.rl_root:
					Intent intent = new Intent(context, HomePageOthersActivity.class);
					intent.putExtra("uid", atten.user_id);  
					startActivity(intent);
					break; 
				case R.id.iv_attention:
					// isItemRequesting belongs to the fragment, so only one unfollow request can
					// be pending across all rows at a time.
					if (!isItemRequesting) {
						isItemRequesting = true;
						AttentionBiz biz = new AttentionBiz(context,new OnAttentionRequestListener() {
							
							@Override
							public void onResponeOk() {
								isItemRequesting = false;
								// The row is removed by identity rather than by the saved
								// position, because the list may have changed while the request
								// was in flight.
								items.remove(item);
								Intent intent = new Intent("ACTION_ATTENTION");
								intent.putExtra("isAttented", false);
								intent.putExtra("attention", atten);
								// Tags the broadcast with this class's name so this fragment's own
								// Receiver ignores it.
								intent.putExtra("receiverFrom", FocueFragment.class.getName());
								context.sendBroadcast(intent);
								
								// A size of 1 means only the footer remains. Clearing it empties
								// the list so the empty image is shown.
								if (items.size() == 1) {
									items.clear();
								} 
								adapter.notifyDataSetChanged();
								if (items.size() == 0) {
									iv_none.setVisibility(View.VISIBLE);
								}
								
							}
							
							@Override
							public void onResponeFail(String msg, int responseCode) {
								isItemRequesting = false;
								Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
							}
						});
						 biz.requestAttention(false, atten.user_id);
					}
				 
					break;
				}
				
			}
			
				
		}
 

	}
	
	/**
	 * Applies a follow change broadcast by another sender. A new follow is appended before the
	 * footer only when no pages remain; while hasNextPager is true the list is left unchanged. On
	 * an empty list it builds the row plus a footer set to "no more".
	 */
	private void addAttention(Attention atten,  boolean isAttented ){
		if (adapter != null) {
			if (isAttented  ) {//已关注
				  
				if (focueItems.size() > 0) {
					if (!hasNextPager) {
						ViewHolderItem progress = focueItems.removeLast();
						ViewHolderItem attenItem = new ViewHolderItem();
						attenItem.type = 1;
						attenItem.obj = atten;
						focueItems.add(attenItem);
						focueItems.add(progress);
						adapter.notifyDataSetChanged();
					}
				} else {
					iv_none.setVisibility(View.GONE);
					ViewHolderItem progress = new ViewHolderItem();
					progress.type = 0;
					progress.obj = 1;
					ViewHolderItem attenItem = new ViewHolderItem();
					attenItem.type = 1;
					attenItem.obj = atten;
					focueItems.add(attenItem);
					focueItems.add(progress);
				}
				adapter.notifyDataSetChanged();
					
					
			}
			else { //取消关注
				// containsAtten has already removed the matching row. If only the footer is left,
				// it is cleared so the empty image appears.
				if (containsAtten(atten.user_id )) { 
					if (focueItems.size() == 1) {
						focueItems.clear();
					}
					adapter.notifyDataSetChanged();
					if (focueItems.size() == 0) {
						iv_none.setVisibility(View.VISIBLE);
					}
				} 
				
			} 
		}
		
	}
	/**
	 * Finds and removes the first user row whose user_id matches, skipping the footer. It returns
	 * whether such a row was found and removed.
	 */
	private boolean containsAtten(int user_id ) {
		boolean isFind = false;
		Iterator<ViewHolderItem> iterator = focueItems.iterator();
		while (iterator.hasNext()) {
			ViewHolderItem item = iterator.next();
			if (item.type != 1) {
				continue;
			}
			Attention focueAtten = (Attention)item.obj;
			if (focueAtten.user_id == user_id) {
				isFind = true;
				iterator.remove();
				break;
			}
		}
		return isFind;
	}
	boolean isItemRequesting;
	class Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			String action = intent.getAction();
			if ("ACTION_ATTENTION".equals(action)) {
				String from = intent.getStringExtra("receiverFrom");
				// Broadcasts sent by this fragment's own unfollow path carry this class name and
				// are skipped, so the same row is not handled twice.
				if (!FocueFragment.class.getName().equals(from)) {
					// The attention extra is read as a Serializable Attention, and a missing one
					// is ignored.
					Attention atten = (Attention) intent.getSerializableExtra("attention");
					boolean isAttented = intent.getBooleanExtra("isAttented", false);
					if (atten != null) {
						addAttention(atten, isAttented);  
					}
				}
				
			}

		}

	}


}
