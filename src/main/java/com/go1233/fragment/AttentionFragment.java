/*
 * Shows the paginated community list of type 1 (followed posts), and only loads it when a user is
 * logged in. onCreate registers a receiver for login, praise, comment and removal broadcasts.
 * onCreateView binds both the logged-in and logged-out layouts. onActivityCreated creates the
 * shared list, adapter, listeners and loader but sends no request. Loading happens through reload,
 * which resets paging, switches the layouts according to login and network state, and requests
 * page 1. The static helpers change entries of the shared list in place and refresh the adapter.
 */
package com.go1233.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.ImageDisplayOptions;
import com.chinaj.library.utils.imageloader.core.ImageDisplayOptionsBuilder;
import com.chinaj.library.utils.imageloader.core.display.ImageDisplayer;
import com.go1233.R;
import com.go1233.activity.LoginActivity;
import com.go1233.app.App;
import com.go1233.bean.Community;
import com.go1233.bean.Session;
import com.go1233.loader.CommunityLoader;
import com.go1233.session.UserSession;
import com.go1233.util.NetworkUtils;
import com.go1233.widget.GifView;
import com.go1233.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注圈子
 */
public class AttentionFragment extends Fragment implements View.OnClickListener{

	Context context;
	/**
	 * Fixed at 1 by its initializer; onCreate never reads the "type" argument, so the value stored
	 * by newInstance has no effect here.
	 */
	int type=1;
	AttentionReceiver loginReceiver;
	PullToRefreshListView pullRefreshListView;
	ListView listView;
	View loadingView;
	
	AttentionAdapter adapter;
	List<Community> communities;
	
	/**
	 * Paging state: loading is set by each loadPage, refreshing is set by reload and cleared by
	 * any request past page 1, and loadingMore is never set in this class.
	 */
	boolean loading=true;
	boolean loadingMore;
	boolean refreshing;
	
	CommunityLoader dataLoader;
	int page=1;
	int pageSize=10;
	
	boolean firstLoad = true;
	
	
	LayoutInflater inflater;
	/** 加载动画*/
	View loggedInView;
	GifView loadingGif;
	/** 重试*/
	View retryView;
	View contentView;
	/** 用户未登陆时展示*/
	LinearLayout loggedOutLayout;
	/** 用户已经登陆时展示*/
	RelativeLayout loggedInLayout;
	/** 占位空间*/
	View placeholderView;
	/** 登陆按钮*/
	TextView loginButton;
	
	
    // 创建一个Fragment的子标签的实例
    public static AttentionFragment newInstance() {
    	AttentionFragment action =new AttentionFragment();
    	Bundle args = new Bundle();
    	args.putInt("type", 1);
    	action.setArguments(args);
        return action;
    }
    
    //加载分页数据
	final void loadPage(int page,int size){
		// Because refreshing is cleared only for pages above 1, it stays true for the whole
		// first-page request that reload starts.
		loading=true;
		if(page>1){
			refreshing=false;
		}
	    dataLoader.load(type, page, size);
	}

