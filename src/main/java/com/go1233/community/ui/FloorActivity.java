/*
 * Shows one comment floor with its replies loaded page by page in a RecyclerView, and lets the
 * user post a reply either to the floor or to one of its replies. onCreate reads the CommentFloor
 * extra and builds the image options and an Html.ImageGetter that turns each img src into a
 * drawable resource id. It then calls initView to wire the input bar and expression pager, and
 * initData to build the item list and listeners and request the first page. The list keeps the
 * head item (type 1) first and a footer (type 0) last, with replies (type 2) between them. The
 * fields page, isLoading, hasMore and pid are shared by the scroll listener, the request
 * callbacks, the send button and the holders' click handlers.
 */
package com.go1233.community.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaj.library.utils.ToastUtil;
import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.chinaj.library.utils.imageloader.core.display.RoundedBitmapDisplayer;
import com.go1233.R;
import com.go1233.app.App;
import com.go1233.bean.CommentFloor;
import com.go1233.bean.Expression;
import com.go1233.bean.ViewHolderItem;
import com.go1233.community.adapter.ExpressionAdapter;
import com.go1233.community.http.FloorDetailRequest;
import com.go1233.community.http.FloorReplyRequest;
import com.go1233.dialog.EditCancelDialog;
import com.go1233.dialog.ProgressDialog;
import com.go1233.filter.ConfigUtils;
import com.go1233.setting.ui.HomePageOthersActivity;
import com.go1233.setting.ui.LoginActivity;
import com.go1233.widget.ImageEditText;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class FloorActivity extends Activity implements View.OnClickListener{
	final static String REPLY = "@%s :";
	
	TextView tv_msgCount, tv_title, tv_back, tv_send;
	ImageView iv_back, iv_more, iv_expression;
	RecyclerView recyclerView;
	FloorAdapter adapter;
	List<ViewHolderItem> items;
	LinearLayout ll_expression;
	ViewPager vp_expression;
	RadioGroup rg_indicate;
	ImageEditText et_input;
	ExpressionAdapter eAdapter;
	ImageLoader loader;
	DisplayImageOptions iconOptions,roundOptions;
	/**
	 * hintReply is the default input hint. Whenever the hint differs from it, the hint is taken to
	 * be a REPLY string naming the reply being answered.
	 */
	String bitmapPath,hintReply;
	
	ProgressDialog progressDialog;
	Activity context;
	CommentFloor floor;
	LayoutInflater inflater;
	FloorDetailRequest request;
	FloorReplyRequest replyRequest;
	LinearLayoutManager layout;
	Html.ImageGetter floorGetter;
	View rl_title;
	
	/**
	 * Paging state: hasMore comes from each detail response, and isLoading blocks scroll-triggered
	 * requests while one is in flight.
	 */
	boolean hasMore = true;
	boolean isLoading = true;
	/**
	 * pid is the post id the next reply is sent to. It starts as the floor's pid, switches to a
	 * reply's pid when that reply is tapped, and goes back to the floor's pid after a successful
	 * send.
	 */
	int page = 1, pid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_floor_detail);
		floor = (CommentFloor) getIntent().getSerializableExtra("floor");
		pid = floor.pid;
		inflater = LayoutInflater.from(this);
		roundOptions = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(150))
		.showImageForEmptyUri(R.drawable.mother_photo)
		.showImageOnFail(R.drawable.mother_photo)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		iconOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_ic) 
		.showImageOnFail(R.drawable.default_ic)
		.showImageForEmptyUri(R.drawable.default_ic)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		loader = ImageLoader.getInstance();
		// Every img src rendered through this getter must be a decimal drawable resource id,
		// because it is parsed with Integer.parseInt and looked up as a resource.
		floorGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				Drawable d = getResources().getDrawable(Integer.parseInt(source));
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				return d;
			}
		};
		hintReply = getString(R.string.community_floor_edithint);
		initView();
		initData();
	}
	
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.community_floor_detail,floor.floor));
		tv_msgCount = (TextView) findViewById(R.id.tv_msgCount);
		iv_more = (ImageView) findViewById(R.id.iv_more);
		rl_title = findViewById(R.id.rl_title);
		
		tv_msgCount.setOnClickListener(this);
		iv_more.setOnClickListener(this);
		
		ll_expression = (LinearLayout) findViewById(R.id.ll_expression);
		vp_expression = (ViewPager) findViewById(R.id.vp_expression);
		iv_expression = (ImageView) findViewById(R.id.iv_msgExpression);
		rg_indicate = (RadioGroup) findViewById(R.id.rg_indicate);
		et_input = (ImageEditText) findViewById(R.id.et_input);
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);
		
		eAdapter = new ExpressionAdapter(FloorActivity.this);
		vp_expression.setAdapter(eAdapter);
		eAdapter.setOnExpressionListener(new ExpressionAdapter.OnExpressionListener() {
			@Override
			public void onClick(int drawableRes) {
				// The expression's resource id is handed over as its decimal string, the same form
				// floorGetter parses back when HTML is rendered.
				et_input.appendImage(drawableRes + "", et_input.getSelectionStart());
			}
			
			@Override
			public void delete() {
				int start = et_input.getSelectionStart();
				// With the cursor at 0 there is nothing before it to delete, so the call is
				// skipped.
				if(start != 0)
					et_input.delete(start);
			}
		});
		vp_expression.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Only the first three pager pages have indicator buttons; any other position
				// leaves the checked button unchanged.
				switch (position) {
				case 0:
					rg_indicate.check(R.id.rb_position1);
					break;
				case 1:
					rg_indicate.check(R.id.rb_position2);
					break;
				case 2:
					rg_indicate.check(R.id.rb_position3);
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {	
			}
		});
		
		iv_expression.setOnClickListener(this);
		et_input.setOnClickListener(this);
		
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		layout = new LinearLayoutManager(this);
		layout.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layout);
	}
	
	private void initData(){
		items = new ArrayList<ViewHolderItem>();
		// Index 0 always holds the floor itself, so the footer starts at index 1 until replies are
		// inserted before it.
		ViewHolderItem item = new ViewHolderItem();
		item.type = 1;
		item.obj = floor;
		items.add(item);
		
		//footer: 0 loading, 1 no data, 2 no more data
		ViewHolderItem progress = new ViewHolderItem();
		progress.type = 0;
		progress.obj = 0;
		items.add(progress);
		
		adapter = new FloorAdapter(items);
		recyclerView.setAdapter(adapter);
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// A request fires once the last visible position reaches the footer. For example,
				// with a head, 10 replies and a footer the size is 12, so position 11 being
				// visible loads the next page.
				int pos = layout.findLastVisibleItemPosition();
				// isLoading starts true and is cleared by a successful response or a failed later
				// page. This keeps scrolling from requesting a page before the first one arrives,
				// or twice at once.
				if(!isLoading){
					if(hasMore){
						if(pos >= items.size() - 1){
							page ++;
							requestComments();
						}
					}
				}
			}
		});
		
		FloorDetailRequest.OnFloorDetailListener listener = new FloorDetailRequest.OnFloorDetailListener() {
			@Override
			public void onResponeOk(List<CommentFloor.ReplyFloor> result, CommentFloor floor, boolean hasMore) {
				// Any successful response clears isLoading, so scrolling can trigger the next page
				// again.
				FloorActivity.this.hasMore = hasMore;
				isLoading = false;
				if(page == 1){//refresh
					if(result != null && result.size() > 0)
						createItems(result);
					else
						items.get(1).obj = 1;//add no data state

					adapter.notifyDataSetChanged();
				}else{//load more
					if(result != null && result.size() > 0){
						createItems(result);
						adapter.notifyDataSetChanged();
					}else{
						// An empty later page leaves the replies alone and resets the footer: back
						// to loading if the server still reports more, otherwise to "no more".
						items.get(items.size() - 1).obj = hasMore ? 0 : 2;
						adapter.notifyDataSetChanged();
					}
				}
			}
			@Override
			public void onResponeFail(String msg, int responseCode) {
				ToastUtil.show(context, msg);
				// A failed later page rolls page back and clears isLoading, so the next scroll
				// asks for the same page again. A failure on page 1 leaves isLoading set, which
				// means scrolling will not request anything.
				if(page > 1){
					page--;
					isLoading = false;
				}
			}
		};

		request = new FloorDetailRequest(listener);
		progressDialog = new ProgressDialog(context);

		FloorReplyRequest.OnFloorReplyListener replyListener = new FloorReplyRequest.OnFloorReplyListener() {
			@Override
			public void onFloorResponseOk(CommentFloor.ReplyFloor floor, int replyCount) {
				progressDialog.dismiss();
				// Only a non-null reply counts as success; otherwise the dialog is closed and
				// nothing else changes.
				if (floor != null) {
					Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
					//追楼
					if(!hasMore){
						addNewItem(floor);
					}
					et_input.setText("");
					et_input.setHint(hintReply);
					// This floor is the activity's field, not the callback parameter, so the reply
					// target returns to the floor itself.
					pid = FloorActivity.this.floor.pid;
				}
			}

			@Override
			public void onLandlordResponseOk(CommentFloor floor, int replyCount) {

			}

			@Override
			public void onResponeFail(String msg, int responseCode) {
				progressDialog.dismiss();
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				// Response code -2 sends the user to LoginActivity, with 4 passed as the come_from
				// extra.
				if (responseCode == -2) {
					Intent intent = new Intent();
					intent.setClass(context, LoginActivity.class);
					intent.putExtra("extra:come_from", 4);
					startActivity(intent);
				}
			}
		};
		replyRequest = new FloorReplyRequest(replyListener, 1);
		requestComments();
	}

	private void requestComments() {
		// Setting isLoading before the request is what stops onScrolled from sending a second
		// request for the same page.
		isLoading = true;
		request.request(floor.tid,floor.pid,page);
	}

	/**
	 * The footer must be the last item. It is removed, the reply is appended, and a fresh footer
	 * is rebuilt from hasMore.
	 */
	private void addNewItem(CommentFloor.ReplyFloor floor) {
		int position = items.size() - 1;
		items.remove(position);
		// append the new reply before the footer
		ViewHolderItem floorItem = new ViewHolderItem();
		floorItem.type = 2;
		floorItem.obj = floor;
		items.add(floorItem);

		ViewHolderItem item = new ViewHolderItem();
		item.type = 0;
		item.obj = hasMore ? 0 : 2;
		items.add(item);

		adapter.notifyDataSetChanged();
	}
	
	/**
	 * The footer is removed unconditionally but only re-added when result has entries. Both
	 * callers pass only non-empty lists, which keeps the footer present.
	 */
	private void createItems(List<CommentFloor.ReplyFloor> result){
		int position = items.size() - 1;
		items.remove(position);
		// append the replies before a new footer
		if(result != null && result.size() > 0){
			for(int i = 0; i < result.size(); i++){
				ViewHolderItem floorItem = new ViewHolderItem();
				floorItem.type = 2;
				floorItem.obj = result.get(i);
				items.add(floorItem);
			}
			
			ViewHolderItem item = new ViewHolderItem();
			item.type = 0;
			item.obj = hasMore ? 0 : 2;
			items.add(item);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:case R.id.tv_back:
			finish();
			break;
		case R.id.iv_msgExpression:
			if(ConfigUtils.isSoftInputOpen(this)){
				ConfigUtils.hideSoftInput(this);
			}
			ll_expression.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_send:
			// Send stops silently when App.getInstance().isLoginedNotLogin() returns false or the
			// user has no securityKey.
			if(!App.getInstance().isLoginedNotLogin()){
				return;
			}
			String securityKey = App.getInstance().getUser_2().securityKey;
			if (securityKey == null) {
				return;
			}
			String message = et_input.getResolveString();
			if (message != null) {
				// Trailing whitespace is trimmed, so input made only of trailing blanks ends up
				// empty and is rejected with a toast.
				message = ConfigUtils.trimRight(message);
				if (message.equals("")) {
					Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				// A non-default hint is a REPLY string. Dropping its last character turns "@Ann :"
				// into "@Ann ", which is prepended so the sent text names the reply being
				// answered.
				String hint = et_input.getHint().toString();
				if (!hint.equals(hintReply)) {
					hint = hint.substring(0, hint.length() - 1);
					message = hint + message;
				}
				// The dialog is dismissed in both onFloorResponseOk and onResponeFail of the reply
				// listener.
				progressDialog.show();
				replyRequest.request(floor.tid, pid, message,App.getInstance().getUser_2().securityKey);
			}
			break;
		case R.id.et_input:
			ll_expression.setVisibility(View.GONE);
			break;
		case R.id.iv_more:case R.id.tv_msgCount:
			showPopupWindow();
			break;
		}
	}

	@SuppressLint("RtlHardcoded")
	private void showPopupWindow() {
		PopupWindow pw = new PopupWindow(this);
		View popupView = inflater.inflate(R.layout.community_popupwindow, null);
		pw.setContentView(popupView);
		pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pw.setWidth(getResources().getDimensionPixelOffset(R.dimen.communityPopup));
		pw.setFocusable(true);
		pw.setTouchable(true);
		pw.setOutsideTouchable(true);
		pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.bgx));
		pw.showAtLocation(recyclerView, Gravity.RIGHT | Gravity.TOP, 0, getResources().getDimensionPixelOffset(R.dimen.communityActionBar));
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open expression panel and only finishes the activity when the panel
		// is already hidden.
		if(ll_expression.getVisibility() == View.VISIBLE){
			ll_expression.setVisibility(View.GONE);
		}else
			super.onBackPressed();
	}
	
	/**
	 * The adapter holds the same list object as the activity, so the activity's changes become
	 * visible through its notifyDataSetChanged calls. Each item's type is used directly as the
	 * view type.
	 */
	class FloorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
		List<ViewHolderItem> items;
		
		public FloorAdapter(List<ViewHolderItem> items) {
			this.items = items;
		}

		@Override
		public int getItemCount() {
			return items.size();
		}
		
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder vh,
				int position) {
			ViewHolderItem item = items.get(position);
			switch (getItemViewType(position)) {
			case 0://progress
				LoadingHolder loadingHolder = (LoadingHolder) vh;
				// For footer items obj is an Integer state: 0 shows the loading row, 1 "no
				// comments", and 2 "no more comments".
				int progressType = (Integer) item.obj;
				switch (progressType) {
				case 0:
					loadingHolder.ll_hasMore.setVisibility(View.VISIBLE);
					loadingHolder.tv_none.setVisibility(View.GONE);
					break;
				case 1:
					loadingHolder.ll_hasMore.setVisibility(View.GONE);
					loadingHolder.tv_none.setVisibility(View.VISIBLE);
					loadingHolder.tv_none.setText("暂无评论…");
					break;
				case 2:
					loadingHolder.ll_hasMore.setVisibility(View.GONE);
					loadingHolder.tv_none.setVisibility(View.VISIBLE);
					loadingHolder.tv_none.setText("没有更多评论了…");
					break;
				}
				break;
			case 1://head detail
				HeadHolder headHolder = (HeadHolder) vh;
				headHolder.position = position;
				CommentFloor floor = (CommentFloor) item.obj;
				headHolder.tv_name.setText(floor.name);
				headHolder.tv_grade.setText(getString(R.string.community_level,floor.rank_level));
				headHolder.tv_time.setText(floor.commentTime);
				if(TextUtils.isEmpty(floor.descript))
					headHolder.tv_descript.setVisibility(View.GONE);
				else{
					headHolder.tv_descript.setVisibility(View.VISIBLE);
					// The description is passed through ConfigUtils.toEscapeString and then
					// Expression.resolveHtml before Html.fromHtml, and floorGetter resolves the
					// img tags in the result.
					String descript = Expression.getInstance().resolveHtml(ConfigUtils.toEscapeString(floor.descript));
					headHolder.tv_descript.setText(Html.fromHtml(descript, floorGetter, null));
				}
				
				loader.displayImage(floor.iconUrl, headHolder.iv_icon, roundOptions);
				if(!TextUtils.isEmpty(floor.extraIcon)){
					headHolder.iv_content.setVisibility(View.VISIBLE);
					loader.displayImage(floor.extraIcon, headHolder.iv_content, iconOptions);
				}else
					headHolder.iv_content.setVisibility(View.GONE);
				break;
			case 2://comment detail
				LandlordHolder floorHolder = (LandlordHolder) vh;
				floorHolder.position = position;
				CommentFloor.ReplyFloor replyFloor = (CommentFloor.ReplyFloor) item.obj;
				loader.displayImage(replyFloor.iconUrl, floorHolder.iv_head, roundOptions);
				// Type 1 replies render the name HTML-encoded in a fixed color, followed by an
				// inline img whose src is the badge's resource id, so floorGetter can load it.
				if(replyFloor.type == 1){
					StringBuilder sb = new StringBuilder();
					sb.append("<font color='#d31a5b'>").append(replyFloor.name != null ? TextUtils.htmlEncode(replyFloor.name) : null).append("</font> ");
					sb.append("<img src='"+R.drawable.community_details_louzhu+"'/>");
					floorHolder.tv_name.setText(Html.fromHtml(sb.toString(), floorGetter, null));
				}else{
					floorHolder.tv_name.setText(replyFloor.name);
				}
			
				floorHolder.tv_time.setText(replyFloor.replyTime);
				String replyContent = ConfigUtils.toEscapeString(replyFloor.replyContent);
				replyContent = Expression.getInstance().resolveHtml(replyContent);
				floorHolder.tv_descript.setText(Html.fromHtml(replyContent, floorGetter, null));
				break;
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int type) {
			View itemView = null;
			RecyclerView.ViewHolder viewHolder = null;
			// Layouts are inflated with a null parent, so explicit MATCH_PARENT by WRAP_CONTENT
			// params are set on each row. Any type other than 0, 1 or 2 returns null.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			switch (type) {
			case 0://progress
				itemView = inflater.inflate(R.layout.recyclerview_loading, null);
				itemView.setLayoutParams(params);
				viewHolder = new LoadingHolder(itemView);
				break;
			case 1://head detail
				itemView = inflater.inflate(R.layout.community_floor_head, null);
				itemView.setLayoutParams(params);
				viewHolder = new HeadHolder(itemView);
				break;
			case 2://comment detail
				itemView = inflater.inflate(R.layout.community_floor_detail, null);
				itemView.setLayoutParams(params);
				viewHolder = new LandlordHolder(itemView);
				break;
			}
			return viewHolder;
		}

		@Override
		public int getItemViewType(int position) {
			return items.get(position).type;
		}
		
		class LoadingHolder extends RecyclerView.ViewHolder{
			View root, ll_hasMore;
			TextView tv_none;
			
			public LoadingHolder(View itemView) {
				super(itemView);
				root = itemView;
				ll_hasMore = root.findViewById(R.id.ll_hasMore);
				tv_none = (TextView) root.findViewById(R.id.tv_none);
			}
		}
		
		class HeadHolder extends RecyclerView.ViewHolder{
			int position;
			View root;
			ImageView iv_icon, iv_content;
			TextView tv_name, tv_grade, tv_time, tv_descript;
			LinearLayout ll_reply;
			public HeadHolder(View itemView) {
				super(itemView);
				root = itemView;
				iv_icon = (ImageView) root.findViewById(R.id.iv_floorHead);
				iv_content = (ImageView) root.findViewById(R.id.iv_floorExtra);
				tv_name = (TextView) root.findViewById(R.id.tv_floorName);
				tv_grade = (TextView) root.findViewById(R.id.tv_floorGrade);
				tv_time = (TextView) root.findViewById(R.id.tv_floorTime);
				tv_descript = (TextView) root.findViewById(R.id.tv_descript);
				ll_reply = (LinearLayout) root.findViewById(R.id.ll_reply);
				
				iv_icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// getPosition gives the holder's current adapter position, which for the
						// head is 0, where the CommentFloor sits.
						CommentFloor floor = (CommentFloor) items.get(getPosition()).obj;
						Intent i = new Intent(context,HomePageOthersActivity.class);
						i.putExtra("uid", floor.user_id);
						startActivity(i);
					}
				});
				
				ll_reply.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the head's reply area switches the target back to the floor, and
						// does nothing if the hint is already the default. If text has been typed,
						// EditCancelDialog is shown, and the text is cleared and the hint and pid
						// reset only in its onRemove.
						String hint = et_input.getHint().toString();
						String input = et_input.getText().toString();
						if (!hint.equals(hintReply)) {
							if(!"".equals(input)){
								final EditCancelDialog editDialog = new EditCancelDialog(context);
								editDialog.setOnRemoveClickListener(new EditCancelDialog.OnRemoveClickListener() {
									@Override
									public void onRemove() {
										et_input.setText("");
										et_input.setHint(hintReply);
										pid = floor.pid;
									}
			
								});
								editDialog.show();
							}else{
								et_input.setHint(hintReply);
								// Here floor resolves to the activity's field, because the holder
								// has no floor of its own in scope.
								pid = floor.pid;
							}
						}
					}
				});
			}
		}
		
		class LandlordHolder extends RecyclerView.ViewHolder{
			int position;
			View root;
			ImageView iv_head;
			TextView tv_name, tv_time, tv_descript;
			public LandlordHolder(View itemView) {
				super(itemView);
				root = itemView;
				iv_head = (ImageView) root.findViewById(R.id.iv_commentHead);
				tv_name = (TextView) root.findViewById(R.id.tv_commentName);
				tv_time = (TextView) root.findViewById(R.id.tv_commentTime);
				tv_descript = (TextView) root.findViewById(R.id.tv_descript);
				
				iv_head.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommentFloor.ReplyFloor replyFloor = (CommentFloor.ReplyFloor) items.get(getPosition()).obj;
						Intent i = new Intent(context,HomePageOthersActivity.class);
						i.putExtra("uid", replyFloor.user_id);
						startActivity(i);
					}
				});
				
				root.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// This uses the position stored by onBindViewHolder rather than
						// getPosition, so it relies on the row having been bound since the last
						// list change.
						final CommentFloor.ReplyFloor replyFloor = (CommentFloor.ReplyFloor) items.get(position).obj;
						final String hint = et_input.getHint().toString();
						String input = et_input.getText().toString();
						// If the reply's name is "Ann", hintName is "@Ann :".
						final String hintName = String.format(REPLY, replyFloor.name);
						// An equal hint means this reply is already the target, so the tap changes
						// nothing. Otherwise typed text needs a confirmation through
						// EditCancelDialog before the hint and pid switch to this reply.
						if (!hint.equals(hintName)) {
							if (!"".equals(input)) {
								final EditCancelDialog editDialog = new EditCancelDialog(context);
								editDialog.setOnRemoveClickListener(new EditCancelDialog.OnRemoveClickListener() {
				
									@Override
									public void onRemove() {
										et_input.setText("");
										et_input.setHint(hintName);
										pid = replyFloor.pid;
									}
				
								});
								editDialog.show();
							} else {
								et_input.setHint(hintName);
								pid = replyFloor.pid;
							}
						}
					}
				});
			}
		}
	}
}
