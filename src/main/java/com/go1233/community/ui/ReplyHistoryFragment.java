/*
 * Shows a paged list of the user's replies, grouped under string keys returned by
 * ReplyHistoryRequest. initView wires a RecyclerView whose scroll listener asks for the next page
 * once the last row is visible. The response listener flattens each result map into replyItems, a
 * LinkedList of ViewHolderItem rows: type 1 group headers, type 2 replies, and one type 0 footer
 * kept at the end. The same replies are accumulated in the replys map so removeCommunity can work
 * out row positions when a detail screen reports a deletion. page, isLoading and hasNextPager are
 * shared between the scroll listener and the response callbacks so only one page is requested at a
 * time.
 */
package com.go1233.community.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import com.go1233.bean.Community;
import com.go1233.bean.Expression;
import com.go1233.bean.ReplyHistory;
import com.go1233.bean.ViewHolderItem;
import com.go1233.community.http.ReplyHistoryRequest;
import com.go1233.filter.ConfigUtils;
import com.go1233.filter.TimeUtils;
import com.go1233.widget.GifView;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams") public class ReplyHistoryFragment extends Fragment {
	
	/**
	 * Passed to startActivityForResult when a top-level reply is opened; onActivityResult only
	 * acts on results carrying this code.
	 */
	private static final int REQUEST_CODE = 1;
	RecyclerView rv_reply;
	ReplyHistoryAdapter adapter;
	ImageView iv_none;
	/**
	 * Replies per key, accumulated across pages in insertion order; removeCommunity relies on this
	 * order matching the row order in replyItems.
	 */
	LinkedHashMap<String, List<ReplyHistory>> replys;
	/**
	 * Flat row list shared by reference with the adapter; once a page has loaded, its last element
	 * is the footer row.
	 */
	LinkedList<ViewHolderItem> replyItems;
	Activity context;
	View connect, progress, ll_loading;
	GifView progressImg;
	LinearLayoutManager layout;
	/**
	 * Starts true so scroll events before the first response cannot trigger paging.
	 */
	boolean isLoading = true;
	int page = 1, count = 10;
	boolean hasNextPager = true;
	ReplyHistoryRequest request;
	LayoutInflater inflater;
	ImageLoader loader;
	DisplayImageOptions roundOptions;
	Html.ImageGetter floorGetter;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity(); 
		loader = ImageLoader.getInstance();
		// Corner radius in pixels for the rounded reply thumbnails.
		int radio = getResources().getDimensionPixelOffset(R.dimen.store_history2);
		loader = ImageLoader.getInstance();
		roundOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic) 
				.showImageForEmptyUri(R.drawable.default_ic).showImageOnFail(R.drawable.default_ic).displayer(new RoundedBitmapDisplayer(radio)).build();
		// Treats each img src in reply HTML as a decimal drawable resource id.
		floorGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				Drawable d = getResources().getDrawable(Integer.parseInt(source));  
				// Html.fromHtml draws nothing for a drawable with empty bounds, so the intrinsic
				// size is applied here.
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				return d; // return drawable  
			}
		};
	} 
	
	public static ReplyHistoryFragment newInstance() {
		ReplyHistoryFragment f = new ReplyHistoryFragment();
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View v = inflater.inflate(R.layout.fragment_fans, null);
		initView(v);
		return v;
	}
	
	private void initView(View v) {
		rv_reply = (RecyclerView) v.findViewById(R.id.recyclerView);
		layout = new LinearLayoutManager(context);
		layout.setOrientation(LinearLayoutManager.VERTICAL);
		rv_reply.setLayoutManager(layout);
		
		replys = new LinkedHashMap<String, List<ReplyHistory>>();
		replyItems = new LinkedList<ViewHolderItem>();
		// Reset because fields outlive the view, and onCreateView can run again for the same
		// fragment.
		page = 1;
		adapter = new ReplyHistoryAdapter(replyItems);
		rv_reply.setAdapter(adapter);
		
		iv_none = (ImageView) v.findViewById(R.id.iv_none);
		iv_none.setImageResource(R.drawable.button_zhuji_zhanwulishihuifu);
		progress = v.findViewById(R.id.base_progress);
		progressImg = (GifView) v.findViewById(R.id.progress_img);
		connect = v.findViewById(R.id.no_connect_ll);
		ll_loading = v.findViewById(R.id.loading_ll);
		
		rv_reply.setOnScrollListener(new RecyclerView.OnScrollListener() {
			
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Paging fires when the last visible row reaches the last row (the footer); e.g.
				// with 11 rows, last visible position 10 >= 10 requests page 2.
				int lastVisibleItemPosition = layout.findLastVisibleItemPosition();
				// isLoading blocks the repeated onScrolled calls that arrive while a request is in
				// flight.
				if (!isLoading &&  hasNextPager && (lastVisibleItemPosition >= replyItems.size() - 1)) {
					page += 1;
					requestReplyHistory();
				}
			}
		});
		
		ReplyHistoryRequest.OnReplyHistoryListener listener = new ReplyHistoryRequest.OnReplyHistoryListener() {
			
			@Override
			public void onResponeOk(Map<String, List<ReplyHistory>> result, boolean hasMore) {
				progress.setVisibility(View.GONE);
				// Stored before replyHistoryToItem because the footer state is read from
				// hasNextPager.
				hasNextPager = hasMore;
				progressImg.setPaused(true);
				isLoading = false;
				// An empty first page shows the placeholder image; later pages are appended as
				// they come.
				if (page == 1) {
					if (result != null && result.size() > 0) { 
						replyHistoryToItem(result);
						adapter.notifyDataSetChanged();
					} else {
						iv_none.setVisibility(View.VISIBLE);
					} 
				} else {
					replyHistoryToItem(result);
					adapter.notifyDataSetChanged();
				} 
			}
			
			@Override
			public void onResponeFail(String msg, int responseCode) {
				progressImg.setPaused(true);
				ll_loading.setVisibility(View.GONE);
				// Rolling page back means the next scroll retries the same page; on a first-page
				// failure isLoading stays true, so scroll paging stays off.
				if (page > 1) {
					page -= 1;
					isLoading = false;
				}
				ToastUtil.show(context, msg);
			}
		};
		
		
		request = new ReplyHistoryRequest(listener);
		progress.setVisibility(View.VISIBLE);
		if (!TimeUtils.isNetworkConnected(context)) {
			progressImg.setPaused(true);
			ll_loading.setVisibility(View.GONE);
			connect.setVisibility(View.VISIBLE);
		} else {
			ll_loading.setVisibility(View.VISIBLE);
			connect.setVisibility(View.GONE);
			progressImg.setPaused(false);
			requestReplyHistory();
		}
	}
	
	/**
	 * Detaches the footer (or creates it on the first load), appends headers and replies, then
	 * puts the footer back last. Example: rows [H a, R1, F] where R1.created_time is "a", and
	 * result {"a":[R2], "b":[R3]}: F is removed, lastReplyTime becomes "a", so no second "a"
	 * header is added, giving [H a, R1, R2, H b, R3, F].
	 */
	private void replyHistoryToItem(Map<String, List<ReplyHistory>> result) {
		ViewHolderItem progress;
		if (replyItems.isEmpty()) {
			progress = new ViewHolderItem(); 
			progress.type = 0;
		} else {
			progress = replyItems.removeLast(); 
		}
		// 0 makes the footer show the loading view; 1 shows the no-more-replies text (see
		// onBindViewHolder case 0).
		progress.obj = hasNextPager? 0 : 1;
		String lastReplyTime = null;
		// Needs at least a header plus one row before the last row can be a reply.
		if (replyItems.size() > 1) {
			ViewHolderItem item = replyItems.getLast();
			if (item.type == 2) {
				ReplyHistory reply = (ReplyHistory) item.obj;
				lastReplyTime = reply.created_time;
			}
		}
		boolean isFirstItem = true;
		for (Map.Entry<String, List<ReplyHistory>> entry : result.entrySet()) {
			String key = entry.getKey();
			// Only the first key of a page can continue the previous page's group; every later key
			// always gets a header.
			if (!isFirstItem || !key.equals(lastReplyTime)) {
				ViewHolderItem groupItem = new ViewHolderItem();
				groupItem.type = 1;
				groupItem.obj = key;
				replyItems.add(groupItem);
			}
			isFirstItem = false;
			List<ReplyHistory> replys = entry.getValue();
			// Merges into an existing key so the map keeps one entry per key across pages.
			List<ReplyHistory> mapValues = this.replys.get(key);
			if (mapValues != null) {
				mapValues.addAll(replys);
			} else {
				this.replys.put(key, replys);
			}
			for (ReplyHistory reply : replys) {
				ViewHolderItem replyItem = new ViewHolderItem();
				replyItem.type = 2;
				replyItem.obj = reply;
				replyItems.add(replyItem);
			}
		}
		replyItems.add(progress);
	}
	
	private void requestReplyHistory() {
		// Set before the request so scroll events cannot start a second request for the same page.
		isLoading = true;
		request.request(page, count);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
			if (data != null) {
				Community community = (Community) data.getSerializableExtra("community");
				removeCommunity(community);
			}
		}
	}
	
	/**
	 * Walks replys in insertion order, counting one row per header and one per reply to find the
	 * row index of the deleted reply. Example: map {"a":[R1,R2], "b":[R3]} and R3 deleted: key a
	 * gives position 0, then +2 reaches 2; key b gives 3, R3 gives 4, matching rows [H a, R1, R2,
	 * H b, R3, F].
	 */
	private void removeCommunity(Community community) {
		if (adapter == null || community == null) {
			return;
		}
		boolean deleteGroup = false, contains = false;
		int position = -1, deletePosition = -1;
		Iterator<Map.Entry<String, List<ReplyHistory>>> entryIterator = replys.entrySet().iterator();
		while (entryIterator.hasNext()) {
			Map.Entry<String, List<ReplyHistory>> entry = entryIterator.next();
			position++;
			String key = entry.getKey();
			List<ReplyHistory> values = entry.getValue();
			// Only the group whose key equals the community's add_time is searched; the others
			// just advance position by their size.
			if (key.equals(community.add_time)) {
				contains = true;
				Iterator<ReplyHistory> iterator = values.iterator();
				while (iterator.hasNext()) {
					position++;
					ReplyHistory reply = iterator.next();
					if (reply.chat_id == community.id) {
						deletePosition = position;
						// A group holding only this reply becomes empty, so its header row is
						// removed as well.
						if (values.size() == 1) {
							deleteGroup = true;
						}
						iterator.remove();
						break;
					} 
				}
				if (deleteGroup) {
					entryIterator.remove();
				}
			} else {
				position += values.size();
			}
			// The search stops after the matching group, whether or not a reply in it matched.
			if (contains) {
				break;
			}
		}
		if (deletePosition != -1) {
			// The reply row goes first; the header sits just above it, so it is removed from the
			// decremented index.
			replyItems.remove(deletePosition);
			if (deleteGroup) {
				deletePosition--;
				replyItems.remove(deletePosition);
			}
			adapter.notifyItemRangeRemoved(deletePosition, deleteGroup ? 2 : 1);
			// getItemCount already reflects the removal, so this covers every row from the removed
			// range to the end for rebinding.
			int itemCount = layout.getItemCount() - deletePosition;
			adapter.notifyItemRangeChanged(deletePosition, itemCount);
		}
	}
	
	/**
	 * View types mirror ViewHolderItem.type: 0 footer, 1 group header, 2 reply.
	 */
	class ReplyHistoryAdapter extends RecyclerView.Adapter {
		
		List<ViewHolderItem> items;
		
		public ReplyHistoryAdapter(List<ViewHolderItem> items) {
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
			case 0:
				LoadingViewHolder loadHolder = (LoadingViewHolder) vh;
				// The footer's obj holds the Integer flag set in replyHistoryToItem.
				int progressType = (Integer) item.obj;
				if (progressType == 0) {
					loadHolder.ll_hasMore.setVisibility(View.VISIBLE);
					loadHolder.tv_none.setVisibility(View.GONE);
				} else {
					loadHolder.ll_hasMore.setVisibility(View.GONE);
					loadHolder.tv_none.setVisibility(View.VISIBLE);
					loadHolder.tv_none.setText("没有更多回复了...");
				}
				break;
			case 1:
				HeadViewHolder headHolder = (HeadViewHolder) vh;
				String time = item.obj.toString();
				headHolder.tv_time.setText(time);
				break;
			case 2:
				ReplyViewHolder replyHolder = (ReplyViewHolder) vh;
				ReplyHistory reply = (ReplyHistory) item.obj;
				// Content is escaped, then expression codes are resolved to HTML, and finally
				// rendered with floorGetter for inline images.
				String replyContent = ConfigUtils.toEscapeString(reply.content);
				replyContent = Expression.getInstance().resolveHtml(replyContent);
				replyHolder.tv_reply.setText(Html.fromHtml(replyContent, floorGetter, null));
				loader.displayImage(reply.img, replyHolder.iv_content, roundOptions);
				break;
			default:
				break;
			}
		}
		
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
			RecyclerView.ViewHolder holder = null;
			View itemView;
			switch (type) {
			case 0:
				itemView = inflater.inflate(R.layout.recyclerview_loading, parent, false);
				holder = new LoadingViewHolder(itemView);
				break;
			case 1: 
				itemView = inflater.inflate(R.layout.layout_history_head, parent, false);
				holder = new HeadViewHolder(itemView);
				break;
			case 2:
				itemView = inflater.inflate(R.layout.layout_replyhistory_item, parent, false);
				holder = new ReplyViewHolder(itemView);
				break;
			default:
				break;
			}
			return holder;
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
				tv_none = (TextView) root.findViewById(R.id.tv_none);
			}
			
		}
		
		class ReplyViewHolder extends RecyclerView.ViewHolder {
			
			TextView tv_reply;
			ImageView iv_content;

			public ReplyViewHolder(View root) {
				super(root);
				iv_content = (ImageView) root.findViewById(R.id.iv_content);
				tv_reply = (TextView) root.findViewById(R.id.tv_reply);
				root.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// getPosition gives the row at click time, so the reply comes from the
						// current list even after removals have shifted it.
						ReplyHistory reply = (ReplyHistory) items.get(getPosition()).obj;
						// A floor_pid of 0 opens the reply's dynamic detail for a result, since
						// onActivityResult may remove it; other replies open the floor detail with
						// no result expected.
						if (reply.floor_pid == 0) {
							Intent intent = new Intent(context, DynamicDetailActivity.class);
							intent.putExtra("chat_id", reply.chat_id);
							startActivityForResult(intent, REQUEST_CODE);
						} else {
							Intent intent = new Intent(context, FloorDetailActivity.class);
							intent.putExtra("tid", reply.tid);
							intent.putExtra("pid", reply.floor_pid);
							startActivity(intent); 
						} 
					}
				}); 
			}
		
		}
		
	} 

}