	// 移除指定id的动态并刷新列表
	static void removeCommunity(AttentionFragment fragment, int id) {
		if (fragment.communities != null && fragment.adapter != null) {
			boolean removed = false;
			// Removes at most one entry, the last one whose id matches, and notifies the adapter
			// only if one was found.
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
	static void updateReplyCount(AttentionFragment fragment, int id, int replyCount) {
		if (fragment.communities != null && fragment.adapter != null) {
			boolean changed = false;
			for (Community community : fragment.communities) {
				if (community.id == id) {
					changed = true;
					// A negative replyCount leaves the count unchanged, but the adapter is still
					// notified whenever the id is in the list.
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
	static void updatePraise(AttentionFragment fragment, int id, int praiseCount, int praiseByMe) {
		if (fragment.communities != null && fragment.adapter != null) {
			boolean changed = false;
			for (Community community : fragment.communities) {
				if (community.id == id) {
					changed = true;
					// Each value is checked on its own; for example, (id, 12, -1) updates the
					// count and keeps praise_by_me.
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
	
	//页面加载与刷新
	public final void reload(){
		// Must run after onActivityCreated, which creates communities and dataLoader.
		page=1;
    	refreshing=true;
    	// The list is cleared here without notifying the adapter, so old rows can stay on screen
    	// until the adapter is notified again.
    	communities.clear();
    	// When logged out, only the login prompt is shown and no request is made.
    	if (!App.getInstance().isLoggedIn()) {
			loggedOutLayout.setVisibility(View.VISIBLE);
			loggedInLayout.setVisibility(View.GONE);
			placeholderView.setVisibility(View.GONE);
		} else {

			loggedOutLayout.setVisibility(View.GONE);
			loggedInLayout.setVisibility(View.VISIBLE);

			loggedInView.setVisibility(View.VISIBLE);
		    // With no network the retry view is shown, but the page-1 request below is sent
		    // anyway.
		    if(!NetworkUtils.isNetworkAvailable(context)){ 		
		    	loadingGif.setPaused(true);
		    	contentView.setVisibility(View.GONE);
		    	retryView.setVisibility(View.VISIBLE);		  	
		    	placeholderView.setVisibility(View.GONE);
		    	
		    }else{
		    	placeholderView.setVisibility(View.GONE);
		    	contentView.setVisibility(View.VISIBLE);
		    	retryView.setVisibility(View.GONE);
		    	loadingGif.setPaused(false);
		    }
	    	loadPage(page, pageSize);
		}
	}
    
    
    /**
     * Sets up the list, listeners and loader only; nothing is requested until reload is called.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    
    	super.onActivityCreated(savedInstanceState);
    	
    	communities = new ArrayList<Community>();
    	adapter=new AttentionAdapter(this,communities);
    	listView.setAdapter(adapter);
    	listView.setOnScrollListener(new AttentionScrollListener(this));
    	pullRefreshListView.setOnRefreshListener(new AttentionRefreshListener(this));
    	
	    AttentionLoadCallback callback = new AttentionLoadCallback(this);

	    dataLoader = new CommunityLoader(callback);
    }
    

	ImageDisplayOptions avatarOptions;
	ImageDisplayOptions imageOptions;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = getActivity();
		 
		    loginReceiver=new AttentionReceiver(this);		    
			// Registered in onCreate and unregistered in onDestroy, so each registration has
			// exactly one matching removal.
			IntentFilter filter = new IntentFilter("com.go1233.login");
				filter.addAction("ACTION_PRAISE");
				filter.addAction("ACTION_COMMENT");
				filter.addAction("ACTION_COMMUNITYREMOVE");
	       
			context.registerReceiver(loginReceiver, filter); 
 }
    
 	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {

		
			case R.id.loginBtn:
					// Clears the app session and the stored token before opening the login screen,
					// so the user goes there logged out.
					App.getInstance().setSession((Session) null);
					UserSession.getInstance().setToken("");
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClass(context, LoginActivity.class);
					// The come_from extra is read by LoginActivity; this screen always passes 4.
					intent.putExtra("extra:come_from", 4);
					context.startActivity(intent);
				
				break;
			// Retrying repeats the whole reload: login check, network check, and a request for
			// page 1.
			case R.id.v_retry:
				reload();
				break;
			default:
				break;
			}

	}



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

     	this.inflater = inflater;
         // Uses the same layout as ActionFragment, plus the login-related views looked up below.
         View view = inflater.inflate(R.layout.action_fragment, null);
	 
	  //刷新列表
 	 pullRefreshListView = (PullToRefreshListView) view
			.findViewById(R.id.proll_refresh_lv);
 	listView = (ListView) pullRefreshListView.getRefreshableView();
	 
 	listView.setSelector(getResources().getDrawable(R.drawable.generic_list_selector_background));
 	
 	// Wraps the loading footer so it can be hidden while its slot stays in the list.
 	final FrameLayout frameLayout = new FrameLayout(context);
 	loadingView = this.inflater.inflate(R.layout.std_loading_footer_item, null);
 	frameLayout.addView(loadingView, new FrameLayout.LayoutParams(
 			FrameLayout.LayoutParams.FILL_PARENT,
 			FrameLayout.LayoutParams.WRAP_CONTENT));
	
	//加载动画
 	loggedInView = view.findViewById(R.id.v_progress);
 	loadingGif=(GifView)view.findViewById(R.id.inviteGif);
	retryView = view.findViewById(R.id.v_retry);
    retryView.setOnClickListener(this);
    loggedInLayout=(RelativeLayout)view.findViewById(R.id.loggedInLayout);
	contentView=view.findViewById(R.id.post);
	loggedOutLayout = (LinearLayout) view.findViewById(R.id.v_login);
	placeholderView =  view.findViewById(R.id.loggedOut);
 	loginButton=(TextView)view.findViewById(R.id.loginBtn);
 	loginButton.setOnClickListener(this);

 	// Added before onActivityCreated calls setAdapter, as older ListView versions require.
 	listView.addFooterView(frameLayout);
 	
 	// The footer starts hidden, unlike ActionFragment, whose footer starts visible.
 	loadingView.setVisibility(View.GONE);
		
	  // 头像
		avatarOptions = new ImageDisplayOptionsBuilder()
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageOptions = new ImageDisplayOptionsBuilder()
			.placeholderImage(R.drawable.community_default_image)
			.fallbackImage(R.drawable.community_default_image)
			.displayer(new ImageDisplayer(150)).build();
			
		return view;
   }

    @Override
    public void onDestroy() {
        super.onDestroy();
    	// The receiver is null only if onCreate failed before creating it.
    	if (loginReceiver != null) {
			context.unregisterReceiver(loginReceiver);
		}
    	
    }

}
