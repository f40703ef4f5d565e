/*
 * Runs a paged user search. A keyword typed into et_search is sent through FigureSearchRequest,
 * and the results fill attens, which SearchAdapter shows as rows plus one footer whose look
 * follows progressType. searchFigures starts a new search at page 1 with a fresh request whose
 * listener drops replies from older searches. The scroll listener asks for the next page once the
 * footer comes into view, and isLoading keeps a single page request in flight. Tapping a row's
 * follow button sends an AttentionBiz request, flips the row's type and broadcasts
 * ACTION_ATTENTION; Receiver applies the same change when another screen broadcasts it and skips
 * broadcasts sent from here.
 */
package com.go1233.community.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaj.library.utils.ToastUtil;
import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.chinaj.library.utils.imageloader.core.display.RoundedBitmapDisplayer;
import com.go1233.R;
import com.go1233.app.App;
import com.go1233.bean.Attention;
import com.go1233.community.http.AttentionBiz;
import com.go1233.community.http.FigureSearchRequest;
import com.go1233.filter.TimeUtils;
import com.go1233.lib.pulldown.adapter.HeadAdapter;
import com.go1233.setting.ui.HomePageOthersActivity;

import java.util.ArrayList;
import java.util.List;

public class CommunitySearchActivity extends Activity implements View.OnClickListener {
	
	Context context;
	LayoutInflater inflater;
	Receiver receiver;
	EditText et_search;
	RecyclerView rv_content;
	
	/** 底部状态：0 还有更多，1 没有更多，2 搜索中，3 无搜索结果 */
	int progressType = 0;
	LinearLayoutManager layout;
	/**
	 * Set from each successful reply's hasMore; the scroll listener stops paging once it is false.
	 */
	boolean hasNextPager = true;
	/**
	 * Starts true so that scrolling loads nothing before the first search. getSearchResult sets it
	 * and both reply callbacks clear it, so at most one page request is outstanding.
	 */
	boolean isLoading = true;
	/**
	 * Guards follow and unfollow taps: while one AttentionBiz request is pending, taps on any
	 * row's button are ignored.
	 */
	boolean isRequesting;
	boolean isFirstLoad = true;
	
	DisplayImageOptions roundOptions;
	ImageLoader loader;
	
	/**
	 * Search results in display order; cleared on each new keyword and appended to for each
	 * further page.
	 */
	List<Attention> attens;
	/** 查询正在加载的关键字 */
	String keySearch;
	/**
	 * One-based page index sent with the keyword; count is the page size, 10 rows per request.
	 */
	int page = 1;
	int count = 10;
	
