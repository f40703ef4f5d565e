/*
 * Shows a paginated, pull-to-refresh list of community posts of type 0 and keeps it in sync with
 * changes made elsewhere in the app. Setup runs in Fragment lifecycle order: onCreate captures the
 * host context and registers a broadcast receiver, onCreateView inflates the views and list
 * footer, and onActivityCreated creates the shared communities list, its adapter, the listeners
 * and the loader, then requests page 1. The package-private static helpers edit entries of that
 * shared list in place and notify the adapter. onActivityResult appends posts returned by a detail
 * screen and scrolls back to the post that was opened.
 */
package com.go1233.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.chinaj.library.utils.imageloader.core.ImageDisplayOptions;
import com.chinaj.library.utils.imageloader.core.ImageDisplayOptionsBuilder;
import com.chinaj.library.utils.imageloader.core.display.ImageDisplayer;
import com.go1233.R;
import com.go1233.bean.Community;
import com.go1233.loader.CommunityLoader;
import com.go1233.util.NetworkUtils;
import com.go1233.widget.GifView;
import com.go1233.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子
 */
public class ActionFragment extends Fragment implements View.OnClickListener{

	/**
	 * Host activity stored in onCreate; it registers and unregisters the receiver, runs the
	 * network check and builds the footer layout, so it must be set before onCreateView runs.
	 */
	Context context;
	/**
	 * Read from the arguments in onCreate and passed to the loader on every request; newInstance
	 * always stores 0.
	 */
	int type;
	CommunityReceiver actionReceiver;
	PullToRefreshListView pullRefreshListView;
	ListView listView;
	View loadingView;
	
	
	CommunityAdapter adapter;
	List<Community> communities;

	boolean hasMore;
	boolean noMoreData;
	
	CommunityLoader dataLoader;
	/**
	 * Set to true again by every loadPage call.
	 */
	boolean loading=true;
	/**
	 * First page number and page size for requests; onActivityResult can overwrite both with the
	 * values a detail screen returns.
	 */
	int page=1;
	int pageSize=10;
	
	boolean firstLoad = true;
	
	
	LayoutInflater inflater;
	/** 加载动画*/
	View progressView;
	GifView loadingGif;
	/** 重试*/
	View retryView;
	View contentView;
	
    // 创建一个Fragment的子标签的实例
    public static ActionFragment newInstance() {
    	ActionFragment action =new ActionFragment();
    	// onCreate reads this value without a null check, so the fragment should be created
    	// through newInstance.
    	Bundle args = new Bundle();
    	args.putInt("type", 0);
    	action.setArguments(args);
        return action;
    }
	
	final void loadPage(int page,int size){
		loading=true;
		// Only requests past the first page clear noMoreData; a page-1 reload leaves the flag as
		// it was.
		if(page>1){
			noMoreData=false;
		}
	    dataLoader.load(type, page, size);
	}

	// 移除指定id的动态并刷新列表
	static void removeCommunity(ActionFragment fragment, int id) {
		// Returns without doing anything until onActivityCreated has created the list and adapter.
		if (fragment.communities != null && fragment.adapter != null) {
			boolean removed = false;
			// Scans from the end and stops at the first match, so if the id appears twice only the
			// later entry is removed; the adapter is notified only when something was removed.
			for (int index = fragment.communities.size() - 1; index >= 0; index--) {
				if (fragment.communities.get(index).id == id) {
					fragment.communities.remove(index);
					removed = true;
					break;
				}
			}
			if (removed) {
				fragment.adapter.notifyDataSetChanged();
			}
		}
	}

	// 更新指定id动态的评论数，负数表示不修改
	static void updateReplyCount(ActionFragment fragment, int id, int replyCount) {
		// Every entry with a matching id is visited; for example, replyCount -1 with a found id
		// changes nothing but still refreshes the list.
		if (fragment.communities != null && fragment.adapter != null) {
			boolean changed = false;
			for (Community community : fragment.communities) {
				if (community.id == id) {
					changed = true;
					if (replyCount >= 0) {
						community.replyCount = replyCount;
					}
				}
			}
			if (changed) {
				fragment.adapter.notifyDataSetChanged();
			}
		}
	}

	// 更新指定id动态的点赞状态，负数表示不修改
	static void updatePraise(ActionFragment fragment, int id, int praiseCount, int praiseByMe) {
		if (fragment.communities != null && fragment.adapter != null) {
			boolean changed = false;
			for (Community community : fragment.communities) {
				if (community.id == id) {
					changed = true;
					// Each value is applied on its own, so updatePraise(f, 7, -1, 1) sets only
					// praise_by_me on post 7 and keeps its count.
					if (praiseCount >= 0) {
						community.praise_count = praiseCount;
					}
					if (praiseByMe >= 0) {
						community.praise_by_me = praiseByMe;
					}
				}
			}
			if (changed) {
				fragment.adapter.notifyDataSetChanged();
			}
		}
	}

