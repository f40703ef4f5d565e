/*
 * Adapter for a user's profile page built on HeadAdapter. It binds a head row with user info, body
 * rows from items, and a loading footer. Body rows are type 1 for a time label and type 0 for a
 * Community shown by its first image. The list and paging state come from FragmentHomePage.
 * Tapping a type-0 image collects every type-0 Community and opens CommunityDetailActivity at the
 * tapped one. The head's counters open FansFocueActivity when the login check passes.
 */
package com.go1233.mall.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.chinaj.library.utils.imageloader.core.display.RoundedBitmapDisplayer;
import com.go1233.R;
import com.go1233.app.App;
import com.go1233.bean.Community;
import com.go1233.bean.User;
import com.go1233.bean.ViewHolderItem;
import com.go1233.community.ui.CommunityDetailActivity;
import com.go1233.community.ui.FansFocueActivity;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.lib.pulldown.adapter.HeadAdapter;
import com.go1233.mall.ui.FragmentHomePage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户个人信息页面适配器
 * 
 */
public class HomePageAdapter extends HeadAdapter {

	/**
	 * The list passed in by the caller is kept by reference, so the caller's later changes to it
	 * are read here.
	 */
	private List<ViewHolderItem> items;
	private FragmentHomePage act;
	/**
	 * Public so the owner can replace it. When it is absent, the head shows placeholder values.
	 */
	public User mUserInfo;
	/**
	 * Built in the constructor for the avatar; iconOptions comes from the caller and is used for
	 * the dynamic images.
	 */
	private DisplayImageOptions roundOptions;
	private DisplayImageOptions iconOptions;
	/**
	 * Picks the footer state. 0 shows the loading row, 1 the empty image, and 2 the empty text.
	 * Other values leave the footer views unchanged.
	 */
	public int progressType;