	/**
	 * Replaced by newRequest on every accepted search. The instance built in initData is only kept
	 * until the first search, because keySearch starts null and any non-empty keyword differs from
	 * it.
	 */
	FigureSearchRequest request;
	/**
	 * Shared handler that applies replies to the list; requests built by newRequest forward to it
	 * only while they are the current one.
	 */
	FigureSearchRequest.OnFigureListener figureListener;
	/**
	 * Generation counter raised by newRequest, so a reply to an earlier keyword's request no
	 * longer matches and is dropped.
	 */
	int searchId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_search);
		
		context = this;
		inflater = LayoutInflater.from(context);

		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		receiver = new Receiver();
        IntentFilter filter = new IntentFilter("ACTION_ATTENTION");
        registerReceiver(receiver, filter);
		
		initView();
		initData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops ACTION_ATTENTION delivery once the activity is gone.
		unregisterReceiver(receiver);
	}
	
	private void initView()
	{
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		findViewById(R.id.tv_search).setOnClickListener(this);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Either the keyboard's search action or a hardware Enter key triggers the search;
				// returning true consumes the event.
				if(actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					searchFigures();
					return true;
				}
				return false;
			}
		});
		
		rv_content = (RecyclerView) findViewById(R.id.recyclerView);
		layout = new LinearLayoutManager(context);
		rv_content.setLayoutManager(layout);
		rv_content.setOnScrollListener(new RecyclerView.OnScrollListener() {
			
			@Override
        	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        		// No page is requested while one is still pending, or before the first search,
        		// since isLoading starts true.
        		if (adapter == null || isLoading) {
        			return;
        		}
        		if (!hasNextPager) {
        			return;
        		}
        		// The footer is the last adapter item, so the next page is requested when it
        		// becomes visible. Example: with 10 rows plus the footer the item count is 11, and
        		// paging starts once position 10 shows.
        		int lastItem = layout.findLastVisibleItemPosition();
        		if (lastItem >= adapter.getItemCount() - 1) {
					// page is raised before the request is sent; onResponeFail steps it back if
					// that request fails.
					page++;
					getSearchResult();
        		}
        	}
        });
	}
	
	private void initData()
	{
		/**圆角*/
		roundOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.mother_photo)           
				.showImageForEmptyUri(R.drawable.mother_photo)               
				.showImageOnFail(R.drawable.mother_photo)                
				.displayer(new RoundedBitmapDisplayer(150))
				.build();
		loader = ImageLoader.getInstance();
		
		attens = new ArrayList<>();
		adapter = new SearchAdapter();
		rv_content.setAdapter(adapter);
		
		FigureSearchRequest.OnFigureListener listener = new FigureSearchRequest.OnFigureListener() {
			
			@Override
			public void onResponeOk(List<Attention> result, boolean hasMore) {
				// Clearing isLoading here, after getSearchResult set it, reopens scroll paging.
				hasNextPager = hasMore;
				isLoading = false;
				// On the first page the whole list is redrawn, and the footer shows more (0), end
				// (1), or no results (3) when the reply is empty.
				if (page == 1) {
					if (result != null && result.size() > 0) {
						attens.addAll(result);
						if (hasMore) {
							progressType = 0;
						} else {
							progressType = 1;
						}
					} else {
						progressType = 3;
					}
					adapter.notifyDataSetChanged();
				} else {
					// The footer's position is read before the new results are appended. The new
					// rows are inserted there and the moved footer is redrawn.
					int position = layout.getItemCount() - 1;
					int added = 0;
					if (result != null && result.size() > 0) {
						attens.addAll(result);
						added = result.size();
						adapter.notifyItemRangeInserted(position, added);
						if (hasMore) {
							progressType = 0;
						} else {
							progressType = 1;
						}
					} else {
						progressType = 1;
					}
					// Example: 10 rows and the footer give position 10; 10 new rows go to 10
					// through 19 and the footer, now at 20, is rebound to show state 0 or 1. An
					// empty later page sets state 1 and rebinds the footer at 10.
					adapter.notifyItemChanged(position + added);
				}
			} 
			
			@Override
			public void onResponeFail(String msg, int responseCode) {
				// Clearing isLoading lets a later scroll send another request. A failed later page
				// is stepped back so it is requested again.
				isLoading = false;
				if (page > 1) {
					page--;
				}
				ToastUtil.show(context, msg);
			}
			
		};
		figureListener = listener;
		request = new FigureSearchRequest(listener);
	}
	
	/**
	 * 搜索
	 */
	private void searchFigures() {
		// This local keySearch shadows the field; the field is only updated once the new search is
		// accepted below.
		String keySearch = et_search.getText().toString().trim();
		
		//先检查网络是否可用
		if(!TimeUtils.isNetworkConnected(context)) {
			Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
			return;
		}
		//搜索内容是否为空
		if(TextUtils.isEmpty(keySearch)) {
			Toast.makeText(context, "搜索内容不可为空", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Submitting the same keyword again does nothing unless its first page failed. A new keyword resets to page 1, clears
		// the list and shows the searching footer (2) before the request is sent.
		if (!keySearch.equals(this.keySearch) || (progressType == 2 && !isLoading)) {
			this.keySearch = keySearch;
			request = newRequest();
			page = 1;
			attens.clear();
			// State 2 makes the footer show its progress bar while the first page loads.
			progressType = 2;
			adapter.setFooterViewShow(true);
			adapter.notifyDataSetChanged();
			
			getSearchResult();
		}
	}
	
	/**
	 * 获取搜索结果
	 */
	private void getSearchResult() {
		// Sends the current keySearch, page and count; callers set page first, to 1 from
		// searchFigures or one higher from scrolling.
		isLoading = true;
		request.search(keySearch, page, count);
	}

	private FigureSearchRequest newRequest() {
		// Pre-increment gives each request its own id, which the listener captures and compares
		// with searchId when the reply comes.
		final int id = ++searchId;
		return new FigureSearchRequest(new FigureSearchRequest.OnFigureListener() {
			@Override
			public void onResponeOk(List<Attention> result, boolean hasMore) {
				// A stale reply is ignored entirely, so neither its isLoading reset nor its page
				// step-back happens; the current request's reply does that instead.
				if (id == searchId) {
					figureListener.onResponeOk(result, hasMore);
				}
			}

			@Override
			public void onResponeFail(String msg, int responseCode) {
				if (id == searchId) {
					figureListener.onResponeFail(msg, responseCode);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			finish();
			break;
		case R.id.tv_search:
			searchFigures();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 检验用户的关注状态
	 * @param atten 用户
	 * @param isAttented 是否被关注
	 */
	private void checkAtten(Attention atten,boolean isAttented)
	{
		// Finds the first row with the broadcast user's user_id and updates its type: a follow
		// turns 2 into 3 and 4 into 1, an unfollow turns 1 into 4 and 3 into 2. Any other
		// combination leaves the type as it is, and if no row matches nothing is redrawn.
		int position = -1;
		for (int i = 0; i < attens.size(); i++) {
			Attention iAtten = attens.get(i);
			if (iAtten.user_id != atten.user_id) {
				continue;
			}
			position = i;
			switch (iAtten.type) {
			case 1:
				if (!isAttented) {
					iAtten.type = 4;
				}
				break;
			case 2:
				if (isAttented) {
					iAtten.type = 3;
				}
				break;
			case 3:
				if (!isAttented) {
					iAtten.type = 2;
				}
				break;
			case 4:
				if (isAttented) {
					iAtten.type = 1;
				}
				break;

			default:
				break;
			}
			// Stops after the first matching row, so later rows with the same user_id are not
			// updated.
			break;
		}
		if (position >= 0) {
			// The list index is passed through getBodyPosition before the adapter is notified.
			adapter.notifyItemChanged(adapter.getBodyPosition(position));
		}
	}
	
	class Receiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("ACTION_ATTENTION")) {
				String from = intent.getStringExtra("receiverFrom");
				// Broadcasts sent by this activity carry its class name in receiverFrom and are
				// skipped, since the row was already updated before sending.
				if (CommunitySearchActivity.class.getName().equals(from)) {
					return;
				}
				// Only the user_id of this Serializable extra is used, to find the matching row.
				Attention atten = (Attention) intent.getSerializableExtra("attention");
				boolean isAttented = intent.getBooleanExtra("isAttented", false);
				checkAtten(atten,isAttented);
			}
		}
	}
	
	SearchAdapter adapter;
	
	class SearchAdapter extends HeadAdapter {
		class BodyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
			
			ImageView iv_head,iv_attented;
			TextView tv_name,tv_grade;
			View rl_root;
			
			public BodyViewHolder(View root) {
				super(root);
				
				iv_head = (ImageView) root.findViewById(R.id.iv_head);
				iv_attented = (ImageView) root.findViewById(R.id.iv_attented);
				tv_name = (TextView) root.findViewById(R.id.tv_name);
				tv_grade = (TextView) root.findViewById(R.id.tv_grade);
				
				rl_root = root.findViewById(R.id.rl_root);
				rl_root.setOnClickListener(this);
				iv_attented.setOnClickListener(this);
			}
			
			
			@Override
			public void onClick(View v) {
				// The adapter position is turned into an index into attens through
				// getBodyPosition.
				final int bodyPosition = getPosition();
				final int position = getBodyPosition(bodyPosition);
				final Attention atten = attens.get(position);
				switch (v.getId()) {
				case R.id.rl_root://进入个人中心
					Intent intent = new Intent(context, HomePageOthersActivity.class);
					intent.putExtra("uid", atten.user_id);
					startActivity(intent);
					break;
				case R.id.iv_attented://关注用户
					
					// Nothing is sent unless isLoginedNotLogin returns true and no other follow
					// request is pending.
					if (!App.getInstance().isLoginedNotLogin() || isRequesting) { return; }
					
					// Each type picks the request direction and the type it becomes on success: 1
					// and 3 send an unfollow (false) and become 4 and 2, while 2 and 4 send a
					// follow (true) and become 3 and 1. These pairs match the ones checkAtten
					// applies for a broadcast.
					switch (atten.type) {
					case 1:
						AttentionBiz bizFromFanToAtten = new AttentionBiz(context, new AttentionBiz.OnAttentionRequestListener() {
							
							@Override
							public void onResponeOk() {
								isRequesting = false;
								atten.type = 4;
								
								// The broadcast carries the already updated atten, so listening
								// screens receive the new type together with the isAttented flag.
								Intent intent = new Intent("ACTION_ATTENTION");
								intent.putExtra("isAttented", false);
								intent.putExtra("attention", atten);
								intent.putExtra("receiverFrom", CommunitySearchActivity.class.getName());
								context.sendBroadcast(intent);
								
								adapter.notifyItemChanged(bodyPosition);
							}
							
							@Override
							public void onResponeFail(String msg, int responseCode) {
								isRequesting = false;
								Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
							}
						});
						// Set before sending so that another tap during the request returns early;
						// both callbacks clear it.
						isRequesting = true;
						bizFromFanToAtten.requestAttention(false, atten.user_id);
						break;
					case 2:
						AttentionBiz bizFromAttenToFanAtten = new AttentionBiz(context, new AttentionBiz.OnAttentionRequestListener() {
							
							@Override
							public void onResponeOk() {
								isRequesting = false;
								atten.type = 3;
								adapter.notifyItemChanged(bodyPosition);
								
								Intent intent = new Intent("ACTION_ATTENTION");
								intent.putExtra("isAttented", true);
								intent.putExtra("attention", atten);
								intent.putExtra("receiverFrom", CommunitySearchActivity.class.getName());
								context.sendBroadcast(intent);
							}
							
							@Override
							public void onResponeFail(String msg, int responseCode) {
								isRequesting = false;
								Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
							}
						});
						isRequesting = true;
						bizFromAttenToFanAtten.requestAttention(true, atten.user_id);
						break;
					case 3:
						AttentionBiz bizFromFanAttenToAtten = new AttentionBiz(context, new AttentionBiz.OnAttentionRequestListener() {
							
							@Override
							public void onResponeOk() {
								isRequesting = false;
								atten.type = 2;
								adapter.notifyItemChanged(bodyPosition);
								
								Intent intent = new Intent("ACTION_ATTENTION");
								intent.putExtra("isAttented", false);
								intent.putExtra("attention", atten);
								intent.putExtra("receiverFrom", CommunitySearchActivity.class.getName());
								context.sendBroadcast(intent);
							}
							
							@Override
							public void onResponeFail(String msg, int responseCode) {
								isRequesting = false;
								Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
							}
						});
						isRequesting = true;
						bizFromFanAttenToAtten.requestAttention(false, atten.user_id);
						break;
					case 4:
						AttentionBiz bizFromAtten = new AttentionBiz(context, new AttentionBiz.OnAttentionRequestListener() {
							
							@Override
							public void onResponeOk() {
								isRequesting = false;
								atten.type = 1;
								adapter.notifyItemChanged(bodyPosition);
								
								Intent intent = new Intent("ACTION_ATTENTION");
								intent.putExtra("isAttented", true);
								intent.putExtra("attention", atten);
								intent.putExtra("receiverFrom", CommunitySearchActivity.class.getName());
								context.sendBroadcast(intent);
							}
							
							@Override
							public void onResponeFail(String msg, int responseCode) {
								isRequesting = false;
								Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
							}
						});
						isRequesting = true;
						bizFromAtten.requestAttention(true, atten.user_id);
						break;

					default:
						break;
					}
					
					break;
				}
			}
		}
		
		class FooterViewHolder extends RecyclerView.ViewHolder {
			
			View rl_search;
			View rl_loading;
			View ll_hasMore;
			ProgressBar pb_search;
			TextView tv_search;
			TextView tv_none;
			
			public FooterViewHolder(View itemView) {
				super(itemView);
				
				rl_search = itemView.findViewById(R.id.rl_search);
				rl_loading = itemView.findViewById(R.id.rl_loading);
				ll_hasMore = itemView.findViewById(R.id.ll_hasMore);
				
				pb_search = (ProgressBar) itemView.findViewById(R.id.pb_search);
				tv_search = (TextView) itemView.findViewById(R.id.tv_search);
				tv_none = (TextView) itemView.findViewById(R.id.tv_none);
			}
		}
		
		@Override
		public int getCount() {
			// Number of result rows, not counting the footer.
			return attens.size();
		}

		@Override
		public void onBindBodyHolder(RecyclerView.ViewHolder holder, int position) {
			BodyViewHolder vh = (BodyViewHolder) holder;
			Attention atten = attens.get(position);
			vh.tv_name.setText(atten.nickname);
			vh.tv_grade.setText(getString(R.string.community_level ,atten.rank_level));
			
			loader.displayImage(atten.urlIcon, vh.iv_head, roundOptions);
			// user_id is compared as a string with the logged-in user's id, so the follow button
			// is hidden on one's own row.
			if (String.valueOf(atten.user_id).equals(App.getInstance().getUserId_2())) {
				vh.iv_attented.setVisibility(View.GONE);
			} else {
				vh.iv_attented.setVisibility(View.VISIBLE);
				// Type 1 uses its own image; types 2, 3 and 4 share one drawable and differ by
				// selected state, with 3 the only unselected one.
				switch (atten.type) {
				case 1:
					vh.iv_attented.setImageResource(R.drawable.button_yiguanzhu);
					break;
				case 2:
					vh.iv_attented.setImageResource(R.drawable.bg_fans_attention);
					vh.iv_attented.setSelected(true);
					break;
				case 3:
					vh.iv_attented.setImageResource(R.drawable.bg_fans_attention);
					vh.iv_attented.setSelected(false);
					break;
				case 4:
					vh.iv_attented.setImageResource(R.drawable.bg_fans_attention);
					vh.iv_attented.setSelected(true);
					break;
				default:
					break;
				}
			}	
		}

		@Override
		public void onBindFootHoder(RecyclerView.ViewHolder holder, int position) {
			FooterViewHolder vh = (FooterViewHolder) holder;
			// States 0 and 1 show the rl_loading block, with ll_hasMore for 0 and tv_none for 1;
			// states 2 and 3 show the rl_search block, with the progress bar for 2 and tv_search
			// for 3.
			switch (progressType) {
			case 0:
				vh.rl_search.setVisibility(View.GONE);
				vh.rl_loading.setVisibility(View.VISIBLE);
				vh.tv_none.setVisibility(View.GONE);
				vh.ll_hasMore.setVisibility(View.VISIBLE);
				break;
			case 1:
				vh.rl_search.setVisibility(View.GONE);
				vh.rl_loading.setVisibility(View.VISIBLE);
				vh.ll_hasMore.setVisibility(View.GONE);
				vh.tv_none.setVisibility(View.VISIBLE);
				break;
			case 2:
				vh.rl_search.setVisibility(View.VISIBLE);
				vh.rl_loading.setVisibility(View.GONE);
				vh.pb_search.setVisibility(View.VISIBLE);
				vh.tv_search.setVisibility(View.GONE);
				break;
			case 3:
				vh.rl_search.setVisibility(View.VISIBLE);
				vh.rl_loading.setVisibility(View.GONE);
				vh.pb_search.setVisibility(View.GONE);
				vh.tv_search.setVisibility(View.VISIBLE);
				break;
			}	
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
			
			RecyclerView.ViewHolder holder = null;
			View item = null;
			// Type 0 builds a result row and 65534 the footer; any other type returns null.
			switch (type) {
			case 0://列表项
				item = inflater.inflate(R.layout.layout_fans_item, parent, false);
				holder = new BodyViewHolder(item);
				break;	
			case 65534://底部进度
				item = inflater.inflate(R.layout.layout_search_progress, parent, false);
				holder = new FooterViewHolder(item);
				break;
			}
			
			return holder;
		}
	}
}