	// 更新对指定用户的关注状态
	static void updateFocus(ActionFragment fragment, boolean focused, int userId) {
		if (fragment.communities != null && fragment.adapter != null) {
			boolean changed = false;
			for (Community community : fragment.communities) {
				// Each entry must have a non-null user; every post by that user gets focus_by_me 1
				// or 0, not just the first one.
				if (community.user.id == userId) {
					community.focus_by_me = focused ? 1 : 0;
					changed = true;
				}
			}
			if (changed) {
				fragment.adapter.notifyDataSetChanged();
			}
		}
	}
	 
    
    /**
     * Runs after onCreateView, so the list views used here already exist.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    
    	super.onActivityCreated(savedInstanceState);
    	
    	communities = new ArrayList<Community>();
    	adapter=new CommunityAdapter(this,communities);
    	// The footer was added in onCreateView before this call; older Android versions only allow
    	// addFooterView before setAdapter.
    	listView.setAdapter(adapter);
    	listView.setOnScrollListener(new CommunityScrollListener(this));
    	pullRefreshListView.setOnRefreshListener(new CommunityRefreshListener(this));
    	
	    CommunityLoadCallback callback = new CommunityLoadCallback(this);

	    dataLoader = new CommunityLoader(callback);
	    // When the network is down, the GIF is paused and the retry view replaces the content.
	    // Page 1 is still requested below in either case.
	    progressView.setVisibility(View.VISIBLE);
 
	    if(!NetworkUtils.isNetworkAvailable(context)){ 		
	    	loadingGif.setPaused(true);
	    	contentView.setVisibility(View.GONE);
	    	retryView.setVisibility(View.VISIBLE);	
	    }else{
	    	contentView.setVisibility(View.VISIBLE);
	    	retryView.setVisibility(View.GONE);
	    	loadingGif.setPaused(false);
	    }

	    loadPage(page, pageSize);
    }
    

	ImageDisplayOptions avatarOptions;
	ImageDisplayOptions imageOptions;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("Log", "ActionFragment oncreate..");
		context = getActivity();

		 // Throws if the fragment was created without arguments.
		 type = getArguments().getInt("type");
		
		    actionReceiver=new CommunityReceiver(this);		    
			// One receiver handles all five actions. It is registered here and unregistered in
			// onDestroy, so the two calls stay paired over the fragment's life.
			IntentFilter filter = new IntentFilter("COMMUNITY");
			filter.addAction("com.go1233.login");
			filter.addAction("ACTION_PRAISE");
			filter.addAction("ACTION_COMMENT");
			filter.addAction("ACTION_COMMUNITYREMOVE");
			context.registerReceiver(actionReceiver, filter); 
			
 }

	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	Log.i("Log", "ActionFragment oncreateView..");
    	
    	
     	this.inflater = inflater;
         // Inflated with a null parent and not attached; the view is returned to the fragment
         // manager.
         View view = inflater.inflate(R.layout.action_fragment, null);
	 
	  //刷新列表
 	 pullRefreshListView = (PullToRefreshListView) view
			.findViewById(R.id.proll_refresh_lv);
 	 listView = (ListView) pullRefreshListView.getRefreshableView();
	 
 	listView.setSelector(getResources().getDrawable(R.drawable.generic_list_selector_background));
 	
 	// The loading footer sits inside a FrameLayout so the footer slot stays in the list while the
 	// inner view is shown or hidden.
 	final FrameLayout frameLayout = new FrameLayout(context);
 	loadingView = inflater.inflate(R.layout.std_loading_footer_item, null);
 	frameLayout.addView(loadingView, new FrameLayout.LayoutParams(
 			FrameLayout.LayoutParams.FILL_PARENT,
 			FrameLayout.LayoutParams.WRAP_CONTENT));
	
	//加载动画  
	progressView = view.findViewById(R.id.v_progress);
	loadingGif=(GifView)view.findViewById(R.id.inviteGif);
	retryView = view.findViewById(R.id.v_retry);
    retryView.setOnClickListener(this);
	contentView=view.findViewById(R.id.post);

 	listView.addFooterView(frameLayout);
	 
	  // 头像
		avatarOptions = new ImageDisplayOptionsBuilder()
			.bitmapConfig(Bitmap.Config.RGB_565).build();
		// RGB_565 above stores 2 bytes per pixel with no alpha for avatars; post images get the
		// default community image as placeholder and as fallback.
		imageOptions = new ImageDisplayOptionsBuilder()
			.placeholderImage(R.drawable.community_default_image)
			.fallbackImage(R.drawable.community_default_image)
			.displayer(new ImageDisplayer(150)).build();
			
		return view;
	  
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    	// The null check covers the case where onCreate did not get as far as creating the
    	// receiver.
    	if (actionReceiver != null) {
			context.unregisterReceiver(actionReceiver);
		}
    	
    }


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {	
		
		super.onActivityResult(requestCode, resultCode, data);
	
		 // Only request code 1 with RESULT_OK is handled; the returned posts are appended and the
		 // paging position is taken over from the extras.
		 if (requestCode == 1
				&& resultCode == Activity.RESULT_OK) {
			
			page = data.getIntExtra("page", page);
			pageSize = data.getIntExtra("count", pageSize);
	
			int detailPosition=data.getIntExtra("detailPosition", 0);
			List<Community> extralCommunities = (List<Community>) data
					.getSerializableExtra("communitys");

			communities.addAll(extralCommunities);
			adapter.notifyDataSetChanged();
			
			// The selection moves one row down unless the position already points at the last
			// post; for example, with 20 posts a position of 5 selects 6, and 19 stays 19.
			if(detailPosition<communities.size()-1){
				detailPosition+=1;
			}
			
			listView.setSelection(detailPosition);
		}
	
	}

	@Override
	public void onClick(View v) {
		// There is no case for any view id, so clicks on the retry view currently do nothing here.
		switch (v.getId()) {


		default:
			break;
		}		
	}
}