	public HomePageAdapter(FragmentHomePage act,
			List<ViewHolderItem> items,User mUserInfo,DisplayImageOptions iconOptions) {
		super();
		this.items = items;
		this.act = act;
		this.mUserInfo = mUserInfo;
		// Draws rounded bitmaps with radius 150 and uses mother_photo while loading, on failure
		// and for empty URIs. RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha.
		roundOptions = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(150))
		.showImageForEmptyUri(R.drawable.mother_photo) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.mother_photo)
		.showImageOnLoading(R.drawable.mother_photo)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		this.iconOptions = iconOptions;
	}


	@Override
	public int getCount() {
		
		
		return items.size();
	}

	@Override
	public int getItemType(int position) {
		// Each item's type field becomes its view type. Types 0 and 1 are the body types that
		// onCreateViewHolder builds.
		return items.get(position).type;
	}

	@Override
	public void onBindBodyHolder(RecyclerView.ViewHolder holder, int position) {
		// 根据具体的数据与holder
		ViewHolderItem item = items.get(position);

		// 根据类型区绑定内容
		if (1 == holder.getItemViewType()) {
			// Type 1 rows show the item's object through toString as the time label.
			GroupViewHolder groupHolder = (GroupViewHolder) holder;
			String time = item.obj.toString();
			groupHolder.tv_time.setText(time);
		} else {
			// Every other body row is cast to Community, and only the first entry of its images
			// list is displayed.
			DynamicViewHolder dynamicHolder = (DynamicViewHolder) holder;
			Community dynamic = (Community) item.obj;
			ImageLoader.getInstance().displayImage(dynamic.images.get(0).img,
					dynamicHolder.iv_dynamic,iconOptions);

		}

	}

	@Override
	public void onBindHeadHoder(RecyclerView.ViewHolder holder, int position) {
		
		HeadViewHolder headHolder = (HeadViewHolder) holder;
		// When user info is present, the avatar, nickname, level, focus and fans counts are filled
		// into the format strings.
		if(Helper.isNotNull(mUserInfo)){
			
			ImageLoader.getInstance().displayImage(mUserInfo.portrait_parent, headHolder.iv_userHead,roundOptions);
			headHolder.tv_userName.setText(mUserInfo.nickname);
			headHolder.tv_userGrade.setText(act.getString(R.string.community_level, mUserInfo.rank_level));
			headHolder.tv_attention.setText(act.getString(R.string.homepage_attention, mUserInfo.focus));
			headHolder.tv_fans.setText(act.getString(R.string.homepage_fans, mUserInfo.fans));
			
		}else{
			
			// Without a user, the head shows the placeholder photo, the not-logged-in text and
			// zero for level, focus and fans.
			headHolder.iv_userHead.setImageResource(R.drawable.mother_photo);
			headHolder.tv_userName.setText(act.getString(R.string.not_login));
			headHolder.tv_userGrade.setText(act.getString(R.string.community_level,0));
			headHolder.tv_attention.setText(act.getString(R.string.homepage_attention,0));
			headHolder.tv_fans.setText(act.getString(R.string.homepage_fans,0));
			
		}

	}

	@Override
	public void onBindFootHoder(RecyclerView.ViewHolder holder, int position) {
		LoadingViewHolder loadingHolder = (LoadingViewHolder) holder;
		
		switch (progressType) {
		case 0:
			// Loading state: only the more-loading row is visible.
			loadingHolder.ll_hasMore.setVisibility(View.VISIBLE);
			loadingHolder.tv_none.setVisibility(View.GONE);
			loadingHolder.iv_none.setVisibility(View.GONE);
			
			break;
		case 1:
			loadingHolder.ll_hasMore.setVisibility(View.GONE);
			loadingHolder.tv_none.setVisibility(View.GONE);
			loadingHolder.iv_none.setVisibility(View.VISIBLE);
			
			break;
		case 2:
			loadingHolder.ll_hasMore.setVisibility(View.GONE);
			loadingHolder.tv_none.setVisibility(View.VISIBLE);
			loadingHolder.iv_none.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Stays null for any view type not listed below.
		RecyclerView.ViewHolder holder = null;
		switch (viewType) {
		// 动态
		case 0: {
			View view = ResourceHelper.loadLayout(act,
					R.layout.layout_homepage_dynamic, parent, false);
			holder = new DynamicViewHolder(view);
			break;
		}
		case 1: {
			View view = ResourceHelper.loadLayout(act,
					R.layout.layout_homepage_group, parent, false);
			holder = new GroupViewHolder(view);
			break;
		}
		// This type builds the footer holder that onBindFootHoder fills.
		case 65534: {
			View view = ResourceHelper.loadLayout(act,
					R.layout.layout_homepage_loading, parent, false);
			holder = new LoadingViewHolder(view);
			break;
		}

		// This type builds the head holder that onBindHeadHoder fills.
		case 32767: {
			View view = ResourceHelper.loadLayout(act,
					R.layout.layout_homepager_head, parent, false);
			holder = new HeadViewHolder(view);
			break;
		}

		default:
			break;
		}
		return holder;
	}

	/**
	 * Collects every type-0 Community in list order and skips time rows. For example, items [time,
	 * A, B, time, C] with B tapped give communitys [A, B, C] and detailPositionId B.id. The page
	 * and hasMore values come from the fragment, and count is fixed at 10.
	 */
	private void startCommunityActivity(Community c) {

		List<Community> communitys = new ArrayList<Community>();

		for (ViewHolderItem item : items) {
			if (item.type == 0) {
				Community commItem = (Community) item.obj;
				communitys.add(commItem);
			}

		}

		Intent intent = new Intent(act, CommunityDetailActivity.class);
		intent.putExtra("uid", App.getInstance().getUserId_2());
		// The list is an ArrayList, and each Community must itself be Serializable for this extra
		// to be written.
		intent.putExtra("communitys", (Serializable) communitys);
		intent.putExtra("page", act.page);
		intent.putExtra("count", 10);
		intent.putExtra("hasMore", act.hasMore);
		intent.putExtra("detailPositionId", c.id);
		act.startActivity(intent);

	}

	/**
	 * Footer holder whose three views are switched by progressType.
	 */
	class LoadingViewHolder extends RecyclerView.ViewHolder {
		View ll_hasMore;
		ImageView iv_none;
		TextView tv_none;


		public LoadingViewHolder(View root) {
			super(root);
			ll_hasMore = root.findViewById(R.id.ll_hasMore);
			iv_none = (ImageView) root.findViewById(R.id.iv_none);
			tv_none = (TextView) root.findViewById(R.id.tv_none);

		}
	}

	class DynamicViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		ImageView iv_dynamic;

		public DynamicViewHolder(View root) {
			super(root);

			iv_dynamic = (ImageView) root.findViewById(R.id.iv_dynamic);
			// Only the image is clickable, not the whole row.
			iv_dynamic.setOnClickListener(this);

		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_dynamic:
				// The holder's position is converted through getBodyPosition before indexing
				// items.
				int position = getBodyPosition(getPosition());
				ViewHolderItem item = items.get(position);
				// Only Community rows open the detail screen.
				if (item.type == 0) {
					Community c = (Community) item.obj;
					startCommunityActivity(c);
				}

				break;

			default:
				break;
			}

		}
	}

	/**
	 * Holder for the time-label rows.
	 */
	class GroupViewHolder extends RecyclerView.ViewHolder {

		TextView tv_time;

		public GroupViewHolder(View root) {
			super(root);
			tv_time = (TextView) root.findViewById(R.id.tv_time);
		}
	}

	/**
	 * Head holder in which only the focus and fans counters react to taps.
	 */
	class HeadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

		ImageView iv_userHead;
		TextView tv_userName;
		TextView tv_userGrade;
		TextView tv_attention;
		TextView tv_fans;

		public HeadViewHolder(View root) {
			super(root);
			iv_userHead = (ImageView) root.findViewById(R.id.iv_userHead);
			tv_userName = (TextView) root.findViewById(R.id.tv_userName);
			tv_userGrade = (TextView) root.findViewById(R.id.tv_userGrade);
			tv_attention = (TextView) root.findViewById(R.id.tv_attention);
			tv_fans = (TextView) root.findViewById(R.id.tv_fans);
			tv_attention.setOnClickListener(this);
			tv_fans.setOnClickListener(this);

		}


		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_attention://关注
				
				// Both counters open FansFocueActivity only when isLoginedNotLogin returns true;
				// otherwise the tap does nothing here.
				if(App.getInstance().isLoginedNotLogin()){
					act.startActivity(new Intent(act,FansFocueActivity.class));
				}
				break;
			case R.id.tv_fans://粉丝
				
				if(App.getInstance().isLoginedNotLogin()){
					
					Intent attentionIntent = new Intent(act,FansFocueActivity.class);
					// The fans counter adds fromPosition 1, while the focus counter starts the
					// same screen with no extra.
					attentionIntent.putExtra("fromPosition", 1);
					
					act.startActivity(attentionIntent);
				}
				
				
				break;

			default:
				break;
			}
			
		}
	}
}
